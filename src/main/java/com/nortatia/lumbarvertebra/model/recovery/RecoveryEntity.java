/*
 * Keeps every row of the recovery tab in one class. Each row carries all the fields but uses only
 * those its type needs. Two copy methods turn a row back into the bean its detail screen takes:
 * cloneDataForPostInfo for an article row and cloneDataForDynamicBean for a dynamic row.
 * getMoreCommentLayout builds a dynamic's reply-count line from replyNum. An article row and a
 * dynamic row keep their ids apart, in id and dynamicId, so each copy method reads a different
 * one.
 */
package com.nortatia.lumbarvertebra.model.recovery;

import android.text.Layout;

import com.nortatia.lumbarvertebra.javabean.DynamicBean;
import com.nortatia.lumbarvertebra.javabean.GoodsMeta;
import com.nortatia.lumbarvertebra.javabean.MediaPack;
import com.nortatia.lumbarvertebra.javabean.PostInfoBean;
import com.nortatia.lumbarvertebra.javabean.RecommendBean;
import com.nortatia.lumbarvertebra.javabean.UserMeta;
import com.nortatia.lumbarvertebra.model.BasicEntity;
import com.nortatia.lumbarvertebra.utils.StaticLayoutUtil;

import java.util.List;

/**
 * A row of the recovery tab; its type (BasicEntity.Type) says which: 105 banner, 106 daren
 * strip, 107 a friend's feedback (an article), 108 a friend's dynamic, 110 the tab selector.
 */
public class RecoveryEntity extends BasicEntity {

    /**
     * The article id, read only by cloneDataForPostInfo.
     */
    private String id;
    /**
     * The dynamic's id, which cloneDataForDynamicBean passes to DynamicBean.setId in place of id.
     */
    private String dynamicId;
    private String title;
    private String content;
    private String imagePath;
    private String lastUpdate;
    /**
     * The counts stay the strings the server sends. replyNum is parsed, as an int, only in
     * getMoreCommentLayout.
     */
    private String praiseNum;
    private String replyNum;
    private String shareUrl;
    private boolean isPraised;
    private boolean followed;
    private UserMeta userMeta;
    private GoodsMeta goodsMeta;
    private boolean isGoods;
    private boolean purchase;
    private List<MediaPack> mediaPackList;
    /**
     * The preview replies under a dynamic; neither copy method passes them on.
     */
    private List<DynamicCommentBean> demoReplies;
    private List<RecommendBean> bannerBeanList;
    private List<DarenEntity> darenEntityList;
    /**
     * The int state of the tab selector row, only stored and returned here; neither copy method
     * uses it.
     */
    private int tabState;

    public RecoveryEntity(int type) {
        super(type);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDynamicId() {
        return dynamicId;
    }

    public void setDynamicId(String dynamicId) {
        this.dynamicId = dynamicId;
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

    public String getLastUpdate() {
        return lastUpdate;
    }

    public void setLastUpdate(String lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public String getPraiseNum() {
        return praiseNum;
    }

    public void setPraiseNum(String praiseNum) {
        this.praiseNum = praiseNum;
    }

    public String getReplyNum() {
        return replyNum;
    }

    public void setReplyNum(String replyNum) {
        this.replyNum = replyNum;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public boolean isPraised() {
        return isPraised;
    }

    public void setPraised(boolean praised) {
        isPraised = praised;
    }

    public boolean isFollowed() {
        return followed;
    }

    public void setFollowed(boolean followed) {
        this.followed = followed;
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

    public List<MediaPack> getMediaPackList() {
        return mediaPackList;
    }

    public void setMediaPackList(List<MediaPack> mediaPackList) {
        this.mediaPackList = mediaPackList;
    }

    public List<DynamicCommentBean> getDemoReplies() {
        return demoReplies;
    }

    public void setDemoReplies(List<DynamicCommentBean> demoReplies) {
        this.demoReplies = demoReplies;
    }

    public List<RecommendBean> getBannerBeanList() {
        return bannerBeanList;
    }

    public void setBannerBeanList(List<RecommendBean> bannerBeanList) {
        this.bannerBeanList = bannerBeanList;
    }

    public List<DarenEntity> getDarenEntityList() {
        return darenEntityList;
    }

    public void setDarenEntityList(List<DarenEntity> darenEntityList) {
        this.darenEntityList = darenEntityList;
    }

    public int getTabState() {
        return tabState;
    }

    public void setTabState(int tabState) {
        this.tabState = tabState;
    }

    /**
     * The "view all N replies" line under a dynamic's preview replies.
     */
    public Layout getMoreCommentLayout() {
        // replyNum must hold a decimal integer. Null, or text such as "12k", makes
        // Integer.parseInt throw NumberFormatException. A value of "12" gives the line for 12
        // replies, so call this only on rows whose replyNum was filled.
        return StaticLayoutUtil.getCommentMoreStaticLayout(Integer.parseInt(replyNum));
    }

    /**
     * A feedback row back to its article, to open the article's detail screen.
     */
    public PostInfoBean cloneDataForPostInfo() {
        // Besides the article fields, this passes the last-update time and the share url. The
        // praise and reply counts and the praised flag are not passed, and the followed flag goes
        // to neither bean.
        PostInfoBean postInfoBean = new PostInfoBean();
        postInfoBean.setId(id);
        postInfoBean.setTitle(title);
        postInfoBean.setAbstract1(content);
        postInfoBean.setImage(imagePath);
        postInfoBean.setLastUpdate(lastUpdate);
        postInfoBean.setUserMeta(userMeta);
        postInfoBean.setGoodsMeta(goodsMeta);
        postInfoBean.setGoods(isGoods);
        postInfoBean.setPurchase(purchase);
        postInfoBean.setShare_url(shareUrl);
        return postInfoBean;
    }

    /**
     * A dynamic row as the DynamicBean its detail screen shows.
     */
    public DynamicBean cloneDataForDynamicBean() {
        // Uses dynamicId, not id, as the bean's id. It leaves out the title, image path and goods
        // fields that only article rows use, and passes the media list, the counts and the praised
        // flag.
        DynamicBean dynamicBean = new DynamicBean();
        dynamicBean.setId(dynamicId);
        dynamicBean.setContent(content);
        dynamicBean.setLastUpdate(lastUpdate);
        dynamicBean.setMediaPackList(mediaPackList);
        dynamicBean.setPraiseNum(praiseNum);
        dynamicBean.setReplyNum(replyNum);
        dynamicBean.setPraised(isPraised);
        dynamicBean.setUserMeta(userMeta);
        dynamicBean.setShare_url(shareUrl);
        return dynamicBean;
    }
}
