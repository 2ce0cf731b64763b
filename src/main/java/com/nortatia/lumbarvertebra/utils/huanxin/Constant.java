/*
 * Shared string keys and values for the chat features: list item identifiers, message attribute
 * names, the "msgtype" attribute with its type values, and numeric payment-way codes. Callers
 * compare against these literals, so any change must match what the senders and readers of those
 * messages use.
 */
package com.nortatia.lumbarvertebra.utils.huanxin;

public class Constant {
    public static final String ACCOUNT_REMOVED = "account_removed";

    public static final String CHAT_ROOM = "item_chatroom";

    public static final String CHAT_ROBOT = "item_robots";
    /**
     * 申请与通知
     */
    public static final String NEW_FRIENDS_USERNAME = "item_new_friends";
    /**
     * 群聊
     */
    public static final String GROUP_USERNAME = "item_groups";

    public static final String EASE_ATTR_GROUP_AT_MEMBERS = "callID";

    public static final String EASE_KEY_HAVE_AT = "em_have_at";

    public static final String MESSAGE_ATTR_IS_VIDEO_CALL = "is_video_call";

    public static final String MESSAGE_ATTR_IS_VOICE_CALL = "is_voice_call";

    public static final String BOOK_UPGRADE = "book_upgrade";

    public static final String PRAISE_CHAT = "praise_chat";

    public static final String MESSAGE_ATTR_ROBOT_MSGTYPE = "msgtype";

    /**
     * Values compared against message attributes elsewhere. They are raw strings, so spelling must
     * match the sender exactly.
     */
    public static final String TYPE_PRAISE = "praise";
    public static final String TYPE_INUIRY = "inquiry";
    public static final String TYPE_BOOK = "book";
    public static final String TYPE_CASE2 = "case_v2";
    public static final String TYPE_PURCHASE_MAIN_COURSE = "purchasecourse";
    public static final String TYPE_VIP = "vip";
    public static final String TYPE_HEALTH_POINT = "healthy_point";

    /**
     * Payment method codes 1 to 3. Every place that stores or compares a payment way must use this
     * same numbering.
     */
    public static final int PAY_WAY_ZFB = 1;
    public static final int PAY_WAY_WX = 2;
    public static final int PAY_WAY_YUE = 3;

    public static final String WX_SHANGWU = "YOUR_WX_MERCHANT_ID";
    public static final String WX_APP_KEY = "YOUR_WX_APP_ID";

}
