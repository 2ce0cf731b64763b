package com.nortatia.lumbarvertebra.common;

import com.nortatia.lumbarvertebra.AppContext;
import com.nortatia.lumbarvertebra.utils.SDCardUtils;

import java.io.File;

/**
 * 服务器接口地址与本地目录常量定义
 *
 */
public class Common {
    /**
     * 当前服务器域名和端口
     */
    public static final String HOST = "https://app.vendor.example:443/";

    /**
     * No constant in this class is built from this one, since every endpoint below concatenates
     * HOST, so giving it a value changes none of them and a caller would have to add it as a
     * prefix itself. Because it is a compile-time constant like the rest, any class that reads it
     * keeps its own inlined copy of the value.
     */
    public static final String HOST_YAPI = "";

    /**
     * 注册
     */
    public static final String REGISTRATION = HOST + "registration";
    /**
     * 登录
     */
    public static final String LOGIN = HOST + "login";
    /**
     * 登出
     */
    public static final String LOGOUT = HOST + "logout";
    /**
     * 重置密码
     */
    public static final String RESET_PASSWORD = HOST + "reset_password";

    /**
     * 更新用户信息
     */
    public static final String UPDATE_USER_INFO = HOST + "update_user_info";

    /**
     * 验证手机号短信验证码
     */
    public static final String VERIFY_PHONE_VERIFY_CODE = HOST + "verify_phone_verify_code";

    /**
     * 价格查询
     */
    public static final String PRICE = HOST + "price";


    /**
     * 订单查询
     */
    public static final String QUERY_ORDER = HOST + "query_order";


    /**
     * 下单支付
     */
    public static final String PURCHASE = HOST + "purchase";


    /**
     * Resolves to HOST followed by get_all_group_type with no separator added, because HOST
     * already ends in a slash; putting a leading slash on the segment would give a double slash in
     * the URL. GET_GROUPS_ALL_TYPE further down targets get_groups_all_type, a different segment,
     * so the two constants are not interchangeable. The constant name must be referenced exactly
     * as it is spelled.
     */
    public static final String GET_ALL_GGROUP_TYPE = HOST + "get_all_group_type";

    /**
     * The constant name and its route differ: requests made through it go to get_kw_search. It is
     * separate from GET_SEARCH_CLASSIFY, which targets get_search_classify. When tracing where a
     * server route is used, search for the path string as well as the constant name, because here
     * the two do not match.
     */
    public static final String GET_KW_CLASSIFY = HOST + "get_kw_search";

    /**
     * 获取课程列表
     */
    public static final String GET_COURSE_MAP_LIST = HOST + "get_course_map_list";

    /**
     * 根据课程id获取课程详情
     */
    public static final String GET_COURSE_CONTENT_BY_ID = HOST + "get_course_content_by_id";

    /**
     * 获取达人列表
     */
    public static final String GET_ALL_DAREN_LIST = HOST + "get_all_daren_list";

    /**
     * 关注达人
     */
    public static final String POST_FOLLOW_DAREN = HOST + "follow_daren";

    /**
     * 追加用户其他信息
     */
    public static final String APPEND_USER_OTHER_INFO = HOST + "append_user_other_info";


    /**
     * This route has no numbered suffix, unlike its neighbour GET_MEDICAL_CASE_BY_ID, whose
     * segment ends in _2. Changing the segment here redirects every caller at once because they
     * all read this concatenated constant. Since the value is inlined, those callers must be
     * rebuilt to pick up the change.
     */
    public static final String GET_DOCTOR_INFO = HOST + "get_doctor_info";
    /**
     * 获取病例问诊信息
     */
    public static final String GET_MEDICAL_CASE_BY_ID = HOST + "get_med_case_info_2";


    /**
     * 获取问诊分配情况
     */
    public static final String QUERY_CASE_DISPATCH = HOST + "query_case_dispatch";


    /**
     * 获取搜索分类
     */
    public static final String GET_SEARCH_CLASSIFY = HOST + "get_search_classify";


    /**
     * 发表动态
     */
    public static final String POST_DYNAMIC = HOST + "post_dynamic";

    /**
     * 获取我的私信列表项
     */
    public static final String GET_MY_CHAT_ITEMS = HOST + "get_my_chat_items";

