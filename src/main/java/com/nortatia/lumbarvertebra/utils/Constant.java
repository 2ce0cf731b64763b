/*
 * Gathers the string and int constants shared across the app: intent extra keys, list item type
 * tags, an account-removed flag, chat message attribute names, push message type values, payment
 * way codes and a request code. All are compile-time constants, so each use site gets the value
 * inlined, and a change only takes effect once every user of it is rebuilt.
 */
package com.nortatia.lumbarvertebra.utils;

/**
 * 保存一些全局变量
 */

public class Constant {

    /**
     * intent传参静态常量
     **/
    public static final String EXTRA_VIDEO_ITEM = "extra_video_item";
    public static final String EXTRA_IS_EDIT_MODE = "extra_is_edit_mode";

    /**
     * 添加item类型的常量
     **/
    public static final String CHAT_ROBOT = "item_robots";
    public static final String NEW_FRIENDS_USERNAME = "item_new_friends";
    public static final String GROUP_USERNAME = "item_groups";
    public static final String CHAT_ROOM = "item_chatroom";

    /**
     * account removed
     **/
    public static final String ACCOUNT_REMOVED = "account_removed";

    /**
     * 环信字段内容
     **/
    public static final String EASE_ATTR_GROUP_AT_MEMBERS = "callID";

    public static final int REQUEST_CODE_CREATE_UPDATE_VIDEO = 1001;


    /**
     * 微信相关
     **/
    public static final String WX_APP_KEY = "YOUR_WX_APP_ID";
    public static final String WX_SHANGWU = "YOUR_WX_MCH_ID";

    /**
     * 消息推送定义type
     **/
    public static final String TYPE_INUIRY = "inquiry";//问询
    public static final String TYPE_HEALTH_POINT = "healthy_point";//获得健康点
    public static final String TYPE_BOOK = "book";
    public static final String TYPE_CASE2 = "case_v2";
    public static final String TYPE_PURCHASE_MAIN_COURSE = "purchasecourse";//首页购买课程
    public static final String TYPE_VIP = "vip";
    public static final String BOOK_UPGRADE = "book_upgrade";
    public static final String TYPE_PRAISE = "praise";
    //保存聊天界面点赞的模式
    public static final String PRAISE_CHAT = "praise_chat";


    /**
     * Payment ways are plain int codes 1, 2 and 3 rather than an enum, so nothing stops a caller
     * from passing another int, and each code must stay distinct for comparisons against them to
     * work.
     */
    public static final int PAY_WAY_ZFB = 1;
    public static final int PAY_WAY_WX = 2;
    public static final int PAY_WAY_YUE = 3;

    public static final String MESSAGE_ATTR_ROBOT_MSGTYPE = "msgtype";
    public static final String MESSAGE_ATTR_IS_VOICE_CALL = "is_voice_call";
    public static final String MESSAGE_ATTR_IS_VIDEO_CALL = "is_video_call";

    public static final String EASE_KEY_HAVE_AT = "em_have_at";
}
