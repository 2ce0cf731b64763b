/*
 * Static helpers that each call one backend endpoint and turn its reply into results for a
 * ResponseCallback, with shared handling for server error codes. Each method builds an OkHttpUtils
 * GET or POST with its parameters and a tag, then runs it with a typed GenericsCallback or
 * XHttpCallback. The handler compares the reply's error code with "OK", often converts the beans
 * into UI entity lists through their clone methods, and reports to the caller, in many cases
 * through AppContext.runOnUIThread. Non-OK codes go to showError or showErrorWithoutOther, which
 * show toasts, clear the stored login in AppContext preferences and post ReLoginEvent or
 * RegistersEvent on the default EventBus. The class keeps no mutable state; only constants are
 * shared.
 */
package com.nortatia.lumbarvertebra.views.fragments;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nortatia.lumbarvertebra.AppContext;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.event.DisplayNetworkProgressEvent;
import com.nortatia.lumbarvertebra.event.ReLoginEvent;
import com.nortatia.lumbarvertebra.event.RegistersEvent;
import com.nortatia.lumbarvertebra.javabean.BookInfo;
import com.nortatia.lumbarvertebra.javabean.CourseMetaBean;
import com.nortatia.lumbarvertebra.javabean.DaRenBean;
import com.nortatia.lumbarvertebra.javabean.DaRenListBean;
import com.nortatia.lumbarvertebra.javabean.PostInfoBean;
import com.nortatia.lumbarvertebra.javabean.RecommendBean;
import com.nortatia.lumbarvertebra.javabean.ResultForQueryOrder;
import com.nortatia.lumbarvertebra.javabean.resultbean.ResultForCourseListBean;
import com.nortatia.lumbarvertebra.javabean.resultbean.ResultForGetInquiryPermissionBean;
import com.nortatia.lumbarvertebra.javabean.resultbean.ResultForGetMyTrainCourseListBean;
import com.nortatia.lumbarvertebra.javabean.resultbean.ResultForGetNewMessageCount;
import com.nortatia.lumbarvertebra.javabean.resultbean.ResultForGetPostListByForum;
import com.nortatia.lumbarvertebra.javabean.resultbean.ResultForGetResultInfoList;
import com.nortatia.lumbarvertebra.javabean.resultbean.ResultForGetSharePoint;
import com.nortatia.lumbarvertebra.javabean.resultbean.ResultForGetUserInfoById;
import com.nortatia.lumbarvertebra.javabean.resultbean.RootResultBean;
import com.nortatia.lumbarvertebra.javabean.resultbean.RootResultBeanForPost;
import com.nortatia.lumbarvertebra.model.BasicBean;
import com.nortatia.lumbarvertebra.model.BasicEntity;
import com.nortatia.lumbarvertebra.model.ResponseCallback;
import com.nortatia.lumbarvertebra.model.course.MyCourseBean;
import com.nortatia.lumbarvertebra.model.course.MyCourseEntity;
import com.nortatia.lumbarvertebra.model.document.DoctorDocumentEntity;
import com.nortatia.lumbarvertebra.model.exericise.ExerciseEntity;
import com.nortatia.lumbarvertebra.model.follow.UserFollowBean;
import com.nortatia.lumbarvertebra.model.follow.UserFollowEntity;
import com.nortatia.lumbarvertebra.model.health.DailyRecordInfo;
import com.nortatia.lumbarvertebra.model.health.HealthBean;
import com.nortatia.lumbarvertebra.model.health.HealthInfo;
import com.nortatia.lumbarvertebra.model.health.HealthUserBasicInfo;
import com.nortatia.lumbarvertebra.model.health.MedicineInstrumentListBean;
import com.nortatia.lumbarvertebra.model.health.TreatmentInfo;
import com.nortatia.lumbarvertebra.model.home.HomePageBean;
import com.nortatia.lumbarvertebra.model.home.RecommendCourseInfo;
import com.nortatia.lumbarvertebra.model.recovery.DarenEntity;
import com.nortatia.lumbarvertebra.model.recovery.DynamicBeanInfo;
import com.nortatia.lumbarvertebra.model.recovery.DynamicTabBean;
import com.nortatia.lumbarvertebra.model.recovery.RecoveryEntity;
import com.nortatia.lumbarvertebra.model.recovery.RecoveryTabBean;
import com.nortatia.lumbarvertebra.model.reply.ReplyDetailBean;
import com.nortatia.lumbarvertebra.model.reply.ReplyDetailCommentBean;
import com.nortatia.lumbarvertebra.model.reply.ReplyDetailCommentEntity;
import com.nortatia.lumbarvertebra.model.reply.ReplyDetailResultBean;
import com.nortatia.lumbarvertebra.request.GenericsCallback;
import com.nortatia.lumbarvertebra.request.XHttpCallback;
import com.nortatia.lumbarvertebra.utils.NetUtils;
import com.nortatia.lumbarvertebra.utils.TextUtil;
import com.nortatia.lumbarvertebra.utils.ToastUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

/**
 * 每个具体的http接口的回调
 */
public class DataController {

    /**
     * Connect timeout of 20000 ms (20 seconds). Only some requests apply it through connTimeOut:
     * the praise, follow and train-course calls and the daily-record post. All other requests keep
     * OkHttpUtils' default timeout.
     */
    private static final long CONNECTION_MILLISECONDS = 20000L;
    /**
     * Form keys for the HealthInfo overload of postRecordUserTreatmentInfo and for getUserInfo.
     * The server reads the posted JSON and the user id under these exact names, so renaming one
     * changes the request.
     */
    private static final String USER_BASIC = "user_basic";
    private static final String TREATMENT_INFO = "treatment_info";
    private static final String USER_ID = "userid";

    /**
     * The same text as the literal "OK" that the handlers below compare error codes against. Those
     * comparisons use the literal, not this constant.
     */
    public static final String NETWORK_SUCCESS = "OK";


    /**
     * 判断网络状态
     */
    public static boolean isNetWorkConnected() {
        // Reads connectivity from NetUtils with the application context. When offline it queues
        // the network-error toast and returns false, so every false result also shows a toast.
        // getAllNewMessageCountAndSetBadge calls this before sending its request and skips the
        // request when it returns false.
        if (!NetUtils.isConnected(AppContext.getContext())) {
            // 提示网络异常
            showNetErrorToast();
            return false;
        }
        return true;
    }

    /**
     * A quieter form of showError, used by getHomePageTabData. It never posts ReLoginEvent or
     * RegistersEvent. For the session codes it only clears the stored login data. It returns as
     * soon as the message is empty, before the code is looked at. So a session code that comes
     * with an empty message does not even clear the stored login.
     */
    public static void showErrorWithoutOther(String error, String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        if (error.equals("E_FAIL")) {
            ToastUtils.longToast(TextUtils.isEmpty(message) ? "一般错误" : message);
        } else if (error.equals("E_INVALID_PARAM")) {
            ToastUtils.longToast(TextUtils.isEmpty(message) ? "参数错误" : message);
        } else if (error.equals("E_SESSION_TIMEOUT")) {
            // E_SESSION_TIMEOUT, E_KICK_OFF and E_NOT_LOGIN reset the local login here, with no
            // toast and no event. The caller is left to react to the logged-out state.
            removeLocalUserData();
        } else if (error.equals("E_KICK_OFF")) {
            removeLocalUserData();
        } else if (error.equals("E_NOT_LOGIN")) {
            removeLocalUserData();
        } else if (error.equals("E_PERMISSION_DENIED")) {
            ToastUtils.longToast("未授权的操作");
        } else if (error.equals("E_USER_NOT_EXIST")) {
        } else {
            // Any code not matched above, including a code of the wrong case, shows the server
            // message as a long toast. E_USER_NOT_EXIST is matched just before this and does
            // nothing here.
            ToastUtils.longToast(TextUtils.isEmpty(message) ? "请求出错了！" : message);
        }
    }