    /**
     * 标记聊天消息
     */
    public static final String MARK_CHAT_MSG = HOST + "mark_chat_msg";

    /**
     * 获取我的聊天列表
     */
    public static final String GET_MY_CHAT_LIST = HOST + "get_my_chat_list";


    /**
     * 删除聊天项
     */
    public static final String REMOVE_CHAT_ITEM = HOST + "remove_chat_item";

    /**
     * 获取问题列表
     */
    public static final String GET_QUESTION_LIST = HOST + "get_question_list";


    /**
     * 获取我的健康信息
     */
    public static final String GET_MY_HEALTH_INFO = HOST + "get_my_health_info";

    /**
     * 记录用户治疗信息
     */
    public static final String POST_RECORD_USER_TREATMENT_INFO = HOST + "record_user_treatment_info";


    /**
     * 根据用户获取用户信息
     */
    public static final String GET_USER_INFO_BY_USER_ID = HOST + "get_user_info_by_user";

    /**
     * 获取可选医院
     */
    public static final String GET_OPTIONAL_HOSPITAL = HOST + "get_optional_hospital";


    /**
     * 获取搜索的医院信息列表
     */
    public static final String GET_SEARCH_HOSPITAL_INFO_LIST = HOST + "get_search_hospital_info_list";
    /**
     * 获取推荐医院信息列表
     */
    public static final String GET_RECOMMEND_HOSPITAL_LIST = HOST + "get_recommend_hospital_list";

    /**
     * 获取最近的医院信息列表
     */
    public static final String GET_NEAREST_HOSPITAL_INFO_LIST = HOST + "get_nearest_hospital_info_list";


    /**
     * 获取医院信息以及相关联的医生信息
     */
    public static final String GET_HOSPITAL_INFO_WITH_DOCTOR = HOST + "get_hospital_info_with_doctor";

    /**
     * 关注用户
     */
    public static final String POST_FOLLOW_USER = HOST + "follow_user";


    /**
     * 操作前获取提醒
     */
    public static final String GET_USER_INQUIRY_PERMISSION = HOST + "get_remind_before_operate";

    /**
     * 获取所有分类
     */
    public static final String GET_ALL_CLASSIFY = HOST + "get_all_classify";
    /**
     * 获取动态消息列表
     */
    public static final String GET_DYNAMIC_MESSAGE_LIST = HOST + "get_dynamic_message_list";

    /**
     * 获取动态新消息数
     */
    public static final String GET_DYNAMIC_NEW_MESSAGE_COUNT = HOST + "get_dynamic_new_message_count";

    /**
     * 获取文档消息列表
     */
    public static final String GET_DOCUMENT_MESSAGE_LIST = HOST + "get_document_message_list";

    /**
     * 获取文档新消息数
     */
    public static final String GET_DOCUMENT_NEW_MESSAGE_COUNT = HOST + "get_document_new_message_count";


    /**
     * 获取动态信息以及回复
     */
    public static final String GET_DYNAMIC_INFO_WITH_REPLY = HOST + "get_dynamic_info_with_reply";

    /**
     * 获取用户经验值
     */
    public static final String GET_USER_EXPERIENCE = HOST + "get_user_experience";

    /**
     * 获取用户所有动态
     */
    public static final String GET_USER_ALL_DYNAMICS = HOST + "get_user_all_dynamics";
    /**
     * 获取用户回复过的动态
     */
    public static final String GET_USER_ALL_DYNAMICS1 = HOST + "get_user_reply_dynamics";


    /**
     * 获取用户回复过的所有帖子
     */
    public static final String GET_USER_ALL_POST1 = HOST + "get_user_reply_posts";
    /**
     * 获取用户发布的所有帖子
     */
    public static final String GET_USER_ALL_POST = HOST + "get_user_all_posts";

    /**
     * 获取用户所有收藏
     */
    public static final String GET_USER_ALL_COLLECTS = HOST + "get_user_all_collects";


    /**
     * 创建帖子
     */
    public static final String CREATE_POST = HOST + "create_post";

    /**
     * 根据分类获取帖子列表
     */
    public static final String GET_POSTS_BY_CLASSIFY = HOST + "get_posts_by_classify";

