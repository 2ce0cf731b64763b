/*
 * Declares the storage contract for login state, profile and credentials, prompt counters, cached
 * beans and inquiry drafts; the implementation is not declared here. Most entries come as a setter
 * and getter pair of the same type, and many also have a remove method for that single entry,
 * while clear takes no arguments. Callers work only through this interface, so what a getter
 * returns depends on the implementation behind it. Setters that return boolean report an outcome
 * to the caller; the rest return nothing.
 */
package com.nortatia.lumbarvertebra;

import com.nortatia.lumbarvertebra.javabean.ArticleCacheBean;
import com.nortatia.lumbarvertebra.javabean.Description_info;
import com.nortatia.lumbarvertebra.javabean.GuideImgeList;
import com.nortatia.lumbarvertebra.javabean.IllExperienceBean;
import com.nortatia.lumbarvertebra.javabean.InputHistoryBean;
import com.nortatia.lumbarvertebra.javabean.InviteEvaluateBean;
import com.nortatia.lumbarvertebra.javabean.MarkTagList;
import com.nortatia.lumbarvertebra.javabean.MedicalExperience;
import com.nortatia.lumbarvertebra.javabean.MyList;
import com.nortatia.lumbarvertebra.javabean.RecoverExperience;
import com.nortatia.lumbarvertebra.javabean.SaveDoctorInquiryBean;
import com.nortatia.lumbarvertebra.javabean.TimesAndTimeBean;
import com.nortatia.lumbarvertebra.javabean.UserInfoBean;
import com.nortatia.lumbarvertebra.javabean.UserMeta;
import com.nortatia.lumbarvertebra.javabean.eventbean.EventUploadInquriyInfoBean;
import com.nortatia.lumbarvertebra.views.camera.RectPath;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Every member is abstract, so each implementation decides where and how each value is kept.
 */
public interface SharedPreferencesUtil {
    /**
     * 是否登录过
     * @param isLogin
     */
    void setLogin(boolean isLogin);

    /**
     * Reads back the value given to setLogin.
     */
    boolean isLogin();

    /**
     * Returns the RecoverExperience saved by setRecoverExperience; removeRecoverExperience drops
     * only that entry.
     */
    RecoverExperience getRecoverExperience();

    void setRecoverExperience(RecoverExperience achievementBean);

    void removeRecoverExperience();

    MedicalExperience getMedicalExperience();

    /**
     * The IllExperienceBean entry has its own setter and remover and is kept apart from the
     * MedicalExperience entry.
     */
    IllExperienceBean getIllExperienceBean();

    void removeMedicalExperience();

    void setMedicalExperience(MedicalExperience medicalExperience);

    void setIllExperienceBean(IllExperienceBean illExperienceBean);

    void removeIllExperienceBean();

    /**
     * 用户详细信息
     * @param userInfoBean
     */
    void setUserInfoBean(UserInfoBean userInfoBean);

    /**
     * Counterpart of setUserInfoBean; removeUserInfoBean drops it, and UserMeta has a separate
     * set, get and remove trio.
     */
    UserInfoBean getUserInfoBean();

    void removeUserInfoBean();

    void setUserMeta(UserMeta userMeta);

    UserMeta getUserMeta();

    void removeUserMeta();

    /**
     * 接收推送
     * @param isReceive
     */
    void setReceiveChatPush(boolean isReceive);

    /**
     * 是否接收推送
     * @return
     */
    boolean isReceiveChatPush();

    /**
     * 第一次登录
     * @param isFirst
     */
    void setFirstLogin(boolean isFirst);

    /**
     * 是否第一次登录
     * @return
     */
    boolean isFirstLogin();

    /**
     * 保存手机号码
     * @param phoneNum
     */
    void setPhoneNum(String phoneNum);

    /**
     * 获取手机号码
     * @return
     */
    String getPhoneNum();

    /**
     * 保存用户名
     * @param userName
     */
    void setUserName(String userName);

    /**
     * 获取用户名
     * @return
     */
    String getUserName();

    /**
     * 移除存储的用户名
     */
    void removeUserName();

    /**
     * 保存密码
     * @param password
     */
    void setPassword(String password);

    /**
     * 获取密码
     * @return
     */
    String getPassword();

    /**
     * 移除存储的密码
     */
    void removePassword();


    /**
     * 保存label
     * @param stringSet
     * @return
     */
    boolean setStringSet(MyList stringSet);

    /**
     * 获取label
     * @return
     */
    MyList getStringSet();

    /**
     * 已经同意免责声明
     * @param agreeArgument
     */
    void setAgreeArgument(boolean agreeArgument);

    /**
     * Reads back the value given to setAgreeArgument.
     */
    boolean isAgreeArgument();

    /**
     * 保存引导图片列表
     * @param guideImgeList
     */
    void setGuideImgeList(GuideImgeList guideImgeList);

    /**
     * 获取引导图片列表
     * @return
     */
    GuideImgeList getGuideImgeList();

    /**
     * set doctor inquiry information
     * @param doctorInquiryInfo
     */
    void setDoctorInquiryInfo(Map<String, ArrayList<Description_info>> doctorInquiryInfo);

    /**
     * get doctor inquiry information
     * @return
     */
    Map<String, ArrayList<Description_info>> getDoctorInquiryInfo();

    /**
     * 第一次使用这个APP，显示第一次使用的提示页面
     * @param times
     */
    void setTimesFirstUse(int times);

