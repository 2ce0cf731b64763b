/*
 * Holds one doctors' document as a list row of the doctor-document type, and maps it back to a
 * PostInfoBean in cloneDataForPostInfo so the detail screen can open. The counts stay strings, as
 * the bean takes them, so nothing is parsed here. The row's names differ from the bean's: content
 * becomes the abstract, imagePath the image, likeCount and like the praise number and praised
 * flag, and commentCount the reply number.
 */
package com.nortatia.lumbarvertebra.model.document;

import com.nortatia.lumbarvertebra.javabean.GoodsMeta;
import com.nortatia.lumbarvertebra.javabean.PostInfoBean;
import com.nortatia.lumbarvertebra.javabean.UserMeta;
import com.nortatia.lumbarvertebra.model.BasicEntity;

/**
 * A row of the doctors' document list, built from a PostInfoBean (type 120).
 */
public class DoctorDocumentEntity extends BasicEntity {

    private String id;
    private String title;
    private String content;
    private String imagePath;
    private UserMeta userMeta;
    private GoodsMeta goodsMeta;
    /**
     * This field is public and has a getter but no setter in this class, so callers write it
     * directly. If no caller does, it stays false.
     */
    public boolean isGoods;
    public boolean purchase;
    /**
     * Kept as the text the server sends; it is never turned into a number here.
     */
    private String likeCount;
    private boolean like;
    private String commentCount;

    public DoctorDocumentEntity() {
        super(Type.TYPE_DOCTOR_DOCUMENT);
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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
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

    public boolean isPurchase() {
        return purchase;
    }

    public void setPurchase(boolean purchase) {
        this.purchase = purchase;
    }

    public String getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(String likeCount) {
        this.likeCount = likeCount;
    }

    public boolean isLike() {
        return like;
    }

    public void setLike(boolean like) {
        this.like = like;
    }

    public String getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(String commentCount) {
        this.commentCount = commentCount;
    }

    /**
     * Back to the article, to open its detail screen.
     */
    public PostInfoBean cloneDataForPostInfo() {
        // Unlike RecoveryEntity.cloneDataForPostInfo, this passes no last-update time or share
        // url, because this row has neither. It does pass the praise and reply counts and the
        // praised flag, which that method leaves out. Any PostInfoBean field not set here keeps
        // the value a new PostInfoBean starts with.
        PostInfoBean postInfoBean = new PostInfoBean();
        postInfoBean.setId(id);
        postInfoBean.setTitle(title);
        postInfoBean.setAbstract1(content);
        postInfoBean.setImage(imagePath);
        postInfoBean.setUserMeta(userMeta);
        postInfoBean.setGoodsMeta(goodsMeta);
        postInfoBean.setGoods(isGoods);
        postInfoBean.setPurchase(purchase);
        postInfoBean.setPraiseNum(likeCount);
        postInfoBean.setPraised(like);
        postInfoBean.setReplyNum(commentCount);
        return postInfoBean;
    }
}
