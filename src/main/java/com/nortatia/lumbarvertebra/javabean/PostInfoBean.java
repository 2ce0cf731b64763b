/*
 * Holds one article as Gson maps it from the server's JSON and carries it between screens through
 * Android's Parcel. It also converts the article into the two list models the app shows:
 * cloneDataForDocument and cloneDataForRecovery each build a fresh entity and copy a subset of
 * fields into it. Both pass the same UserMeta and GoodsMeta objects to the entity's setters.
 * writeToParcel and the Parcel constructor handle fifteen values in one order, with booleans as
 * single bytes and the inherited hasShow flag last.
 */
package com.nortatia.lumbarvertebra.javabean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.nortatia.lumbarvertebra.model.BasicEntity;
import com.nortatia.lumbarvertebra.model.document.DoctorDocumentEntity;
import com.nortatia.lumbarvertebra.model.recovery.RecoveryEntity;

/**
 * 文章: an article (post) as listed by the server, with its author, its summary ("abstract"),
 * cover image, links and, for a paid article, its goods.
 */
public class PostInfoBean extends BaseHasShowImage implements Parcelable {

    private String id;
    private String title;
    @SerializedName("abstract")
    private String abstract1;
    private String image;
    @SerializedName("last_update")
    private String lastUpdate;
    @SerializedName("user_meta")
    private UserMeta userMeta;
    @SerializedName("goods_meta")
    private GoodsMeta goodsMeta;
    /**
     * Public and also reachable through isGoods() and setGoods(). The clone methods read it
     * directly, and Gson fills it from is_goods.
     */
    @SerializedName("is_goods")
    public boolean isGoods;
    private boolean purchase;
    private String share_url;
    private String url;
    /**
     * The server sends counts as strings, and cloneDataForDocument hands them on as strings to
     * setLikeCount and setCommentCount.
     */
    @SerializedName("praise_num")
    private String praiseNum;
    @SerializedName("is_praised")
    private boolean isPraised;
    @SerializedName("reply_num")
    private String replyNum;

    public PostInfoBean() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAbstract1() {
        return abstract1;
    }

    public void setAbstract1(String abstract1) {
        this.abstract1 = abstract1;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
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

    public GoodsMeta getGoodsMeta() {
        return goodsMeta;
    }

    public void setGoodsMeta(GoodsMeta goodsMeta) {
        this.goodsMeta = goodsMeta;
    }

    public boolean isGoods() {
        return isGoods;
    }

    public void setGoods(boolean goods) {
        isGoods = goods;
    }

    public boolean isPurchase() {
        return purchase;
    }

    public void setPurchase(boolean purchase) {
        this.purchase = purchase;
    }

    public String getShare_url() {
        return share_url;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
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

    public String getReplyNum() {
        return replyNum;
    }

    public void setReplyNum(String replyNum) {
        this.replyNum = replyNum;
    }

    /**
     * The article as a row of the doctors' document list.
     */
    public DoctorDocumentEntity cloneDataForDocument() {
        // Copies id, title, summary, image, author, goods, the two goods flags, likes and replies.
        // lastUpdate, share_url, url and hasShow do not reach the document row.
        DoctorDocumentEntity entity = new DoctorDocumentEntity();
        entity.setId(id);
        entity.setTitle(title);
        entity.setContent(abstract1);
        entity.setImagePath(image);
        entity.setUserMeta(userMeta);
        entity.setGoodsMeta(goodsMeta);
        // Assigns the entity's public fields directly rather than through setters.
        entity.isGoods = isGoods;
        entity.purchase = purchase;
        entity.setLikeCount(praiseNum);
        entity.setLike(isPraised);
        entity.setCommentCount(replyNum);
        return entity;
    }

    /**
     * The article as a friend's feedback row (107) of the recovery tab.
     */
    public RecoveryEntity cloneDataForRecovery() {
        // Unlike the document row, this one takes lastUpdate and a share link but no praise or
        // reply counts.
        RecoveryEntity entity = new RecoveryEntity(BasicEntity.Type.TYPE_RECOVERY_FRIEND_FEEDBACK);
        entity.setId(id);
        entity.setTitle(title);
        entity.setContent(abstract1);
        entity.setImagePath(image);
        entity.setLastUpdate(lastUpdate);
        entity.setUserMeta(userMeta);
        entity.setGoodsMeta(goodsMeta);
        entity.setGoods(isGoods);
        entity.setPurchase(purchase);
        // Falls back to url only when share_url is null. With share_url null and url set, the
        // entity gets url; with both set, it gets share_url.
        entity.setShareUrl(share_url == null ? url : share_url);
        return entity;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.title);
        dest.writeString(this.abstract1);
        dest.writeString(this.image);
        dest.writeString(this.lastUpdate);
        dest.writeParcelable(this.userMeta, flags);
        dest.writeParcelable(this.goodsMeta, flags);
        // Each boolean travels as one byte, 1 or 0, and the constructor turns any non-zero byte
        // back into true.
        dest.writeByte(this.isGoods ? (byte) 1 : (byte) 0);
        dest.writeByte(this.purchase ? (byte) 1 : (byte) 0);
        dest.writeString(this.share_url);
        dest.writeString(this.url);
        dest.writeString(this.praiseNum);
        dest.writeByte(this.isPraised ? (byte) 1 : (byte) 0);
        dest.writeString(this.replyNum);
        dest.writeByte(this.hasShow ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads in the order writeToParcel writes, ending with the inherited hasShow flag. A field
     * added to one method must go at the same place in the other.
     */
    protected PostInfoBean(Parcel in) {
        this.id = in.readString();
        this.title = in.readString();
        this.abstract1 = in.readString();
        this.image = in.readString();
        this.lastUpdate = in.readString();
        this.userMeta = in.readParcelable(UserMeta.class.getClassLoader());
        // Each nested object is read with its own class's loader, and a null written by
        // writeParcelable comes back as null.
        this.goodsMeta = in.readParcelable(GoodsMeta.class.getClassLoader());
        this.isGoods = in.readByte() != 0;
        this.purchase = in.readByte() != 0;
        this.share_url = in.readString();
        this.url = in.readString();
        this.praiseNum = in.readString();
        this.isPraised = in.readByte() != 0;
        this.replyNum = in.readString();
        this.hasShow = in.readByte() != 0;
    }

    /**
     * Android calls this to rebuild instances from a parcel and to make typed arrays of them.
     */
    public static final Creator<PostInfoBean> CREATOR = new Creator<PostInfoBean>() {
        @Override
        public PostInfoBean createFromParcel(Parcel source) {
            return new PostInfoBean(source);
        }

        @Override
        public PostInfoBean[] newArray(int size) {
            return new PostInfoBean[size];
        }
    };
}