    /**
     * Resets the three pieces of stored login state: the login flag, the user info bean and the
     * user meta. When AppContext has no preferences object yet, it does nothing. Both error
     * mappers call it for the session codes.
     */
    private static void removeLocalUserData() {
        if (AppContext.getPreferences() != null) {
            AppContext.getPreferences().setLogin(false);
            AppContext.getPreferences().removeUserInfoBean();
            AppContext.getPreferences().removeUserMeta();
        }
    }

    /**
     * The central mapping from a server error code to what the user sees. E_FAIL, E_INVALID_PARAM,
     * E_PERMISSION_DENIED and unknown codes show a long toast. The three session codes clear local
     * login data and post a ReLoginEvent carrying the prompt text. E_USER_NOT_EXIST posts a
     * RegistersEvent and leaves stored data as it is. ToastUtils is called on the caller's thread,
     * so some callers wrap this call in AppContext.runOnUIThread and others don't.
     */
    public static void showError(String error, String message) {
        // An empty code returns before any check. An empty message still reaches the code checks,
        // which fall back to default text where needed.
        if (TextUtils.isEmpty(error)) {
            return;
        }
        if (error.equals("E_FAIL")) {
            ToastUtils.longToast(TextUtils.isEmpty(message) ? "一般错误" : message);
        } else if (error.equals("E_INVALID_PARAM")) {
            ToastUtils.longToast(TextUtils.isEmpty(message) ? "参数错误" : message);
        } else if (error.equals("E_SESSION_TIMEOUT")) {
            // Local data is cleared before the event is posted, so a subscriber that runs at once
            // already finds the login flag false and no stored user info.
            removeLocalUserData();
            EventBus.getDefault().post(new ReLoginEvent("登陆过期，请重新登录"));
        } else if (error.equals("E_KICK_OFF")) {
            removeLocalUserData();
            EventBus.getDefault().post(new ReLoginEvent("已在别处登录，被踢下线"));
        } else if (error.equals("E_NOT_LOGIN")) {
            removeLocalUserData();
            EventBus.getDefault().post(new ReLoginEvent("未登录"));
        } else if (error.equals("E_PERMISSION_DENIED")) {
            ToastUtils.longToast("未授权的操作");
        } else if (error.equals("E_USER_NOT_EXIST")) {
            // Unlike the session codes, this leaves the login flag and stored user data untouched.
            // It only asks a RegistersEvent subscriber to offer registration.
            EventBus.getDefault().post(new RegistersEvent("用户不存在，请注册"));
        } else {
            ToastUtils.longToast(TextUtils.isEmpty(message) ? "请求出错了！" : message);
        }
    }