    /**
     * 根据版块获取帖子列表
     */
    public static final String GET_POST_LIST_BY_FORUM = HOST + "get_post_list_by_forum";
    /**
     * 获取首页推荐
     */
    public static final String GET_HOME_PAGE_RECOMMOND = HOST + "get_home_page_recommend";

    /**
     * 举报
     */
    public static final String REPORT = HOST + "report";

    /**
     * 帖子内容
     */
    public static final String GET_POST_CONTENT_BY_ID = HOST + "get_post_content_by_id";
    /**
     * 获取帖子根评论详情
     */
    public static final String GET_POST_ROOT_REPLY_DETAILS = HOST + "get_post_root_reply_details";

    /**
     * 获取帖子及层级回复
     */
    public static final String GET_POST_WITH_HIERARCHY_REPLYS = HOST + "get_post_with_hierarchy_replys";

    /**
     * 回复帖子
     */
    public static final String REPLY_POST = HOST + "reply_post";

    /**
     * 屏蔽用户
     */
    public static final String BLOCK_USER = HOST + "block_user";

    /**
     * 删除帖子
     */
    public static final String DELETE_POST = HOST + "delete_post";

    /**
     * 禁止用户发帖
     */
    public static final String BAN_USER_POST = HOST + "ban_user_post";

    /**
     * 获取驳回信息
     */
    public static final String GET_REJECT_INFO = HOST + "get_reject_info";

    /**
     * 回复驳回记录
     */
    public static final String REPLEY_REJECT_RECORD = HOST + "reply_reject_record";

    /**
     * 赞赏评论
     */
    public static final String PURCHASE_COMMENT = HOST + "purchase_comment";

    /**
     * 点赞帖子
     */
    public static final String PRAISE_POST = HOST + "praise_post";

    /**
     * 获取当前版本
     */
    public static final String GET_CURRENT_VERSION = HOST + "get_current_version";

    /**
     * 获取图片签名
     */
    public static final String GET_IMG_SIGN = HOST + "get_image_sign";

    /**
     * 获取文件签名
     */
    public static final String GET_FILE_SIGN = HOST + "get_file_sign";

    /**
     * 移除屏蔽用户
     */
    public static final String DELETE_BLOCK_USER = HOST + "delete_block_user";

    /**
     * 最新检测版本
     */
    public static final String APP_NEW_VERSION_CHECK = "http://apk.download.vendor.example/check_new_version.json";

    /**
     * 根据问诊获取我的诊断
     */
    public static final String GET_MY_DIAGNOSIS_BY_CASE = HOST + "get_my_diagnosis_by_case";


    /**
     * 获取私聊信息
     */
    public static final String GET_DIRECT_CHAT_INFO = HOST + "get_direct_chat_info";

    /**
     * 获取我收藏的问诊
     */
    public static final String GET_MY_MEDICAL_CASE_COLLECT = HOST + "get_my_medical_case_collect";

    /**
     * 获取已完成的问诊
     */
    public static final String GET_MY_MEDICAL_CASE_LIST = HOST + "get_finished_case_list";

    /**
     * 获取未完成的问诊
     */
    public static final String GET_MY_NEW_MEDICAL_CASE_LIST = HOST + "get_unfinished_case_list";

    /**
     * 获取用户问诊列表
     */
    public static final String GET_USER_MEDICAL_CASE_LIST = HOST + "get_user_medical_case_list";

    /**
     * 创建新问诊
     */
    public static final String POST_MEDICAL_CASE = HOST + "post_medical_case_2";

    /**
     * 更改问诊信息
     */
    public static final String UPDATE_MEDICAL_CASE = HOST + "update_medical_case_2";

    /**
     * 回复问诊
     */
    public static final String REPLY_MEDICAL_CASE_2 = HOST + "reply_medical_case_2";


    /**
     * 收藏问诊
     */
    public static final String COLLECT_MEDICAL_CASE = HOST + "collect_medical_case";

    /**
     * 根据ID获取问诊信息
     */
    public static final String GET_INQUIRY_INFO_BY_ID = HOST + "get_case_inquiry_info_2";

    /**
     * 诊断问诊
     */
    public static final String DIAGNOSIS_MEDICAL_CASE = HOST + "diagnosis_medical_case_2";

