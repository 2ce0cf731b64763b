/*
 * Routes JPush broadcasts by action. A registration id, a notification arrival, a rich-push
 * callback or a connection change is only logged. A custom message is passed to processMessage and
 * then opens MainActivity with the same extras. When the user opens a notification, its
 * EXTRA_EXTRA JSON picks the target: a web page in WebViewActivity, or a post in
 * CTDetailedActivity or PostDetailedActivity, with MainActivity as the default. Every activity
 * start uses NEW_TASK | CLEAR_TOP because it comes from a receiver context.
 */
package com.nortatia.lumbarvertebra.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.activity.CTDetailedActivity;
import com.nortatia.lumbarvertebra.activity.MainActivity;
import com.nortatia.lumbarvertebra.activity.PostDetailedActivity;
import com.nortatia.lumbarvertebra.activity.WebViewActivity;
import com.nortatia.lumbarvertebra.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class MyJpushReceiver extends BroadcastReceiver {

    private static final String TAG = "JPush";

    @Override
    public void onReceive(Context context, Intent intent) {
        // bundleToString and most branches read this bundle directly, so incoming intents are
        // expected to carry extras.
        Bundle bundle = intent.getExtras();
        LogUtil.i("[MyJpushReceiver] onReceive - " + intent.getAction() + ", extras: " + bundleToString(bundle));

        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
            LogUtil.i("[MyJpushReceiver] 接收Registration Id : " + regId);

        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            LogUtil.i("[MyJpushReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
            processMessage(context, bundle);
            // All push extras are copied into MainActivity's intent; CLEAR_TOP clears the
            // activities above an existing MainActivity in its task instead of stacking a new copy
            // on them.
            Intent msgIntent = new Intent(context, MainActivity.class);
            msgIntent.putExtras(bundle);
            msgIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(msgIntent);

        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {

            LogUtil.i("[MyJpushReceiver] 接收到推送下来的通知");

            // Bundle.getInt returns 0 if the notification id extra is absent.
            int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);

            LogUtil.i("[MyJpushReceiver] 接收到推送下来的通知的ID: " + notifactionId);

        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            LogUtil.i("[MyJpushReceiver] 用户点击打开了通知");
            // 自定义跳转
            String extraStr = bundle.getString(JPushInterface.EXTRA_EXTRA);
            JSONObject extraJson = null;
            try {
                // If parsing throws JSONException, extraJson stays null and no activity is
                // started.
                extraJson = new JSONObject(extraStr);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (extraJson != null) {
                // optString returns "" for a missing key, so a push with no type goes to the else
                // branch and, matching no case, opens MainActivity.
                String type = extraJson.optString("type");
                if (TextUtils.equals(type, "web")) {
                    // 网页
                    String url = extraJson.optString("url");
                    Intent it = new Intent(context, WebViewActivity.class);
                    it.putExtra("url", url);
                    // Title falls back in order: JSON title, then the notification's EXTRA_TITLE,
                    // then the app name; e.g. with no JSON title and no EXTRA_TITLE the page is
                    // titled with R.string.app_name.
                    String title = extraJson.optString("title");
                    if (TextUtils.isEmpty(title)) {
                        title = bundle.getString(JPushInterface.EXTRA_TITLE);
                    }
                    if (TextUtils.isEmpty(title)) {
                        title = context.getString(R.string.app_name);
                    }
                    it.putExtra("title", title);
                    it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(it);
                } else {
                    // Read before the type checks; "" when the JSON has no post_id.
                    String id = extraJson.optString("post_id");
                    // REPLY_MED_IMAGE and NEW_MED_IMAGE both open CTDetailedActivity with the post
                    // id; REPLY_FORUM opens PostDetailedActivity.
                    if (TextUtils.equals(type, "REPLY_MED_IMAGE")) {
                        Intent resultIntent = new Intent(context, CTDetailedActivity.class);
                        resultIntent.putExtra("post_id", id);
                        resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(resultIntent);
                    } else if (TextUtils.equals(type, "REPLY_FORUM")) {
                        Intent resultIntent = new Intent(context, PostDetailedActivity.class);
                        resultIntent.putExtra("post_id", id);
                        resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(resultIntent);
                    } else if (TextUtils.equals(type, "NEW_MED_IMAGE")) {
                        // 新带阅影像
                        Intent resultIntent = new Intent(context, CTDetailedActivity.class);
                        resultIntent.putExtra("post_id", id);
                        resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(resultIntent);
                    } else {
                        // 默认进主页面
                        Intent resultIntent = new Intent(context, MainActivity.class);
                        resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(resultIntent);
                    }
                }
            }

        } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
            LogUtil.i("[MyJpushReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));

        } else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
            // The connection state is read from the intent itself, defaulting to false when the
            // extra is missing.
            boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
            LogUtil.e("[MyJpushReceiver]" + intent.getAction() + " connected state change to " + connected);
        } else {
            LogUtil.i("[MyJpushReceiver] Unhandled intent - " + intent.getAction());
        }
    }

    // 将所有的 intent extra 数据拼成字符串
    private static String bundleToString(Bundle bundle) {
        // Each key is read with its own type: the notification id as int and the connection flag
        // as boolean, because Bundle.getString returns null for values that are not Strings.
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }

    private void processMessage(Context context, Bundle bundle) {
    }

}