    /**
     * Sends the short network-error toast through AppContext.runOnUIThread. Unlike showError, it
     * does not depend on the thread it is called from. Error handlers skip it for cancelled calls.
     */
    public static void showNetErrorToast() {
        AppContext.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.shortToast("网络异常，请检查网络");
            }
        });
    }

    /**
     * Same route as showNetErrorToast but with caller-given text. postPraiseReply and
     * postDeleteComment use it for their network-error and success toasts.
     */
    public static void showToastShort(final String showStr) {
        AppContext.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.shortToast(showStr);
            }
        });
    }


    /**
     * Asks the server whether the case order is verified. The callback only ever gets true. That
     * happens only when the code is "OK" and the result status is "VERIFY_OK". Network errors,
     * other statuses and non-OK codes call nothing, so callers must not wait for a false or an
     * error callback.
     */
    public static void getQueryCaseOrder(Object tag, final ResponseCallback<Boolean> callback) {
        OkHttpUtils.get().url("https://api.service.example:443/query_case_v2_order").tag(tag).build()
                .execute(new GenericsCallback<RootResultBean<ResultForQueryOrder>>() {

            @Override
            public void onError(Call call, Exception e) {

            }

            @Override
            public void onResponse(RootResultBean<ResultForQueryOrder> bean) {
                // A missing bean or a missing code is dropped silently. The callback is not
                // invoked.
                if (bean == null || bean.getErrorCode() == null) {
                    return;
                }
                if ("OK".equals(bean.getErrorCode())) {
                    String status = bean.getResult().getStatus();
                    if ("VERIFY_OK".equals(status)) {
                        AppContext.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onSuccess(true);
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * POST with no form parameters. Both "OK" and E_COUNT_OFF_LIMIT reach onSuccess with the whole
     * bean, so a caller that must tell them apart has to read bean.getErrorCode(). Other codes
     * give onError(""). A bean rejected by TextUtil.isValidate gives no callback at all.
     */
    public static void getShareAndGetHealthyPoint(Object tag, final ResponseCallback<Object> callback) {
        OkHttpUtils.post().url("https://api.service.example:443/share_and_get_healthy_point").tag(tag).build()
                .execute(new GenericsCallback<RootResultBean<ResultForGetSharePoint>>() {
            @Override
            public void onError(Call call, Exception e) {
                // Calls cancelled through their tag also arrive here. Returning early keeps a
                // cancellation from showing the network-error toast.
                if (call.isCanceled()) {
                    return;
                }
                DataController.showNetErrorToast();
            }

            @Override
            public void onResponse(RootResultBean<ResultForGetSharePoint> bean) {
                if (TextUtil.isValidate(bean)) {
                    String errorCode = bean.getErrorCode();
                    if ("OK".equals(errorCode)) {
                        callback.onSuccess(bean);
                    } else if ("E_COUNT_OFF_LIMIT".equals(errorCode)) {//分享次数已达上限
                        callback.onSuccess(bean);
                    } else {
                        callback.onError("");
                    }
                }
            }
        });
    }

    public static void getAllMessageCount(Object tag, final ResponseCallback<Integer> callback) {
        OkHttpUtils.get().url("https://api.service.example:443/get_all_new_message_count_2").tag(tag).build()
                .execute(new GenericsCallback<RootResultBean<ResultForGetNewMessageCount>>() {

            @Override
            public void onError(Call call, Exception e) {
            }

            @Override
            public void onResponse(RootResultBean<ResultForGetNewMessageCount> bean) {
            }
        });
    }

    /**
     * Refreshes an unread-count badge from a URL the caller supplies. It first checks connectivity
     * and stops, with a toast, when offline. A count above zero makes the badge visible and shows
     * the number, so 3 becomes "3". Zero or a negative count makes it INVISIBLE, which keeps its
     * layout space, and leaves the old text in place. Visibility is set only when it differs.
     */
    public static void getAllNewMessageCountAndSetBadge(Object tag, String url, final TextView bageTv) {
        if (!isNetWorkConnected()) {
            return;
        }

        OkHttpUtils.get().url(url).tag(tag).build().execute(new
                GenericsCallback<RootResultBean<ResultForGetNewMessageCount>>() {

                    @Override
                    public void onError(Call call, Exception e) {
                        if (call.isCanceled()) {
                            return;
                        }
                        // A non-cancelled failure only shows the toast. The badge keeps whatever
                        // it showed before.
                        DataController.showNetErrorToast();
                    }

                    @Override
                    public void onResponse(RootResultBean<ResultForGetNewMessageCount> bean) {
                        if (bean == null || bean.getErrorCode() == null) {
                            return;
                        }
                        if (bean.getErrorCode().equals("OK")) {
                            // An OK reply with no result leaves the badge unchanged and shows no
                            // error.
                            if (bean.getResult() != null) {
                                int count = bean.getResult().getCount();
                                if (count > 0) {
                                    if (bageTv.getVisibility() != View.VISIBLE) {
                                        bageTv.setVisibility(View.VISIBLE);
                                    }
                                    bageTv.setText(String.valueOf(count));
                                } else {
                                    if (bageTv.getVisibility() != View.INVISIBLE) {
                                        bageTv.setVisibility(View.INVISIBLE);
                                    }

                                }
                            }
                        } else {
                            // A non-OK code goes through showError, so an expired session here
                            // clears the login and posts a ReLoginEvent.
                            DataController.showError(bean.getErrorCode(), bean.getMessage());
                        }
                    }
                }

        );


    }

    /**
     * 点赞，取消点赞
     */
    public static void postPraiseDynamic(Object tag, final String dynamic_id, final boolean praise, final ResponseCallback<BasicBean> callback) {
        // Sends the dynamic id and the praise flag as the text "true" or "false", with the
        // 20-second connect timeout. Every path calls exactly one of the callback methods through
        // AppContext.runOnUIThread: a network failure (cancellation included) and a rejected or
        // non-OK reply give onError(""), and only "OK" gives onSuccess.
        OkHttpUtils.post().addParams("dynamicid", dynamic_id).addParams("praise", String.valueOf(praise))
                .url("https://api.service.example:443/praise_dynamic").tag(tag).build()
                .connTimeOut(CONNECTION_MILLISECONDS).execute(new GenericsCallback<BasicBean>() {
            @Override
            public void onError(Call call, Exception e) {
                AppContext.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError("");
                    }
                });

            }

            @Override
            public void onResponse(final BasicBean response) {
                if (TextUtil.isValidate(response)) {
                    String error_code = response.getError_code();
                    if ("OK".equals(error_code)) {
                        AppContext.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onSuccess(response);
                            }
                        });

                    } else {
                        // showError runs here on the response thread, before the onError callback
                        // is queued. It is not wrapped like the callback.
                        DataController.showError(error_code, response.getMessage());
                        AppContext.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onError("");
                            }
                        });
                    }
                } else {
                    AppContext.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError("");
                        }
                    });
                }
            }
        });

    }

    /**
     * 关注，取关用户
     */
    public static void postFollowUser(Object tag, final String user_id, final boolean follow, final ResponseCallback<BasicBean> callback) {
        // Same control flow as postPraiseDynamic, but it sends the user_id and follow parameters.
        // The callback hears exactly one result on every path, and a non-OK code also goes through
        // showError first.
        OkHttpUtils.post().addParams("user_id", user_id).addParams("follow", String.valueOf(follow))
                .url("https://api.service.example:443/follow_user").tag(tag).build()
                .connTimeOut(CONNECTION_MILLISECONDS).execute(new GenericsCallback<BasicBean>() {
            @Override
            public void onError(Call call, Exception e) {
                AppContext.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError("");
                    }
                });
            }

            @Override
            public void onResponse(final BasicBean response) {
                if (TextUtil.isValidate(response)) {
                    String error_code = response.getError_code();
                    if ("OK".equals(error_code)) {
                        AppContext.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onSuccess(response);
                            }
                        });

                    } else {
                        DataController.showError(error_code, response.getMessage());
                        AppContext.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onError("");
                            }
                        });
                    }
                } else {
                    AppContext.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError("");
                        }
                    });
                }
            }
        });

    }

    /**
     * 赞，取消赞文章
     */
    public static void postPraisePost(Object tag, final String id, final boolean praise, final ResponseCallback<BasicBean> callback) {

        // Network failures give onError("网络错误"), and "OK" gives onSuccess with the reply. A non-OK
        // code only shows the error on the UI thread and does not notify the callback, and a
        // rejected reply calls nothing. So the caller may never hear back after sending the
        // request.
        OkHttpUtils.post().addParams("post_id", id).addParams("praise", String.valueOf(praise))
                .url("https://api.service.example:443/praise_post").tag(tag).build()
                .connTimeOut(CONNECTION_MILLISECONDS).execute(new GenericsCallback<BasicBean>() {
            @Override
            public void onError(Call call, Exception e) {
                AppContext.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError("网络错误");
                    }
                });

            }

            @Override
            public void onResponse(final BasicBean response) {
                if (TextUtil.isValidate(response)) {
                    // Declared final because the UI-thread runnable below reads it after this
                    // method returns.
                    final String error_code = response.getError_code();
                    if ("OK".equals(error_code)) {
                        AppContext.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onSuccess(response);
                            }
                        });

                    } else {
                        AppContext.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                DataController.showError(error_code, response.getMessage());
                            }
                        });
                    }
                }
            }
        });

    }

    /**
     * Serializes the daily record with Gson into the single "daily_record" form field. On "OK" the
     * callback gets the original recordInfo object, not the server reply. A non-OK code uses
     * post.getResult() as the error message, then calls onError(""). Network errors pass the
     * exception message, which can be null. A rejected reply calls nothing.
     */
    public static void postRecordUserTreatmentInfo(Activity activity, final DailyRecordInfo recordInfo, final ResponseCallback<Object> callback) {
        Gson gson = new Gson();
        final String dailyJson = gson.toJson(recordInfo);
        OkHttpUtils.post().addParams("daily_record", dailyJson)
                .url("https://api.service.example:443/record_user_treatment_info").tag(activity).build()
                .connTimeOut(CONNECTION_MILLISECONDS).execute(new GenericsCallback<RootResultBeanForPost>() {
            @Override
            public void onError(Call call, final Exception e) {
                AppContext.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(e.getMessage());
                    }
                });
            }

            @Override
            public void onResponse(RootResultBeanForPost post) {
                if (TextUtil.isValidate(post)) {
                    String errorCode = post.getErrorCode();
                    if ("OK".equals(errorCode)) {
                        AppContext.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onSuccess(recordInfo);
                            }
                        });
                    } else {
                        DataController.showError(errorCode, post.getResult());
                        AppContext.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onError("");
                            }
                        });
                    }
                }
            }
        });

    }

    /**
     * 赞，取消赞 回复
     */
    public static void postPraiseReply(Object tag, String reply_type, String reply_id, final boolean praise, final ResponseCallback callback) {
        // Sends reply_type, reply_id and the praise flag as text, with the 20-second connect
        // timeout. The ResponseCallback is raw, so onSuccess gets the whole RootResultBeanForPost.
        // Success goes through AppContext.runOnUIThread. The error calls here run on the response
        // thread directly.
        OkHttpUtils.post().url("https://api.service.example:443/praise_reply").addParams("reply_type", reply_type)
                .addParams("reply_id", reply_id).addParams("praise", String.valueOf(praise)).tag(tag).build()
                .connTimeOut(CONNECTION_MILLISECONDS).execute(new GenericsCallback<RootResultBeanForPost>() {
            @Override
            public void onError(Call call, Exception e) {
                // Unlike most handlers here, this reports cancelled calls to the callback too.
                // Only the toast is skipped when the call was cancelled.
                callback.onError("");
                if (call.isCanceled()) {
                    return;
                }
                DataController.showToastShort("网络异常，请检查网络");
            }

            @Override
            public void onResponse(final RootResultBeanForPost response) {
                if (TextUtil.isValidate(response)) {
                    final String errorCode = response.getErrorCode();
                    if ("OK".equals(errorCode)) {
                        AppContext.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onSuccess(response);
                            }
                        });
                    } else {
                        // The callback hears the failure before showError shows the message or
                        // resets the login state.
                        callback.onError("");
                        DataController.showError(errorCode, response.getResult());
                    }
                }
            }
        });
    }

    /**
     * 删除评论
     */
    public static void postDeleteComment(Object tag, final String id, final String type, final ResponseCallback callback) {
        // Posts comment_id and type with the default timeout. The callback is notified only on
        // success, with an empty string as payload, after the success toast is queued. Non-OK
        // codes only go to showError, and network failures only toast, so callers cannot rely on a
        // failure callback.
        OkHttpUtils.post().url("https://api.service.example:443/delete_comment").addParams("comment_id", id)
                .addParams("type", type).tag(tag).build().execute(new GenericsCallback<RootResultBeanForPost>() {
            @Override
            public void onError(Call call, Exception e) {
                if (call.isCanceled()) {
                    return;
                }
                DataController.showToastShort("网络异常，请检查网络");
            }

            @Override
            public void onResponse(final RootResultBeanForPost post) {
                // A null reply ends the call with no toast and no callback.
                if (post == null) {
                    return;
                }
                String errorCode = post.getErrorCode();
                if ("OK".equals(errorCode)) {
                    DataController.showToastShort("删除评论成功！");
                    AppContext.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess("");
                        }
                    });
                } else {
                    DataController.showError(errorCode, post.getResult());
                }
            }
        });

    }

    /**
     * 获取帖子根回复的评论
     */
    public static void getPostRootReplyDetails(Object tag, final String id, final String startIndex, final ResponseCallback<List<ReplyDetailCommentEntity>> callback) {
        // Fetches one page of comments under a post's root reply. The page size is fixed at 15,
        // and startIndex is passed through as given. A root plus 3 descendants gives a list of 4,
        // with the TYPE_REPLY_FIRST entry at index 0. Non-OK codes reach showError only. A reply
        // rejected by TextUtil.isValidate calls onError("网络错误") directly, not through the
        // UI-thread wrapper.
        OkHttpUtils.get().url("https://api.service.example:443/get_post_root_reply_details")
                .addParams("root_reply_id", id).addParams("start_index", startIndex).addParams("count", "15")
                .tag(tag).build().execute(new GenericsCallback<ReplyDetailBean>() {
            @Override
            public void onError(Call call, Exception e) {
                AppContext.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError("网络错误");
                    }
                });


            }

            @Override
            public void onResponse(ReplyDetailBean bean) {
                if (TextUtil.isValidate(bean)) {
                    final String error_code = bean.getError_code();
                    if ("OK".equals(error_code)) {
                        // The list is created before the result is checked. So an OK reply with no
                        // usable result still reports an empty list instead of nothing.
                        final List<ReplyDetailCommentEntity> mList = new ArrayList<>();
                        ReplyDetailResultBean result = bean.getResult();
                        if (TextUtil.isValidate(result)) {
                            ReplyDetailCommentBean rootComment = result.getRootComment();
                            if (TextUtil.isValidate(rootComment)) {
                                // The root comment goes first, created with
                                // cloneDataForReply(TYPE_REPLY_FIRST).
                                mList.add(rootComment.cloneDataForReply(BasicEntity.Type.TYPE_REPLY_FIRST));
                            }
                            List<ReplyDetailCommentBean> descendantCommentList = result.getDescendantCommentList();
                            if (TextUtil.isValidate(descendantCommentList)) {
                                for (ReplyDetailCommentBean descendantCommentBean : descendantCommentList) {
                                    // Descendants follow in server order, each created with
                                    // cloneDataForReply(TYPE_REPLY_TWO). Callers can rely on this ordering
                                    // when the root is present.
                                    mList.add(descendantCommentBean.cloneDataForReply(BasicEntity.Type.TYPE_REPLY_TWO));

                                }
                            }
                        }
                        AppContext.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onSuccess(mList);
                            }
                        });
                    } else {
                        DataController.showError(error_code, bean.getMessage());
                    }
                } else {
                    callback.onError("网络错误");
                }
            }
        });


    }

    /**
     * 追问的评论
     */
    public static void getCaseRootReplyDetails(Object tag, final String id, final String startIndex, final ResponseCallback<List<ReplyDetailCommentEntity>> callback) {
        // Same paging (15 per page), the same flattening and the same callback rules as
        // getPostRootReplyDetails, but for a case's root reply. The list has the same root-first
        // shape, so both can feed one adapter.
        OkHttpUtils.get().url("https://api.service.example:443/get_case_root_reply_details")
                .addParams("root_reply_id", id).addParams("start_index", startIndex).addParams("count", "15")
                .tag(tag).build().execute(new GenericsCallback<ReplyDetailBean>() {
            @Override
            public void onError(Call call, Exception e) {
                AppContext.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError("网络错误");
                    }
                });

            }

            @Override
            public void onResponse(ReplyDetailBean bean) {
                if (TextUtil.isValidate(bean)) {
                    final String error_code = bean.getError_code();
                    if ("OK".equals(error_code)) {
                        final List<ReplyDetailCommentEntity> mList = new ArrayList<>();
                        ReplyDetailResultBean result = bean.getResult();
                        if (TextUtil.isValidate(result)) {
                            ReplyDetailCommentBean rootComment = result.getRootComment();
                            if (TextUtil.isValidate(rootComment)) {
                                // Root entry first, as TYPE_REPLY_FIRST, followed by descendants
                                // as TYPE_REPLY_TWO in server order.
                                mList.add(rootComment.cloneDataForReply(BasicEntity.Type.TYPE_REPLY_FIRST));
                            }
                            List<ReplyDetailCommentBean> descendantCommentList = result.getDescendantCommentList();
                            if (TextUtil.isValidate(descendantCommentList)) {
                                for (ReplyDetailCommentBean descendantCommentBean : descendantCommentList) {
                                    mList.add(descendantCommentBean.cloneDataForReply(BasicEntity.Type.TYPE_REPLY_TWO));

                                }
                            }
                        }
                        AppContext.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onSuccess(mList);
                            }
                        });
                    } else {
                        DataController.showError(error_code, bean.getMessage());
                    }
                } else {
                    callback.onError("网络错误");
                }
            }
        });


    }

    /**
     * 关注达人
     */
    public static void postFollowDaren(Object tag, final String daren_id, final boolean darenFollow, final ResponseCallback<Boolean> callback) {
        // Posts daren_id and the follow flag with the 20-second timeout. On "OK" the callback gets
        // back the requested darenFollow value, not a state read from the server. Other codes give
        // onError("") with no toast. Network failures and null replies call nothing.
        OkHttpUtils.post().url("https://api.service.example:443/follow_daren").addParams("daren_id", daren_id)
                .addParams("follow", String.valueOf(darenFollow)).tag(tag).build()
                .connTimeOut(CONNECTION_MILLISECONDS).execute(new GenericsCallback<RootResultBean<String>>() {
            @Override
            public void onError(Call call, Exception e) {
            }

            @Override
            public void onResponse(RootResultBean<String> bean) {
                if (bean != null) {
                    if ("OK".equals(bean.getErrorCode())) {
                        callback.onSuccess(darenFollow);
                    } else {
                        callback.onError("");
                    }
                }
            }
        });

    }

    /**
     * Fetches one page of 10 darens starting at startIndex. A network failure prints the stack
     * trace and then calls onError(""). An OK reply converts each DaRenBean through
     * cloneDataForDarenEntity, and gives an empty list when the result or list is missing. A
     * non-OK reply or a missing code calls nothing.
     */
    public static void getAllDarenList(Object tag, String startIndex, final ResponseCallback<List<DarenEntity>> callback) {
        OkHttpUtils.get().url("https://api.service.example:443/get_all_daren_list").addParams("start_index", startIndex)
                .addParams("count", "10").tag(tag).build().execute(new GenericsCallback<RootResultBean<DaRenListBean>>() {
            @Override
            public void onError(Call call, Exception e) {
                e.printStackTrace();
                AppContext.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError("");
                    }
                });
            }

            @Override
            public void onResponse(RootResultBean<DaRenListBean> bean) {
                if (bean == null || bean.getErrorCode() == null) {
                    return;
                }
                if ("OK".equals(bean.getErrorCode())) {

                    final List<DarenEntity> arrayList = new ArrayList<>();

                    DaRenListBean result = bean.getResult();
                    if (TextUtil.isValidate(result)) {
                        List<DaRenBean> darenList = result.getDarenList();
                        if (TextUtil.isValidate(darenList)) {
                            for (DaRenBean daRenBean : darenList) {
                                arrayList.add(daRenBean.cloneDataForDarenEntity());
                            }
                        }

                    }

                    AppContext.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(arrayList);
                        }
                    });
                }
            }
        });

    }

    /**
     * 首页 康复
     */
    public static void getDynamicWithDemoReplies(Activity activity, String startIndex, final ResponseCallback<List<RecoveryEntity>> callback) {
        // Pages of 10 home-feed items, each turned into a RecoveryEntity through
        // cloneDataForRecovery. XHttpCallback's onSuccess is overridden empty, so all handling
        // sits in onResponse after super runs. A non-OK reply passes the server message to
        // onError, and a rejected reply calls nothing. Network failures call super.onError first,
        // then onError("").
        OkHttpUtils.get().url("https://api.service.example:443/get_dynamic_with_demo_replys")
                .addParams("start_index", startIndex).addParams("count", "10").tag(activity).build()
                .execute(new XHttpCallback<DynamicBeanInfo>() {
            @Override
            public void onResponse(final DynamicBeanInfo response) {
                super.onResponse(response);
                if (TextUtil.isValidate(response)) {


                    if ("OK".equals(response.getError_code())) {
                        final List<DynamicTabBean> result = response.getResult();
                        final List<RecoveryEntity> entityList = new ArrayList<>();
                        if (TextUtil.isValidate(result)) {
                            for (DynamicTabBean tabBean : result) {
                                entityList.add(tabBean.cloneDataForRecovery());
                            }
                        }
                        AppContext.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onSuccess(entityList);
                            }
                        });
                    } else {
                        AppContext.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onError(response.getMessage());
                            }
                        });
                    }
                }
            }

            @Override
            public void onSuccess(DynamicBeanInfo response) {
            }

            @Override
            public void onError(Call call, Exception e) {
                super.onError(call, e);
                AppContext.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError("");
                    }
                });
            }
        });
    }

    /**
     * Builds at most two entries, in a fixed order: a TYPE_RECOVERY_BANNER entry holding the
     * recommended documents, then a TYPE_RECOVERY_CONVALESCENT entry holding converted darens.
     * With both lists present the result is [banner, daren]. With the document list null it is
     * [daren]. Network failures only reach super.onError and never the callback.
     */
    public static void getRecoveryRecommend(Activity activity, final ResponseCallback<List<RecoveryEntity>> callback) {
        OkHttpUtils.get().url("https://api.service.example:443/get_recovery_recommend").tag(activity).build()
                .execute(new XHttpCallback<RootResultBean<RecoveryTabBean>>() {
            @Override
            public void onResponse(final RootResultBean<RecoveryTabBean> response) {
                super.onResponse(response);
                if (TextUtil.isValidate(response)) {
                    String errorCode = response.getErrorCode();
                    if ("OK".equals(errorCode)) {
                        RecoveryTabBean result = response.getResult();
                        final List<RecoveryEntity> mList = new ArrayList<>();
                        if (TextUtil.isValidate(result)) {

                            List<DaRenBean> recommendDarenList = result.getRecommendDarenList();
                            List<RecommendBean> recommendDocumentList = result.getRecommendDocumentList();
                            // Only null is tested here. An empty list still adds a banner entry
                            // with no banners, and an empty daren list still adds a daren entry.
                            if (recommendDocumentList != null) {
                                RecoveryEntity recoveryEntity = new RecoveryEntity(BasicEntity.Type.TYPE_RECOVERY_BANNER);
                                recoveryEntity.setBannerBeanList(recommendDocumentList);
                                mList.add(recoveryEntity);
                            }
                            if (recommendDarenList != null) {
                                RecoveryEntity recoveryEntityDaren = new RecoveryEntity(BasicEntity.Type.TYPE_RECOVERY_CONVALESCENT);
                                List<DarenEntity> list = new ArrayList<>();
                                for (DaRenBean daRenBean : recommendDarenList) {
                                    list.add(daRenBean.cloneDataForDarenEntity());
                                }
                                recoveryEntityDaren.setDarenEntityList(list);
                                mList.add(recoveryEntityDaren);
                            }
                        }

                        AppContext.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onSuccess(mList);
                            }
                        });

                    } else {
                        AppContext.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onError(response.getMessage());
                            }
                        });
                    }
                }
            }

            @Override
            public void onSuccess(RootResultBean<RecoveryTabBean> response) {
            }

            @Override
            public void onError(Call call, Exception e) {
                super.onError(call, e);

            }
        });
    }

    /**
     * 获取医生文章列表
     */
    public static void getDoctorDocument(Activity activity, String startIndex, String count, String forum, final ResponseCallback<List<DoctorDocumentEntity>> callback) {
        // Pages posts of one forum, with startIndex and count as the caller's strings, and
        // converts each PostInfoBean through cloneDataForDocument. A non-OK code gives
        // onError("网络错误") without showError. A null bean gives no callback. Network failures pass
        // the exception message, which may be null.
        OkHttpUtils.get().url("https://api.service.example:443/get_post_list_by_forum").addParams("forum", forum)
                .addParams("start_index", startIndex).addParams("count", count).tag(activity).build()
                .execute(new GenericsCallback<RootResultBean<ResultForGetPostListByForum>>() {
            @Override
            public void onError(Call call, final Exception e) {
                AppContext.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(e.getMessage());
                    }
                });
            }

            @Override
            public void onResponse(RootResultBean<ResultForGetPostListByForum> bean) {
                if (bean == null) {
                    return;
                }
                if ("OK".equals(bean.getErrorCode())) {
                    final List<DoctorDocumentEntity> mList = new ArrayList<>();

                    ResultForGetPostListByForum result = bean.getResult();
                    if (TextUtil.isValidate(result)) {
                        List<PostInfoBean> postInfoList = result.getPostInfoList();
                        for (PostInfoBean postInfoBean : postInfoList) {
                            mList.add(postInfoBean.cloneDataForDocument());
                        }
                    }
                    AppContext.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(mList);
                        }
                    });
                } else {
                    AppContext.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError("网络错误");
                        }
                    });
                }
            }
        });

    }

    /**
     * Same request and callback rules as getDoctorDocument. It converts each post through
     * cloneDataForRecovery instead, so the list can be mixed with other RecoveryEntity rows. A
     * non-OK code reports "错误码".
     */
    public static void getDoctorDocument2(final Activity activity, String startIndex, String count, String forum, final ResponseCallback<List<RecoveryEntity>> callback) {
        OkHttpUtils.get().url("https://api.service.example:443/get_post_list_by_forum").addParams("forum", forum)
                .addParams("start_index", startIndex).addParams("count", count).tag(activity).build()
                .execute(new GenericsCallback<RootResultBean<ResultForGetPostListByForum>>() {
            @Override
            public void onError(Call call, final Exception e) {
                AppContext.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(e.getMessage());
                    }
                });
            }

            @Override
            public void onResponse(RootResultBean<ResultForGetPostListByForum> bean) {
                if (bean == null) {
                    return;
                }
                if ("OK".equals(bean.getErrorCode())) {
                    final List<RecoveryEntity> mList = new ArrayList<>();

                    ResultForGetPostListByForum result = bean.getResult();
                    if (TextUtil.isValidate(result)) {
                        List<PostInfoBean> postInfoList = result.getPostInfoList();
                        for (PostInfoBean postInfoBean : postInfoList) {
                            mList.add(postInfoBean.cloneDataForRecovery());
                        }
                    }
                    AppContext.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(mList);

                        }
                    });
                } else {
                    AppContext.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError("错误码");
                        }
                    });
                }
            }
        });

    }

    /**
     * 获取课程列表
     */
    public static void getTrainCourseList(Activity activity, int startIndex, int count, final ResponseCallback<List<RecommendCourseInfo>> callback) {
        // Converts the int paging arguments to text, applies the 20-second timeout and turns each
        // CourseMetaBean into a RecommendCourseInfo through cloneDataForTrain. The callback is
        // called on the response thread directly, not through runOnUIThread. A non-OK code calls
        // onError("返回内容有误") before showError. A rejected bean calls nothing.
        OkHttpUtils.get().url("https://api.service.example:443/get_train_course_list")
                .addParams("start_index", String.valueOf(startIndex)).addParams("count", String.valueOf(count))
                .tag(activity).build().connTimeOut(CONNECTION_MILLISECONDS)
                .execute(new GenericsCallback<RootResultBean<ResultForCourseListBean<CourseMetaBean>>>() {
            @Override
            public void onError(Call call, Exception e) {
                AppContext.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError("网络错误");
                    }
                });

            }

            @Override
            public void onResponse(RootResultBean<ResultForCourseListBean<CourseMetaBean>> bean) {
                if (TextUtil.isValidate(bean)) {
                    String errorCode = bean.getErrorCode();
                    if ("OK".equals(errorCode)) {
                        final List<RecommendCourseInfo> list = new ArrayList<>();
                        ResultForCourseListBean<CourseMetaBean> result = bean.getResult();
                        if (TextUtil.isValidate(result)) {

                            List<CourseMetaBean> courseMetaList = result.getCourseMetaList();
                            for (CourseMetaBean courseMetaBean : courseMetaList) {
                                list.add(courseMetaBean.cloneDataForTrain());
                            }
                        }
                        callback.onSuccess(list);
                    } else {
                        callback.onError("返回内容有误");
                        DataController.showError(errorCode, bean.getMessage());

                    }
                }
            }
        });
    }

    /**
     * 获取电子书列表
     */
    public static void getBookInfoList(Activity activity, final ResponseCallback<List<MyCourseEntity>> callback) {
        // Always requests start_index "1" and count "-1", so callers cannot page this list. Each
        // BookInfo becomes a MyCourseEntity through cloneDataForCourse, the same conversion
        // getMyCourseList uses. An OK reply calls the callback directly, and gives an empty list
        // when there is no result. A non-OK code only reaches showError, and network failures only
        // reach XHttpCallback's onError.
        OkHttpUtils.get().url("https://api.service.example:443/get_book_info_list").addParams("start_index", "1")
                .addParams("count", "-1").tag(activity).build()
                .execute(new XHttpCallback<RootResultBean<ResultForGetResultInfoList>>() {

            @Override
            public void onError(Call call, Exception e) {
                super.onError(call, e);
            }

            @Override
            public void onSuccess(RootResultBean<ResultForGetResultInfoList> bean) {
            }

            @Override
            public void onResponse(RootResultBean<ResultForGetResultInfoList> bean) {
                super.onResponse(bean);

                if (TextUtil.isValidate(bean)) {
                    String errorCode = bean.getErrorCode();
                    if ("OK".equals(errorCode)) {
                        ResultForGetResultInfoList result = bean.getResult();
                        List<MyCourseEntity> list = new ArrayList<>();
                        if (result != null) {
                            ArrayList<BookInfo> book_info_list = result.getBook_info_list();
                            if (book_info_list != null) {
                                for (BookInfo bookInfo : book_info_list) {
                                    list.add(bookInfo.cloneDataForCourse());
                                }
                            }
                        }
                        callback.onSuccess(list);
                    } else {
                        DataController.showError(errorCode, bean.getMessage());
                    }
                }
            }
        });
    }


    /**
     * 获取我的课程
     */
    public static void getMyCourseList(Activity activity, String startIndex, String count, final ResponseCallback<List<MyCourseEntity>> callback) {
        // Pages the user's own books with caller-given startIndex and count. Each BookInfo becomes
        // a MyCourseEntity through cloneDataForCourse, so results match getBookInfoList's entity
        // type. Success goes through AppContext.runOnUIThread. Non-OK codes reach showError only,
        // and null replies and network failures never reach the callback.
        OkHttpUtils.get().addParams("start_index", startIndex).addParams("count", count)
                .url("https://api.service.example:443/get_my_book_list").tag(activity).build()
                .execute(new XHttpCallback<MyCourseBean>() {

            @Override
            public void onSuccess(MyCourseBean bean) {

            }

            @Override
            public void onResponse(MyCourseBean bean) {
                super.onResponse(bean);
                if (bean == null) {
                    return;
                }
                String error_code = bean.getError_code();
                if ("OK".equals(error_code)) {
                    final List<BookInfo> result = bean.getResult();
                    final List<MyCourseEntity> entityList = new ArrayList<>();
                    if (result != null) {
                        for (BookInfo bookInfo : result) {
                            entityList.add(bookInfo.cloneDataForCourse());
                        }
                    }
                    AppContext.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(entityList);
                        }
                    });

                } else {
                    DataController.showError(error_code, bean.getMessage());
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                super.onError(call, e);

            }
        });

    }

    /**
     * Lists followed users, each converted from DaRenBean through cloneDataForFollow. Network
     * failures pass the exception message, and a null bean gives onError(""). When
     * TextUtil.isValidate rejects an OK result, no callback runs at all. Non-OK codes reach
     * showError without notifying the callback.
     */
    public static void getUserFollows(Activity activity, final ResponseCallback<List<UserFollowEntity>> callback) {
        OkHttpUtils.get().url("https://api.service.example:443/get_follow_users").tag(activity).build()
                .execute(new GenericsCallback<UserFollowBean>() {
            @Override
            public void onError(Call call, Exception e) {
                callback.onError(e.getMessage());
            }

            @Override
            public void onResponse(UserFollowBean bean) {
                if (bean == null) {
                    callback.onError("");
                    return;
                }
                String error_code = bean.getError_code();
                if ("OK".equals(error_code)) {
                    List<DaRenBean> result = bean.getResult();
                    if (TextUtil.isValidate(result)) {
                        List<UserFollowEntity> list = new ArrayList<>();
                        for (DaRenBean daRenBean : result) {
                            list.add(daRenBean.cloneDataForFollow());
                        }
                        callback.onSuccess(list);
                    }
                } else {
                    DataController.showError(error_code, bean.getMessage());
                }

            }
        });

    }

    /**
     * The whole reply check runs inside AppContext.runOnUIThread, so showError and both callback
     * methods run there. "OK" passes the whole bean. A non-OK code only shows the error. A null
     * reply reports the localized text_network_error string. Transport failures are left to
     * XHttpCallback's own onError.
     */
    public static void getMedicineList(Activity activity, final ResponseCallback<MedicineInstrumentListBean> callback) {

        OkHttpUtils.get().url("https://api.service.example:443/get_medicine_list").tag(activity).build()
                .execute(new XHttpCallback<MedicineInstrumentListBean>() {
            @Override
            public void onSuccess(MedicineInstrumentListBean info) {
            }

            @Override
            public void onResponse(final MedicineInstrumentListBean response) {
                super.onResponse(response);
                AppContext.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        if (response != null) {
                            String error_code = response.getError_code();
                            if ("OK".equals(error_code)) {
                                callback.onSuccess(response);
                            } else {
                                DataController.showError(error_code, response.getMessage());
                            }
                        } else {
                            callback.onError(AppContext.getResource().getString(R.string.text_network_error));
                        }
                    }
                });
            }
        });
    }

    /**
     * Same flow as getMedicineList for the instrument list. The callback is notified only for "OK"
     * and for a null reply.
     */
    public static void getInstrumentList(Activity activity, final ResponseCallback<MedicineInstrumentListBean> callback) {
        OkHttpUtils.get().url("https://api.service.example:443/get_instrument_list").tag(activity).build()
                .execute(new XHttpCallback<MedicineInstrumentListBean>() {
            @Override
            public void onSuccess(MedicineInstrumentListBean info) {
            }

            @Override
            public void onResponse(final MedicineInstrumentListBean response) {
                super.onResponse(response);
                AppContext.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        if (response != null) {
                            String error_code = response.getError_code();
                            if ("OK".equals(error_code)) {
                                callback.onSuccess(response);
                            } else {
                                DataController.showError(error_code, response.getMessage());
                            }
                        } else {
                            callback.onError(AppContext.getResource().getString(R.string.text_network_error));
                        }
                    }
                });
            }
        });
    }

    /**
     * 获取我的训练
     */
    public static void getMyTrainCourseList(Activity activity, int startIndex, int count, final ResponseCallback<ArrayList<ExerciseEntity>> callback) {
        // Builds one list in which index 0 is a summary ExerciseEntity holding total train time,
        // finished count, pain index and whether treatment was filled in. One entity per course
        // follows. With two courses, the first "custom", the result is [summary, custom course,
        // second course]. Uses the 20-second timeout, calls the callback directly, and calls
        // nothing when the result is rejected.
        OkHttpUtils.get().url("https://api.service.example:443/get_my_train_course_list1")
                .addParams("start_index", String.valueOf(startIndex)).addParams("count", String.valueOf(count))
                .tag(activity).build().connTimeOut(CONNECTION_MILLISECONDS)
                .execute(new GenericsCallback<RootResultBean<ResultForGetMyTrainCourseListBean>>() {
            @Override
            public void onError(Call call, Exception e) {
                AppContext.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError("网络错误");
                    }
                });
            }

            @Override
            public void onResponse(RootResultBean<ResultForGetMyTrainCourseListBean> bean) {
                if (bean == null || bean.getErrorCode() == null) {
                    return;
                }
                if ("OK".equals(bean.getErrorCode())) {
                    ResultForGetMyTrainCourseListBean result = bean.getResult();
                    if (TextUtil.isValidate(result)) {
                        ArrayList<ExerciseEntity> list = new ArrayList<>();
                        int finishCount = result.getFinishCount();
                        String painIndex = result.getPainIndex();
                        float totalTrainTime = result.getTotalTrainTime();
                        boolean treatmentFilledIn = result.isTreatmentFilledIn();
                        // Added before the courses, so whenever this list reaches onSuccess, the
                        // summary sits at index 0 and the courses start at index 1.
                        final ExerciseEntity entity = new ExerciseEntity(totalTrainTime, finishCount, painIndex);
                        entity.setTreatmentFilledIn(treatmentFilledIn);
                        list.add(entity);
                        List<CourseMetaBean> courseMetaBean = result.getCourseMetaBean();
                        if (TextUtil.isValidate(courseMetaBean)) {
                            for (CourseMetaBean courseMetaBean1 : courseMetaBean) {
                                final String level = courseMetaBean1.getLevel();
                                final String name = courseMetaBean1.getName();
                                final String levelTips = courseMetaBean1.getLevelTips();
                                final int currentTrainDay = courseMetaBean1.getCurrentTrainDay();
                                final String periodTips = courseMetaBean1.getPeriodTips();
                                final String image = courseMetaBean1.getImage();
                                final String status = courseMetaBean1.getStatus();
                                final String id = courseMetaBean1.getId();
                                final String createUserId = courseMetaBean1.getCreateUserId();
                                final float accTrainTime = courseMetaBean1.getAccTrainTime();
                                final String trainId = courseMetaBean1.getTrainId();
                                final String joinNum1 = courseMetaBean1.getJoinNum1();
                                final ExerciseEntity entity1 = new ExerciseEntity();
                                entity1.setName(name);
                                entity1.setLevelTips(levelTips);
                                entity1.setCurrentTrainDay(currentTrainDay);
                                entity1.setPeriodTips(periodTips);
                                entity1.setImage(image);
                                entity1.setId(id);
                                entity1.setMember_tag(courseMetaBean1.getMember_tag());
                                entity1.setLevel(level);
                                entity1.setCreateUserId(createUserId);
                                entity1.setTrainId(trainId);
                                entity1.setAccTrainTime(accTrainTime);
                                entity1.setJoinNum1(joinNum1);
                                // Both branches give the same type and status. The only difference
                                // is that each course whose level is not "custom" gets last set to
                                // true, not just the final course in the list.
                                if ("custom".equals(level)) {//用户自定义课程
                                    entity1.setType(BasicEntity.Type.TYPE_EXERCISE_SYSTEM);
                                    entity1.setStatus(status);
                                } else {
                                    entity1.setType(BasicEntity.Type.TYPE_EXERCISE_SYSTEM);
                                    entity1.setLast(true);
                                    entity1.setStatus(status);
                                }
                                list.add(entity1);
                            }
                        }
                        callback.onSuccess(list);
                    }
                } else {
                    // onError is called before showError resets the login state for a session
                    // code.
                    callback.onError("返回内容有误");
                    DataController.showError(bean.getErrorCode(), bean.getMessage());

                }
            }
        });

    }

    /**
     * Overload that posts to the same endpoint as the DailyRecordInfo version, but with two JSON
     * form fields: the user info copied by cloneData and the treatment info copied by
     * clonePostData. The server therefore receives the copies' fields, not those of the objects
     * inside healthInfo. Reply handling matches getMedicineList: success on "OK", showError only
     * on other codes, and the network-error string for a null reply.
     */
    public static void postRecordUserTreatmentInfo(Activity activity, HealthInfo healthInfo, final ResponseCallback<HealthBean> callback) {
        HealthUserBasicInfo userInfo = healthInfo.getUserInfo();
        TreatmentInfo treatmentInfo = healthInfo.getTreatmentInfo();
        HealthUserBasicInfo userBasicInfo = userInfo.cloneData();
        TreatmentInfo treatmentInfo1 = treatmentInfo.clonePostData();
        Gson gson = new Gson();
        String userjson = gson.toJson(userBasicInfo);
        String treatmentjson = gson.toJson(treatmentInfo1);

        OkHttpUtils.post().addParams(USER_BASIC, userjson).addParams(TREATMENT_INFO, treatmentjson)
                .url("https://api.service.example:443/record_user_treatment_info").tag(activity).build()
                .execute(new XHttpCallback<HealthBean>() {
            @Override
            public void onSuccess(HealthBean bean) {

            }

            @Override
            public void onResponse(final HealthBean response) {
                super.onResponse(response);
                AppContext.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        if (response != null) {
                            String error_code = response.getError_code();
                            if ("OK".equals(error_code)) {
                                callback.onSuccess(response);
                            } else {
                                DataController.showError(error_code, response.getMessage());
                            }
                        } else {
                            callback.onError(AppContext.getResource().getString(R.string.text_network_error));
                        }
                    }
                });
            }
        });
    }


    /**
     * Looks a user up by id and reports only an "OK" reply, with the whole bean, through
     * AppContext.runOnUIThread. Network failures, null replies and other codes call nothing and
     * show nothing.
     */
    public static void getUserInfo(Activity activity,
                                   String userId,
                                   final ResponseCallback<RootResultBean<ResultForGetUserInfoById>> callback) {

        OkHttpUtils.get().url("https://api.service.example:443/get_user_info_by_user").addParams(USER_ID, userId)
                .tag(activity).build().execute(new GenericsCallback<RootResultBean<ResultForGetUserInfoById>>() {
            @Override
            public void onError(Call call, Exception e) {

            }

            @Override
            public void onResponse(final RootResultBean<ResultForGetUserInfoById> rootResultBean) {
                AppContext.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        if (rootResultBean != null) {
                            if ("OK".equals(rootResultBean.getErrorCode())) {
                                callback.onSuccess(rootResultBean);
                            }
                        }
                    }
                });

            }
        });

    }

    /**
     * Reply handling matches getMedicineList. Unlike it, transport failures and XHttpCallback's
     * onParser hook also call onError(""), after their super calls and outside the UI-thread
     * wrapper. parseNetworkResponse only delegates to super.
     */
    public static void getHealthPlanInfo(Activity activity, final ResponseCallback<HealthBean> callback) {
        OkHttpUtils.get().url("https://api.service.example:443/get_my_health_info").tag(activity).build()
                .execute(new XHttpCallback<HealthBean>() {
            @Override
            public void onSuccess(HealthBean bean) {

            }

            @Override
            public void onResponse(final HealthBean response) {
                super.onResponse(response);
                AppContext.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        if (response != null) {
                            String error_code = response.getError_code();
                            if ("OK".equals(error_code)) {
                                callback.onSuccess(response);
                            } else {
                                DataController.showError(error_code, response.getMessage());
                            }
                        } else {
                            callback.onError(AppContext.getResource().getString(R.string.text_network_error));
                        }
                    }
                });
            }

            @Override
            public HealthBean parseNetworkResponse(Response response) throws Exception {
                return super.parseNetworkResponse(response);
            }

            @Override
            public void onError(Call call, Exception e) {
                super.onError(call, e);
                callback.onError("");
            }

            @Override
            public void onParser(Exception e) {
                super.onParser(e);
                callback.onError("");
            }
        });
    }


    /**
     * A non-cancelled network failure calls onError("") and then shows the network-error toast,
     * using the activity's resources. Every reply, including a null one, first posts
     * DisplayNetworkProgressEvent(false). Network failures do not post it. "OK" passes the whole
     * bean. Other codes call onError("") before showError.
     */
    public static void getInquiryPermiss(final Activity activity, final ResponseCallback<RootResultBean<ResultForGetInquiryPermissionBean>> callback) {
        OkHttpUtils.get().url("https://api.service.example:443/get_remind_before_operate").tag(activity).build()
                .execute(new GenericsCallback<RootResultBean<ResultForGetInquiryPermissionBean>>() {
            @Override
            public void onError(Call call, Exception e) {
                if (call.isCanceled()) {
                    return;
                }
                callback.onError("");
                ToastUtils.shortToast(activity.getResources().getString(R.string.text_network_error));
            }

            @Override
            public void onResponse(RootResultBean<ResultForGetInquiryPermissionBean> bean) {
                EventBus.getDefault().post(new DisplayNetworkProgressEvent(false));
                if (bean != null) {
                    if ("OK".equals(bean.getErrorCode())) {
                        callback.onSuccess(bean);
                    } else {
                        callback.onError("");
                        DataController.showError(bean.getErrorCode(), bean.getMessage());
                    }
                }
            }
        });

    }

    /**
     * Transport failures call onError("") through AppContext.runOnUIThread, and the reply is
     * checked there too. "OK" gives the whole bean, and a null reply gives the network-error
     * string. Other codes go to showErrorWithoutOther, so an expired session here can clear the
     * login without a ReLoginEvent.
     */
    public static void getHomePageTabData(Object tag, final ResponseCallback<HomePageBean> callback) {
        OkHttpUtils.get().url("https://api.service.example:443/get_home_page_data").tag(tag).build()
                .execute(new GenericsCallback<HomePageBean>() {
            @Override
            public void onError(Call call, Exception e) {
                AppContext.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError("");
                    }
                });
            }

            @Override
            public void onResponse(final HomePageBean response) {
                AppContext.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        if (response != null) {
                            String error_code = response.getError_code();
                            if ("OK".equals(error_code)) {
                                callback.onSuccess(response);
                            } else {
                                callback.onError("");
                                DataController.showErrorWithoutOther(error_code, response.getMessage());
                            }
                        } else {
                            callback.onError(AppContext.getResource().getString(R.string.text_network_error));
                        }
                    }
                });
            }
        });

    }

}