    /**
     * 拒绝问诊
     */
    public static final String REJECT_MEDICAL_CASE = HOST + "verify_medical_case_2";

    /**
     * 将推送ID上传至后台
     */
    public static final String SET_USER_PUSH_ID = HOST + "set_user_push_id";

    /**
     * 分享获得健康点
     */
    public static final String SHARE_AND_GET_HEALTHY_POINT = HOST + "share_and_get_healthy_point";

    /**
     * 获取药品信息列表
     */
    public static final String GET_MEDICINE_LIST = HOST + "get_medicine_list";

    /**
     * 获取点赞消息
     */
    public static final String GET_PRAISE_MSG = HOST + "get_praise_msg";

    /**
     * 保存点赞消息
     */
    public static final String STORE_PRAISE_MSG = HOST + "store_praise_msg";

    /**
     * 标记用户内容
     */
    public static final String MARK_UGC_CONTENT = HOST + "mark_ugc_content";

    /**
     * 获取过滤关键词
     */
    public static final String GET_FILTER_KEY = HOST + "get_filter_key";

    /**
     * 获取点赞列表
     */
    public static final String GET_PRAISE_LIST = HOST + "get_praise_list";

    /**
     * 用户屏蔽列表
     */
    public static final String GET_BLOCK_USERS = HOST + "get_block_users";

    /**
     * 用户关注人列表
     */
    public static final String GET_FOLLOW_USERS = HOST + "get_follow_users";

    /**
     * 获取所有类型的群组
     */
    public static final String GET_GROUPS_ALL_TYPE = HOST + "get_groups_all_type";

    /**
     * 根据类型获取群组名称
     */
    public static final String GET_GROUPNAMES_BY_TYPE = HOST + "get_groupnames_by_type";

    /**
     * 获取邀请用户列表
     */
    public static final String GET_INVITE_USER_LIST = HOST + "get_invite_user_list";

    /**
     * 加入多个群组
     */
    public static final String JOIN_GROUPS = HOST + "join_groups";

    /**
     * 获取所有动态列表
     */
    public static final String GET_ALL_DYNAMIC_LIST = HOST + "get_all_dynamic_list";

    /**
     * 获取动态及部分回复
     */
    public static final String GET_DYNAMIC_WITH_DEMO_REPLIES = HOST + "get_dynamic_with_demo_replys";

    /**
     * 获取问诊驳回原因
     */
    public static final String GET_REJECT_REASON_FOR_CASE = HOST + "get_reject_reason_for_case";

    /**
     * 获取问诊根回复详情
     */
    public static final String GET_CASE_ROOT_REPLY_DETAILS = HOST + "get_case_root_reply_details";

    /**
     * 获取聊天用户列表
     */
    public static final String GET_CHAT_USER_LIST = HOST + "get_chat_user_list";

    /**
     * 获取病例消息列表
     */
    public static final String GET_CASE_MESSAGE_LIST = HOST + "get_case_v2_message_list";

    /**
     * 获取病例信息及层级回复
     */
    public static final String GET_CASE_INFO_WITH_HIERARCHY_REPLIES = HOST + "get_case_info_with_hierarchy_replys";

    /**
     * 获取所有动作视频
     */
    public static final String GET_ALL_ACTION_VIDEO = HOST + "get_all_action_video";


    /**
     * 获取文档推荐
     */
    public static final String GET_DOCUMENT_RECOMMEND = HOST + "get_document_recommend";

    /**
     * 免费VIP
     */
    public static final String FREE_VIP = HOST + "free_vip";

    /**
     * 获取诊断标记标签
     */
    public static final String GET_DIAGNOSIS_MARK_TAG = HOST + "get_diagnosis_mark_tag";

    /**
     * 获取用户当前VIP信息
     */
    public static final String GET_VIP_INFO = HOST + "get_user_member_info";

    /**
     * VIP充值
     */
    public static final String GET_MEMBER_RECHARGE = HOST + "get_member_recharge_info";

    /**
     * 提现记录
     */
    public static final String GET_TRANS_RECORD = HOST + "get_trans_record";

