/*
 * Gson fills the fields from a comment's JSON, using the @SerializedName keys or, where a field
 * has none, the field's own name, and the Parcelable methods carry the same fields between
 * screens. writeToParcel and the Parcel constructor walk all thirteen fields in one fixed order,
 * so the two must always change together. getMoreCommentLayout turns the descendant reply count
 * into a ready text layout through StaticLayoutUtil.
 */
package com.nortatia.lumbarvertebra.javabean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.Layout;

import com.google.gson.annotations.SerializedName;
import com.nortatia.lumbarvertebra.model.recovery.DynamicCommentBean;
import com.nortatia.lumbarvertebra.utils.StaticLayoutUtil;

import java.util.List;

/**
 * A comment (reply) on a case or an article: its author, text and pictures, praise, the paid
 * view (healthy points) and a preview of the replies under it.
 */
public class CommentBean implements Parcelable {

    @SerializedName("comment_id")
    private String commentId;
    @SerializedName("case_id")
    private String caseId;
    private String content;
    @SerializedName("last_update")
    private String lastUpdate;
    @SerializedName("user_meta")
    private UserMeta userMeta;
    /**
     * Counts arrive and are kept as text; only descendantReplyNum is turned into a number, in
     * getMoreCommentLayout.
     */
    @SerializedName("praise_num")
    private String praiseNum;
    @SerializedName("is_praised")
    private boolean isPraised;
    private String healthy_point;
    private boolean has_consumed;
    private boolean open_hp_set;
    private List<MediaPack> media_pack_list;
    @SerializedName("demo_replys")
    private List<DynamicCommentBean> demoReplies;
    @SerializedName("descendant_reply_num")
    private String descendantReplyNum;

    public CommentBean() {
    }

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public String getCaseId() {
        return caseId;
    }

    public void setCaseId(String caseId) {
        this.caseId = caseId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getLastUpdate() {
        return lastUpdate;
    }

    public void setLastUpdate(String lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public UserMeta getUserMeta() {
        return userMeta;
    }

    public void setUserMeta(UserMeta userMeta) {
        this.userMeta = userMeta;
    }

    public String getPraiseNum() {
        return praiseNum;
    }

    public void setPraiseNum(String praiseNum) {
        this.praiseNum = praiseNum;
    }

    public boolean isPraised() {
        return isPraised;
    }

    public void setPraised(boolean praised) {
        isPraised = praised;
    }

    public String getHealthy_point() {
        return healthy_point;
    }

    public void setHealthy_point(String healthy_point) {
        this.healthy_point = healthy_point;
    }

    public boolean isHas_consumed() {
        return has_consumed;
    }

    public void setHas_consumed(boolean has_consumed) {
        this.has_consumed = has_consumed;
    }

    public boolean isOpen_hp_set() {
        return open_hp_set;
    }

    public void setOpen_hp_set(boolean open_hp_set) {
        this.open_hp_set = open_hp_set;
    }

    public List<MediaPack> getMedia_pack_list() {
        return media_pack_list;
    }

    public void setMedia_pack_list(List<MediaPack> media_pack_list) {
        this.media_pack_list = media_pack_list;
    }

    public List<DynamicCommentBean> getDemoReplies() {
        return demoReplies;
    }

    public void setDemoReplies(List<DynamicCommentBean> demoReplies) {
        this.demoReplies = demoReplies;
    }

    public String getDescendantReplyNum() {
        return descendantReplyNum;
    }

    public void setDescendantReplyNum(String descendantReplyNum) {
        this.descendantReplyNum = descendantReplyNum;
    }

    /**
     * The "view all N replies" line under the reply preview.
     */
    public Layout getMoreCommentLayout() {
        // descendantReplyNum must hold a decimal integer such as "12" here, because
        // Integer.parseInt throws NumberFormatException on null or on any other text.
        return StaticLayoutUtil.getCommentMoreStaticLayout(Integer.parseInt(descendantReplyNum));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these writes is the contract with the Parcel constructor below; a new field
        // needs a write here and a read there at the same place.
        dest.writeString(this.commentId);
        dest.writeString(this.caseId);
        dest.writeString(this.content);
        dest.writeString(this.lastUpdate);
        dest.writeParcelable(this.userMeta, flags);
        dest.writeString(this.praiseNum);
        // Each flag goes out as a byte, 1 for true and 0 for false, and the constructor reads any
        // non-zero byte back as true.
        dest.writeByte(this.isPraised ? (byte) 1 : (byte) 0);
        dest.writeString(this.healthy_point);
        dest.writeByte(this.has_consumed ? (byte) 1 : (byte) 0);
        dest.writeByte(this.open_hp_set ? (byte) 1 : (byte) 0);
        // A null list is written as a length of -1, which createTypedArrayList reads back as null,
        // so an absent list stays null after the round trip.
        dest.writeTypedList(this.media_pack_list);
        dest.writeTypedList(this.demoReplies);
        dest.writeString(this.descendantReplyNum);
    }

    /**
     * Reads in exactly the order writeToParcel writes; swapping two reads of the same kind, such
     * as two strings, would put values into the wrong fields without any error.
     */
    protected CommentBean(Parcel in) {
        this.commentId = in.readString();
        this.caseId = in.readString();
        this.content = in.readString();
        this.lastUpdate = in.readString();
        // The class loader of UserMeta lets readParcelable find the class named in the parcel; a
        // null userMeta written by writeParcelable comes back as null.
        this.userMeta = in.readParcelable(UserMeta.class.getClassLoader());
        this.praiseNum = in.readString();
        this.isPraised = in.readByte() != 0;
        this.healthy_point = in.readString();
        this.has_consumed = in.readByte() != 0;
        this.open_hp_set = in.readByte() != 0;
        // Each list is rebuilt through its element type's CREATOR: MediaPack for the pictures and
        // DynamicCommentBean for the reply preview.
        this.media_pack_list = in.createTypedArrayList(MediaPack.CREATOR);
        this.demoReplies = in.createTypedArrayList(DynamicCommentBean.CREATOR);
        this.descendantReplyNum = in.readString();
    }

    /**
     * Android finds this static field by the name CREATOR to rebuild a CommentBean from a parcel,
     * for example when one is passed in an Intent or Bundle.
     */
    public static final Creator<CommentBean> CREATOR = new Creator<CommentBean>() {
        @Override
        public CommentBean createFromParcel(Parcel source) {
            return new CommentBean(source);
        }

        @Override
        public CommentBean[] newArray(int size) {
            return new CommentBean[size];
        }
    };
}
