/*
 * Holds one picture or media record as a BasicEntity tagged TYPE_RECOVERY_PICTURES. It carries
 * remote thumbnail and origin addresses, a local path, classification enums and marking data. Both
 * constructors pass the same type tag to the superclass, so every instance reports that type
 * however it was built. Values are plain fields set through the all-arguments constructor or the
 * setters, with no checks and no copying.
 */
package com.nortatia.lumbarvertebra.model.media;

import com.nortatia.lumbarvertebra.common.EnumData;
import com.nortatia.lumbarvertebra.model.BasicEntity;
import com.nortatia.lumbarvertebra.views.camera.RectPath;

import java.util.ArrayList;

public class PicturesEntity extends BasicEntity {

    private String mediaId; // 媒体资源id
    private EnumData.MediaType mediaType;
    private String thumbnail;
    private String origin;
    private String title;
    private String description;//媒体描述
    private String localPath; //本地资源路径
    private String other;
    private EnumData.PicType mPicType;
    /**
     * Public unlike the other fields, so it can be read or written directly as well as through its
     * accessors.
     */
    public String android_mark_params; //打标信息
    /**
     * Stored by reference: the constructor and setRectPaths keep the caller's list and
     * getRectPaths hands back the same list, so edits on either side are shared.
     */
    private ArrayList<RectPath> rectPaths;
    /**
     * Held as text, so any numeric use of the position needs parsing by the caller.
     */
    private String index; // 序号，位置
    private EnumData.InquiryImgType inquiryImgType;

    /**
     * Leaves every field null; values must come from the setters or from direct assignment to
     * android_mark_params.
     */
    public PicturesEntity() {
        super(Type.TYPE_RECOVERY_PICTURES);
    }

    /**
     * Assigns all thirteen arguments exactly as given; none is checked, so any may be null.
     */
    public PicturesEntity(String mediaId, EnumData.MediaType mediaType, String thumbnail, String origin, String title, String description, String localPath, String other, EnumData.PicType mPicType, String android_mark_params, ArrayList<RectPath> rectPaths, String index, EnumData.InquiryImgType inquiryImgType) {
        super(Type.TYPE_RECOVERY_PICTURES);
        this.mediaId = mediaId;
        this.mediaType = mediaType;
        this.thumbnail = thumbnail;
        this.origin = origin;
        this.title = title;
        this.description = description;
        this.localPath = localPath;
        this.other = other;
        this.mPicType = mPicType;
        this.android_mark_params = android_mark_params;
        this.rectPaths = rectPaths;
        this.index = index;
        this.inquiryImgType = inquiryImgType;
    }

    public String getMediaId() {
        return mediaId;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public EnumData.MediaType getMediaType() {
        return mediaType;
    }

    public void setMediaType(EnumData.MediaType mediaType) {
        this.mediaType = mediaType;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getOrigin() {
        return origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getOther() {
        return other;
    }

    public void setOther(String other) {
        this.other = other;
    }

    public EnumData.PicType getmPicType() {
        return mPicType;
    }

    public void setmPicType(EnumData.PicType mPicType) {
        this.mPicType = mPicType;
    }

    public String getAndroid_mark_params() {
        return android_mark_params;
    }

    public void setAndroid_mark_params(String android_mark_params) {
        this.android_mark_params = android_mark_params;
    }

    public ArrayList<RectPath> getRectPaths() {
        return rectPaths;
    }

    public void setRectPaths(ArrayList<RectPath> rectPaths) {
        this.rectPaths = rectPaths;
    }

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public EnumData.InquiryImgType getInquiryImgType() {
        return inquiryImgType;
    }

    public void setInquiryImgType(EnumData.InquiryImgType inquiryImgType) {
        this.inquiryImgType = inquiryImgType;
    }
}