    /**
     * 申请支付宝提现
     */
    public static final String APPLY_ALI_TRANSFERS = HOST + "apply_ali_transfers";

    /**
     * 申请微信提现
     */
    public static final String APPLY_WX_TRANSFERS = HOST + "apply_wx_transfers";

    /**
     * 获取聊天室权限
     */
    public static final String GET_CHATROOM_PERMISSION = HOST + "get_chatroom_permission";

    /**
     * 禁止群成员发言
     */
    public static final String FORBID_GROUP_MEMBER_SPEAK = HOST + "forbid_group_member_speak";

    /**
     * 余额支付
     */
    public static final String BALANCE_PAY = HOST + "balance_pay";

    /**
     * 申请退款
     */
    public static final String APPLY_REFUND = HOST + "apply_refund";

    /**
     * 获取客服二维码
     */
    public static final String GET_CS_QRCODE = HOST + "get_cs_qrcode";

    /**
     * 提交意见反馈
     */
    public static final String POST_SUGGESTION = HOST + "post_suggestion";

    /**
     * 用户服务协议
     */
    public static final String GET_USER_PROTOCOL = HOST + "service_agreement";

    /**
     * 会员协议
     */
    public static final String GET_MEMBER_PROTOCOL = HOST + "member_agreement";

    /**
     * 隐私协议
     */
    public static final String GET_PRIVACY_PROTOCOL = HOST + "privacy_agreement";

    /**
     * 加入群组
     */
    public static final String JOIN_GROUP = HOST + "join_group";

    /**
     * 退出腾讯群组
     */
    public static final String QUIT_GROUP = HOST + "quit_tencent_group";

    /**
     * 获取房间信息
     */
    public static final String GET_ROOM_INFO = HOST + "get_room_info";

    /**
     * 更新房间信息
     */
    public static final String UPDATE_ROOM_INFO = HOST + "update_room_info";

    /**
     * 用户支付记录
     */
    public static final String GET_SYSTEM_LOG_LIST = HOST + "get_user_pay_list";

    /**
     * 腾讯云的appid
     */
    public static final String GET_TIM_SDKAPPID = HOST + "get_tim_sdkappid";

    /**
     * 删除评论
     */
    public static final String DELETE_COMMENT = HOST + "delete_comment";

    /**
     * 获取用户内容提醒
     */
    public static final String GET_UGC_ALERT = HOST + "get_ugc_alert";

    /**
     * 删除动态
     */
    public static final String DELETE_DYNAMIC = HOST + "delete_dynamic";

    /**
     * 我收藏的帖子
     */
    public static final String GET_MY_POST_COLLECT = HOST + "get_my_post_collect";

    /**
     * 创建直播间
     */
    public static final String CREATE_BROADCAST_ROOM = HOST + "create_broadcast_room";

    /**
     * 申请加入直播间
     */
    public static final String APPLY_JOIN_BROADCAST_ROOM = HOST + "apply_join_broadcast_room";

    /**
     * 使用第三方账号登录
     */
    public static final String LOGIN_BY_SOCIAL_ACCOUNT = HOST + "login_by_social_account";

    /**
     * 使用第三方账号注册并绑定手机号
     */
    public static final String REGISTER_FROM_SOCIAL_ACCOUNT_AND_BIND_PHONE = HOST + "register_from_social_account_and_bind_phone";

    /**
     * 课程所有类型
     */
    public static final String GET_ALL_COURSE_TYPE = HOST + "get_all_course_type";

    /**
     * 首页数据
     */
    public static final String GET_HOME_PAGE_DATA = HOST + "get_home_page_data";

    /**
     * 更新帖子
     */
    public static final String UPDATE_POST = HOST + "update_post";

    /**
     * 直播间类型
     */
    public static final String GET_BROADCAST_ROOM_TYPE = HOST + "get_broadcast_room_type";

    /**
     * 直播间列表
     */
    public static final String GET_BROADCAST_ROOM_LIST = HOST + "get_broadcast_room_list";

    /**
     * 更新私聊
     */
    public static final String UPDATE_DIRECT_CHAT = HOST + "update_direct_chat";

    /**
     * 开启直播间
     */
    public static final String OPEN_BROADCAST_ROOM = HOST + "open_broadcast_room";