    /**
     * get times
     * @return
     */
    int getTimesFirstUse();

    /**
     * 添加问诊图片的提示次数
     * @param times
     */
    void setTimesAddInquiryImg(int times);

    /**
     * get times
     * @return
     */
    int getTimesAddInquiryImg();

    /**
     * 保存第一次进入聊天室的时间
     * @param times
     */
    void setTimesAndTimeForChatGroup(TimesAndTimeBean times);

    /**
     * get times
     * @return
     */
    TimesAndTimeBean getTimesAndTimeForChatGroup();

    /**
     * 保存问诊提示的次数和时间
     * @param times
     */
    void setTimesAndTimeForDocInquiry(TimesAndTimeBean times);

    /**
     * get times
     * @return
     */
    TimesAndTimeBean getTimesAndTimeFoDocInquiry();

    /**
     * 保存标记的矩形区域
     * @param times
     */
    boolean setMarkRectPath(HashMap<String, ArrayList<RectPath>> times);

    /**
     * 获取标记的矩形区域
     * @return
     */
    HashMap<String, ArrayList<RectPath>> getMarkRectPath();

    /**
     * 离开聊天室提示
     * @param times
     */
    void setLeaveChatRoomTimes(int times);

    /**
     * get times
     * @return
     */
    int getLeaveChatRoomTimes();

    /**
     * 保存动态提示的次数和时间
     * @param times
     */
    void setTimesAndTimeForDynamic(TimesAndTimeBean times);

    /**
     * get times
     * @return
     */
    TimesAndTimeBean getTimesAndTimeForDynamic();

    /**
     * 保存私聊提示的次数和时间
     * @param times
     */
    void setTimesAndTimeForDirectChat(TimesAndTimeBean times);

    /**
     * get times
     * @return
     */
    TimesAndTimeBean getTimesAndTimeForDirectChat();

    /**
     * The input history has a setter and a getter but no remove method of its own.
     */
    void setInputHistoryBean(InputHistoryBean inputHistoryBean);

    InputHistoryBean getInputHistoryBean();

    /**
     * Flag pair for the first video play, read with isFirstPlayVideo and written with
     * setFirstPlayVideo.
     */
    boolean isFirstPlayVideo();

    void setFirstPlayVideo(boolean isFirst);

    /**
     * The first video's width and height are kept as String, not as numbers, so callers parse
     * them; each has its own remove method.
     */
    String getFirstVideoWidth();

    void setFirstVideoWidth(String width);

    void removeFirstVideoWidth();

    String getFirstVideoHeight();

    void setFirstVideoHeight(String height);

    void removeFirstVideoHeight();

    /**
     * Like setStringSet and setMarkRectPath, this setter returns boolean to report its outcome.
     */
    boolean setMarkTagList(MarkTagList markTagList);

    MarkTagList getMarkTagList();

    /**
     * 设置本地缓存中的资讯信息对象
     * @param articleCacheBean
     */
    void setArticleCacheBean(ArticleCacheBean articleCacheBean);

    /**
     * Returns what setArticleCacheBean stored; removeArticleCacheBean drops it.
     */
    ArticleCacheBean getArticleCacheBean();

    void removeArticleCacheBean();

    /**
     * Holds a single EventUploadInquriyInfoBean entry with its own set and remove methods.
     */
    EventUploadInquriyInfoBean getEventUploadInquriyInfoBean();

    void setEventUploadInquriyInfoBean(EventUploadInquriyInfoBean eventUploadInquriyInfoBean);

    void removeEventUploadInquriyInfoBean();

    /**
     * A separate map of the same bean type keyed by String, with its own set and remove methods;
     * it is independent of the single entry above.
     */
    Map<String, EventUploadInquriyInfoBean> getMapEventUploadInquiryInfoBean();

    void setMapEventUploadInquiryInfoBean(Map<String, EventUploadInquriyInfoBean> map);

    void removeMapEventUploadInquiryInfoBean();

    /**
     * Map of SaveDoctorInquiryBean keyed by String, replaced as a whole by
     * setSaveDoctorInquiryBean and dropped by removeSaveDoctorInquiryBean.
     */
    Map<String, SaveDoctorInquiryBean> getSaveDoctorInquiryBean();

    void setSaveDoctorInquiryBean(Map<String, SaveDoctorInquiryBean> map);

    void removeSaveDoctorInquiryBean();

    /**
     * Time value held as long, with a getter and a setter but no remove method.
     */
    long getLastNewVersionTipTime();

    void setLastNewVersionTipTime(long time);

    /**
     * Flag pair read with isFromEvaluateBack and written with setFromEvaluateBack.
     */
    boolean isFromEvaluateBack();

    void setFromEvaluateBack(boolean isFrom);

    /**
     * Flag pair read with isVipFirstLeaveChatRoom and written with setVipFirstLeaveChatRoom.
     */
    boolean isVipFirstLeaveChatRoom();

    void setVipFirstLeaveChatRoom(boolean isFirst);

    /**
     * Returns what setInviteEvaluateBean stored; there is no remove method for this entry.
     */
    InviteEvaluateBean getInviteEvaluateBean();

    void setInviteEvaluateBean(InviteEvaluateBean inviteEvaluateBean);

    /**
     * Takes no arguments and returns nothing, unlike the remove methods above, each of which names
     * a single entry.
     */
    void clear();
}
