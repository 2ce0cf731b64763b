/*
 * Holds one post as a bean that Gson can fill and that can be written to a Parcel. JSON keys in
 * snake_case are bound to fields through annotations, and the unannotated fields use their own
 * names as keys. writeToParcel and the Parcel constructor must visit the same fields in the same
 * order with the same types, so a new field has to go into both at matching positions.
 * getCommentName builds a pre-measured text layout from the author's nickname in userMeta, and
 * tapping the name opens that author's page.
 */
package com.nortatia.lumbarvertebra.javabean;

import android.app.Activity;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Layout;

import com.google.gson.annotations.SerializedName;
import com.nortatia.lumbarvertebra.presenter.ICommentInterface;
import com.nortatia.lumbarvertebra.utils.IntentUtil;
import com.nortatia.lumbarvertebra.utils.SpannedUtil;
import com.nortatia.lumbarvertebra.utils.StaticLayoutUtil;

import java.util.List;

/**
 * 动态
 */
public class DynamicBean implements Parcelable {

    private String content;
    private String id;
    @SerializedName("is_praised")
    private boolean isPraised;
    @SerializedName("last_update")
    private String lastUpdate;
    @SerializedName("media_pack_list")
    private List<MediaPack> mediaPackList;
    @SerializedName("praise_num")
    private String praiseNum;
    @SerializedName("reply_num")
    private String replyNum;
    @SerializedName("user_meta")
    private UserMeta userMeta;
    /**
     * "public" is a Java keyword, so the JSON key is bound to a field with a legal name.
     */
    @SerializedName("public")
    private boolean isPublic;
    private String share_url;

    private String useful_num;
    private String useless_num;
    private String mark;

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {

        return content;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    /**
     * setIsPraised/getIsPraised and setPraised/isPraised both read and write the same isPraised
     * field, so either pair gives the same result.
     */
    public void setIsPraised(boolean isPraised) {
        this.isPraised = isPraised;
    }

    public boolean getIsPraised() {
        return isPraised;
    }

    public void setLastUpdate(String lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public String getLastUpdate() {
        return lastUpdate;
    }

    public void setMediaPackList(List<MediaPack> mediaPackList) {
        this.mediaPackList = mediaPackList;
    }

    public List<MediaPack> getMediaPackList() {
        return mediaPackList;
    }

    public void setPraiseNum(String praiseNum) {
        this.praiseNum = praiseNum;
    }

    public String getPraiseNum() {
        return praiseNum;
    }

    public void setReplyNum(String replyNum) {
        this.replyNum = replyNum;
    }

    public String getReplyNum() {
        return replyNum;
    }

    public void setUserMeta(UserMeta userMeta) {
        this.userMeta = userMeta;
    }

    public UserMeta getUserMeta() {
        return userMeta;
    }

    public DynamicBean() {
    }

    public String getShare_url() {
        return share_url;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    public boolean isPublic() {
        return isPublic;
    }

    public void setPublic(boolean aPublic) {
        this.isPublic = aPublic;
    }

    public boolean isPraised() {
        return isPraised;
    }

    public void setPraised(boolean praised) {
        this.isPraised = praised;
    }


    public String getUseful_num() {
        return useful_num;
    }

    public void setUseful_num(String useful_num) {
        this.useful_num = useful_num;
    }

    public String getUseless_num() {
        return useless_num;
    }

    public void setUseless_num(String useless_num) {
        this.useless_num = useless_num;
    }


    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in a fixed sequence that differs from declaration order, since
        // isPraised follows praiseNum here. The Parcel constructor relies on exactly this
        // sequence.
        dest.writeString(this.content);
        dest.writeString(this.id);
        dest.writeString(this.lastUpdate);
        // A null list is written as a marker that createTypedArrayList turns back into null, so a
        // missing list comes back as null, not empty.
        dest.writeTypedList(this.mediaPackList);
        dest.writeString(this.praiseNum);
        // Booleans travel as one byte, 1 for true and 0 for false. The reader treats any nonzero
        // byte as true.
        dest.writeByte(this.isPraised ? (byte) 1 : (byte) 0);
        dest.writeString(this.replyNum);
        // The nested userMeta is written with the same flags, and the reader loads it with
        // UserMeta's class loader.
        dest.writeParcelable(this.userMeta, flags);
        dest.writeByte(this.isPublic ? (byte) 1 : (byte) 0);
        dest.writeString(this.share_url);
        dest.writeString(this.useful_num);
        dest.writeString(this.useless_num);
        dest.writeString(this.mark);
    }

    /**
     * Reads fields in the order writeToParcel wrote them. A mismatch shifts every later read onto
     * the wrong data.
     */
    protected DynamicBean(Parcel in) {
        this.content = in.readString();
        this.id = in.readString();
        this.lastUpdate = in.readString();
        this.mediaPackList = in.createTypedArrayList(MediaPack.CREATOR);
        this.praiseNum = in.readString();
        this.isPraised = in.readByte() != 0;
        this.replyNum = in.readString();
        this.userMeta = in.readParcelable(UserMeta.class.getClassLoader());
        this.isPublic = in.readByte() != 0;
        this.share_url = in.readString();
        this.useful_num = in.readString();
        this.useless_num = in.readString();
        this.mark = in.readString();
    }

    /**
     * Parcelable requires this object so instances and arrays can be rebuilt from a Parcel.
     */
    public static final Creator<DynamicBean> CREATOR = new Creator<DynamicBean>() {
        @Override
        public DynamicBean createFromParcel(Parcel source) {
            return new DynamicBean(source);
        }

        @Override
        public DynamicBean[] newArray(int size) {
            return new DynamicBean[size];
        }
    };


    /**
     * 生成作者昵称的布局，点击昵称跳转到其个人页
     */
    public Layout getCommentName(final Context context) {
        // userMeta must be non-null here, because its nickname is read without a check. The
        // listener reads userMeta.getId() only when the name is tapped, so calling setUserMeta
        // afterwards changes which page opens.
        CharSequence spaceToInitCommentName = SpannedUtil.getBlackCommentName(context, userMeta.getNickname(), new ICommentInterface() {
            @Override
            public void onNameClick(String name) {
                // context must be an Activity, or this cast fails at click time.
                IntentUtil.toHisSessionActivity(((Activity) context), userMeta.getId());
            }
        });
        // Lays out the styled name at the fixed comment-name width that StaticLayoutUtil supplies.
        return StaticLayoutUtil.getSpace2StaticLayout(spaceToInitCommentName, StaticLayoutUtil.getCommentNameWidth());
    }
}