    /**
     * 关闭直播间
     */
    public static final String CLOSE_BROADCAST_ROOM = HOST + "close_broadcast_room";

    /**
     * 取消直播间
     */
    public static final String CANCEL_BROADCAST_ROOM = HOST + "cancel_broadcast_room";

    /**
     * 获取聊天室公告
     */
    public static final String GET_CHATROOM_NOTICE = HOST + "get_chatroom_notice";

    /**
     * 设置聊天室公告
     */
    public static final String SET_CHATROOM_NOTICE = HOST + "set_chatroom_notice";

    /**
     * 设置聊天群屏蔽队列
     */
    public static final String SET_CHATGROUP_SHIELD_QUEUE = HOST + "set_chatgroup_shield_queue";

    /**
     * 获取器械列表
     */
    public static final String GET_INSTRUMENT_LIST = HOST + "get_instrument_list";

    /**
     * 通过问诊
     */
    public static final String PASS_MEDICAL_CASE_V2 = HOST + "pass_medical_case_v2";

    /**
     * 驳回问诊
     */
    public static final String REJECT_MEDICAL_CASE_V2 = HOST + "reject_medical_case_v2";

    /**
     * 支付宝支付申请
     */
    public static final String GET_ZFB_PAY_INFO = HOST + "alipay_get_buyinfo";

    /**
     * 微信支付申请
     */
    public static final String GET_WX_PAY_INFO = HOST + "wxpay_get_buyinfo";

    /**
     * 微信支付结果查询
     */
    public static final String GET_WX_RESULT = HOST + "wx_check_order";

    /**
     * 按周期获取训练数据
     */
    public static final String GET_TRAIN_CONTENT = HOST + "get_train_data_by_period";

    /**
     * 创建Post
     */
    public static final String CREATE_POST_BY_URL2 = HOST + "create_post_by_url2";

    /**
     * 更新带有url的Post
     */
    public static final String UPDATE_POST_BY_URL2 = HOST + "update_post_by_url2";

    /**
     * 获取训练套餐列表
     */
    public static final String GET_TRAIN_COURSE_LIST = HOST + "get_train_course_list";

    /**
     * 开始新训练
     */
    public static final String BEGIN_NEW_TRAIN = HOST + "begin_new_train";
    /**
     * A separate route whose segment differs from BEGIN_NEW_TRAIN only by a trailing 1. The two
     * constants resolve to distinct URLs, so which one a call site uses decides which server route
     * handles the request. The same unsuffixed-plus-1 pairing appears for FINISH_ONCE_TRAIN1,
     * FINISH_ONCE_TRAIN_AND_SHARE1, GET_MY_TRAIN_COURSE_LIST1 and DEL_MY_TRAIN_COURSE1. In each
     * pair, editing one string leaves the other untouched.
     */
    public static final String BEGIN_NEW_TRAIN1 = HOST + "begin_new_train1";

    /**
     * 完成一次训练
     */
    public static final String FINISH_ONCE_TRAIN = HOST + "finish_once_train";
    /**
     * Pairs with FINISH_ONCE_TRAIN the same way: its route is the unsuffixed segment plus 1. Not
     * every constant whose name ends in 1 follows this pattern. GET_USER_ALL_DYNAMICS1 and
     * GET_USER_ALL_POST1 point to get_user_reply_dynamics and get_user_reply_posts, which are
     * different words rather than suffixed copies of their partners' paths. To know which route a
     * call hits, check the string rather than the name.
     */
    public static final String FINISH_ONCE_TRAIN1 = HOST + "finish_once_train1";

    /**
     * 开始使用提示
     */
    public static final String BEGIN_USE_TIP = HOST + "begin_use_tip";

    /**
     * 开始阅读图书
     */
    public static final String BIGIN_READ = HOST + "begin_read";

    /**
     * 完成一次训练并分享
     */
    public static final String FINISH_ONCE_TRAIN_AND_SHARE = HOST + "finish_once_train_and_share";
    /**
     * Both the name and the segment carry the 1, giving HOST followed by
     * finish_once_train_and_share1. This route and FINISH_ONCE_TRAIN1 are independent addresses.
     * This class encodes no call order between a finish request and a finish-and-share request; it
     * holds only where each request is sent.
     */
    public static final String FINISH_ONCE_TRAIN_AND_SHARE1 = HOST + "finish_once_train_and_share1";

