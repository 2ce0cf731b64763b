/*
 * Holds one media item as Gson reads it from the server's JSON and as the app carries it between
 * screens through Android's Parcel. Fields with @SerializedName take snake_case JSON keys, and the
 * rest take their own field names. Gson leaves the transient picker entry out by default.
 * writeToParcel and the Parcel constructor handle the same fields in the same order: enums as
 * ordinals with -1 for null, the rectangle list through RectPath.CREATOR, and the inherited
 * hasShow flag last. CREATOR is what Android calls to rebuild one instance or an array of them.
 */
package com.nortatia.lumbarvertebra.javabean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.luck.picture.lib.entity.LocalMedia;
import com.nortatia.lumbarvertebra.common.EnumData;
import com.nortatia.lumbarvertebra.views.camera.RectPath;

import java.util.ArrayList;

/**
 * One picture or video of a post, case or dynamic: the server's "media_pack" (media_id,
 * media_type, origin, thumbnail, description), and before upload its local file, its kind of
 * picture and its marks (android_mark_params as JSON, rectPaths as read back).
 */
public class MediaPack extends BaseHasShowImage implements Parcelable {

    @SerializedName("media_id")
    private String mediaId;
    @SerializedName("media_type")
    private EnumData.MediaType mediaType;
    private String thumbnail;
    private String origin;
    private String description;
    private String localPath;
    private String other;
    @SerializedName("pic_type")
    private EnumData.PicType mPicType;
    public String android_mark_params;
    private ArrayList<RectPath> rectPaths;
    private String index;
    /**
     * The picker's entry this picture was chosen from; kept in memory only.
     */
    private transient LocalMedia originalSelectorMedia;

    public MediaPack() {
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

    public LocalMedia getOriginalSelectorMedia() {
        return originalSelectorMedia;
    }

    public void setOriginalSelectorMedia(LocalMedia originalSelectorMedia) {
        this.originalSelectorMedia = originalSelectorMedia;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mediaId);
        // Stores the enum as its ordinal, with -1 for null. The reader indexes MediaType.values()
        // with that number, so both ends rely on the same declaration order, and an ordinal
        // outside that range throws ArrayIndexOutOfBoundsException.
        dest.writeInt(this.mediaType == null ? -1 : this.mediaType.ordinal());
        dest.writeString(this.thumbnail);
        dest.writeString(this.origin);
        dest.writeString(this.description);
        dest.writeString(this.localPath);
        dest.writeString(this.other);
        dest.writeInt(this.mPicType == null ? -1 : this.mPicType.ordinal());
        dest.writeString(this.android_mark_params);
        // A null list survives the trip as null, not as an empty list, because writeTypedList
        // writes -1 for it and createTypedArrayList returns null on -1.
        dest.writeTypedList(this.rectPaths);
        dest.writeString(this.index);
        // The hasShow flag inherited from BaseHasShowImage goes last as one byte, 1 for true and 0
        // for false.
        dest.writeByte(this.hasShow ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them, so a new field must go at the
     * same place in both. originalSelectorMedia is not written, so a rebuilt copy has it null.
     */
    protected MediaPack(Parcel in) {
        this.mediaId = in.readString();
        int tmpMediaType = in.readInt();
        // Example: a null mediaType was written as -1 and comes back as null, while an ordinal of
        // 1 comes back as the second declared MediaType.
        this.mediaType = tmpMediaType == -1 ? null : EnumData.MediaType.values()[tmpMediaType];
        this.thumbnail = in.readString();
        this.origin = in.readString();
        this.description = in.readString();
        this.localPath = in.readString();
        this.other = in.readString();
        int tmpMPicType = in.readInt();
        this.mPicType = tmpMPicType == -1 ? null : EnumData.PicType.values()[tmpMPicType];
        this.android_mark_params = in.readString();
        this.rectPaths = in.createTypedArrayList(RectPath.CREATOR);
        this.index = in.readString();
        this.hasShow = in.readByte() != 0;
    }

    public static final Creator<MediaPack> CREATOR = new Creator<MediaPack>() {
        @Override
        public MediaPack createFromParcel(Parcel source) {
            return new MediaPack(source);
        }

        @Override
        public MediaPack[] newArray(int size) {
            return new MediaPack[size];
        }
    };
}