    /**
     * 获取我的训练集合
     */
    public static final String GET_MY_TRAIN_COURSE_LIST = HOST + "get_my_train_course_list";
    /**
     * Gives the training-course list a URL distinct from GET_MY_TRAIN_COURSE_LIST. Both strings
     * are fixed at compile time, so a class that read the old value keeps it until that class is
     * rebuilt. Editing this segment without rebuilding its callers would leave them requesting the
     * previous route.
     */
    public static final String GET_MY_TRAIN_COURSE_LIST1 = HOST + "get_my_train_course_list1";

    /**
     * 绑定手机号
     */
    public static final String BIND_PHONE_NUMBER = HOST + "bind_phone_number";

    /**
     * 获取书籍信息列表
     */
    public static final String GET_BOOK_INFO_LIST = HOST + "get_book_info_list";

    /**
     * 获取书籍购买信息
     */
    public static final String GET_BOOK_BUY_INFO = HOST + "get_book_buyinfo";

    /**
     * 获取我的书籍
     */
    public static final String GET_MY_BOOK_LIST = HOST + "get_my_book_list";

    /**
     * 更新用户阅读进度
     */
    public static final String SAVE_USER_READ_PROGRESS = HOST + "save_user_read_progress";

    /**
     * 删除套餐
     */
    public static final String DEL_MY_TRAIN_COURSE = HOST + "delete_my_train_course";
    /**
     * The delete route also exists in both forms. Both are separate from DEL_MY_TRAIN_BY_ID
     * further down, which uses delete_my_train_by_id, and from DELETE_COURSE, which uses
     * delete_course. Several delete-style routes for training data and courses therefore coexist,
     * and this class holds only their addresses, not what each request must carry.
     */
    public static final String DEL_MY_TRAIN_COURSE1 = HOST + "delete_my_train_course1";

    /**
     * 获取书籍的目录
     */
    public static final String GET_BOOK_CATALOGUE = HOST + "get_book_catalogue";

    /**
     * 获取对应章节的内容
     */
    public static final String GET_SECTION_CONTENT = HOST + "get_section_content";

    /**
     * 获取下一层级的目录列表
     */
    public static final String GET_NEXT_LEVEL_BOOK = HOST + "get_next_level_book";

    /**
     * 获取所有新消息数
     */
    public static final String GET_ALL_MESSAGE_COUNT = HOST + "get_all_new_message_count_2";

    /**
     * 获取广告列表
     */
    public static final String GET_AD_LIST = HOST + "get_ad_list";

    /**
     * 创建套餐
     */
    public static final String CREATE_TRAIN_COURSE = HOST + "create_train_course";

    /**
     * 更新套餐
     */
    public static final String UPDATE_TRAIN_COURSE = HOST + "update_train_course";

    /**
     * 删除课程
     */
    public static final String DELETE_COURSE = HOST + "delete_course";

    /**
     * 自定义套餐列表
     */
    public static final String GET_CUSTOM_TRAIN_COURSE_LIST = HOST + "get_custom_train_course_list";

    /**
     * 获取病例新消息数
     */
    public static final String GET_CASE_NEW_MESSAGE_COUNT = HOST + "get_case_v2_new_message_count";

    /**
     * 公司员工训练排名
     */
    public static final String GET_COMPANY_STAFF_TRAIN_RANK = HOST + "get_company_staff_train_rank";

    /**
     * 查询邀请码
     */
    public static final String GET_INVITE_CODE = HOST + "get_invite_code";
    /**
     * 根据ID删除训练
     */
    public static final String DEL_MY_TRAIN_BY_ID = HOST + "delete_my_train_by_id";

    /**
     * 点赞用户训练
     */
    public static final String PRAISE_USER_TRAIN = HOST + "praise_user_train";

    /**
     * 收藏问诊
     */
    public static final String COLLECT_MEDICAL_CASE_V2 = HOST + "collect_medical_case_v2";

    /**
     * 收藏帖子
     */
    public static final String COLLECT_POST = HOST + "collect_post";

    /**
     * 病例模板
     */
    public static final String GET_CASE_TEMPLET_LIST = HOST + "get_case_templet_list";
    /**
     * Insert and delete for case templates use the same templet spelling as GET_CASE_TEMPLET_LIST
     * above, and the server segments use it too. Keep the letters as they stand, because altering
     * them in a path string changes the route requested. Together the three form a list, add and
     * delete set, each built the same way from HOST.
     */
    public static final String INSERT_CASE_TEMPLET_INFO = HOST + "insert_case_templet_info";
    /**
     * Resolves to HOST followed by delete_case_templet_info. Like every HOST-based constant here,
     * the final string is fixed when the class is compiled, so these template routes cannot be
     * switched at run time by assigning a field. A different base address needs a new build of
     * this class and of every class that reads these constants.
     */
    public static final String DELETE_CASE_TEMPLET_INFO = HOST + "delete_case_templet_info";

    /**
     * 冻结用户
     */
    public static final String FREESE_USER = HOST + "freeze_user";

    /**
     * 医生协议
     */
    public static final String GET_DOCTOR_PROTOCOL = HOST + "get_doctor_protocol";

    /**
     * 获取公开问诊列表
     */
    public static final String GET_MEDICAL_CASE_LIST = HOST + "get_public_case_list";

    /**
     * 获取问诊信息以及回复
     */
    public static final String GET_MED_CASE_INFO_WITH_REPLY = HOST + "get_med_case_info_with_reply";

    /**
     * 根据ID获取帖子信息
     */
    public static final String GET_POST_INFO_BY_ID = HOST + "get_post_info_by_id";

    /**
     * 根据问诊获取处方
     */
    public static final String GET_RECIPE_BY_CASE = HOST + "get_recipe_by_case";

    /**
     * 获取康复推荐
     */
    public static final String GET_RECOVERY_RECOMMEND = HOST + "get_recovery_recommend";

    /**
     * 按状态获取会话列表
     */
    public static final String GET_SESSION_LIST = HOST + "get_session_list_by_status";

    /**
     * 获取今日点赞
     */
    public static final String GET_TODAY_PRAISE = HOST + "get_today_praise";

    /**
     * 获取所有管理员用户
     */
    public static final String GET_USER_ADMIN_USERS_ALL = HOST + "get_admin_users_all";

    /**
     * 评价诊断
     */
    public static final String POST_INQUIRY_JUDGEMENT = HOST + "appraise_diagnosis";

    /**
     * 点赞回复
     */
    public static final String POST_PRAISE_REPLY = HOST + "praise_reply";

    /**
     * 点赞达人
     */
    public static final String PRAISE_DAREN = HOST + "praise_daren";

    /**
     * 点赞动态
     */
    public static final String PRAISE_DYNAMIC = HOST + "praise_dynamic";

    /**
     * 购买聊天消息
     */
    public static final String PURCHASE_CHAT_MSG = HOST + "purchase_chat_msg";

    /**
     * 查询问诊订单
     */
    public static final String QUERY_CASE_V2_ORDER = HOST + "query_case_v2_order";

    /**
     * 阅读消息
     */
    public static final String READ_MESSAGE = HOST + "read_message";

    /**
     * 回复动态
     */
    public static final String REPLY_DYNAMIC = HOST + "reply_dynamic";

    /**
     * 设置动态公开
     */
    public static final String SET_DYNAMIC_PUBLIC = HOST + "set_dynamic_public";

    /**
     * 注销账号
     */
    public static final String UNREGISTER = HOST + "unregister";

    /**
     * 更新收费设置
     */
    public static final String UPDATE_CHARGE_SET = HOST + "update_charge_set";


    //===============相册=================
    //应用外部存储根目录
    public static final String APP_EXTERNAL_BASE_PATH = SDCardUtils.getAppExternalBaseDir(AppContext.getContext());
    //SD卡根目录
    public static final String SDCardBasePath = android.os.Environment.getExternalStorageDirectory().getAbsolutePath();
    //视频目录
    public static final String VIDEO_PATH = File.separator + "lumbar" + File.separator + "video" + File.separator;
    //图片目录
    public static final String PICTURE_PATH = File.separator + "lumbar" + File.separator + "picture" + File.separator;

}
