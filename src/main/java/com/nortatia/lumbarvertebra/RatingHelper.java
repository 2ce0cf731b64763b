/*
 * Decides when to ask the user to rate the app, and shows that request. appLaunched is meant to
 * run on each launch. It keeps a launch counter, a cycle start time in seconds and a rated flag in
 * a private preferences file, and it calls showRateDialog once the values from before this launch
 * reach a threshold. Both dialog buttons restart the count from zero and the time from now; the
 * rate button also sets the flag and opens the market page. The builder and the shown dialog live
 * in shared static fields, which the button handlers and the dismiss listener clear.
 */
package com.nortatia.lumbarvertebra;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.nortatia.lumbarvertebra.utils.IntentUtil;

public class RatingHelper {
    /**
     * Five days in seconds, matching the seconds stored under KEY_APP_LAUNCH_TIME. Once this much
     * time has passed since the cycle start, a prompt is due even after few launches.
     */
    private static final long LAUNCHES_UNTIL_PROMPT_TIME = 5L * 24 * 60 * 60;// 5天内
    private static final int LAUNCHES_UNTIL_PROMPT = 10;
    /**
     * A cycle ends after 90 days or 180 counted launches, whichever comes first. appLaunched then
     * restarts the count and the time and clears the rated flag, so a user who has already rated
     * can be asked again.
     */
    private static final long LOOP_MAX_PROMPT_TIME = 90L * 24 * 60 * 60;// 90天内
    private static final int LOOP_MAX_PROMPT = 180;

    private static final String PREF_NAME = "RatingPrefs";
    private static final String KEY_APP_LAUNCH_TIME = "app_launch_time"; // 单位:秒
    private static final String KEY_APP_LAUNCH_COUNT = "app_launch_count";
    private static final String KEY_DONT_SHOW_AGAIN = "dont_show_again";
    private static final String KEY_RATE_CLICKED = "rate_clicked"; // 点了立刻去打分

    public static void appLaunched(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        long curLaunchTime = System.currentTimeMillis() / 1000;
        // -1 means no start time has been stored yet, so the first launch starts the cycle now
        // with zero elapsed time.
        long firstLaunchTime = prefs.getLong(KEY_APP_LAUNCH_TIME, -1);
        if (firstLaunchTime == -1) {
            editor.putLong(KEY_APP_LAUNCH_TIME, curLaunchTime);
            firstLaunchTime = curLaunchTime;
        }

        // 已经启动的次数
        long launchCount = prefs.getLong(KEY_APP_LAUNCH_COUNT, 0);
        // 是否点击了 评分
        boolean isRateClick = prefs.getBoolean(KEY_RATE_CLICKED, false);
        // 是否达到最大启动的次数
        boolean isReachMaxLoopCount = launchCount >= LOOP_MAX_PROMPT;
        // 是否已经超过最大提醒周期
        boolean isBeyondCycleTime = (curLaunchTime - firstLaunchTime) >= LOOP_MAX_PROMPT_TIME;
        // 1.仍在当前评分周期内，累加启动次数
        if (!isReachMaxLoopCount && !isBeyondCycleTime) {
            editor.putLong(KEY_APP_LAUNCH_COUNT, launchCount + 1);
        } else { // 2.可以重新进入评分循环
            // Reset branch: with a stored count of 180, the count goes back to 0 and the start
            // time to now. The rated flag is cleared here too, so the prompt check below no longer
            // skips this user.
            editor.putLong(KEY_APP_LAUNCH_COUNT, 0);
            editor.putLong(KEY_APP_LAUNCH_TIME, curLaunchTime);
            isRateClick = false;
            editor.putBoolean(KEY_RATE_CLICKED, isRateClick);
        }
        editor.apply();
        boolean isDontShow = prefs.getBoolean(KEY_DONT_SHOW_AGAIN, false);
        // 按本次启动前记录的次数和时间判断是否提示
        if (!isRateClick && !isDontShow) {// 点了立刻去评分的不管, 一直不再提示的也不管
            // Uses the count and start time read before this launch's update, so ten earlier
            // launches make the eleventh one prompt. A reset launch also uses the old values, so a
            // stored count of 180 still prompts on that launch.
            if (launchCount >= LAUNCHES_UNTIL_PROMPT || (curLaunchTime - firstLaunchTime) >= LAUNCHES_UNTIL_PROMPT_TIME)
                showRateDialog(context);
        }
    }

    /**
     * Shared between calls and the dialog callbacks. showRateDialog replaces the builder on each
     * call, but a dialog that is already held is shown again instead of a new one being built.
     */
    static MaterialDialog.Builder mdBuilder;
    static MaterialDialog materialDialog;
    public static void showRateDialog(final Context context) {
        mdBuilder = new MaterialDialog.Builder(context);
        mdBuilder.title("请给伸腰评个分 ^_^")
                .content("如果您喜欢伸腰，请再花一点时间给它最新版本写个五星好评，" +
                        "鼓励我们进一步完善伸腰服务好大家。\n" +
                        "\n如有使用问题，请到“我的”页面中列表项“联系客服”解决。" +
                        "\n\n感谢您的鞭策和支持！")
                .positiveText("现在评分").neutralText("稍后提醒")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction dialogAction) {
                        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Activity.MODE_PRIVATE);
                        SharedPreferences.Editor editor = prefs.edit();
                        // Restarting the cycle and setting the rated flag make appLaunched skip
                        // prompts until a cycle limit clears the flag.
                        editor.putLong(KEY_APP_LAUNCH_COUNT, 0);
                        editor.putLong(KEY_APP_LAUNCH_TIME, System.currentTimeMillis() / 1000);
                        editor.putBoolean(KEY_RATE_CLICKED, true);
                        editor.apply();
                        openAppRating(context);
                        materialDialog.dismiss();
                        materialDialog = null;
                        mdBuilder = null;
                    }
                })

                .onNeutral(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction dialogAction) {
                        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Activity.MODE_PRIVATE);
                        SharedPreferences.Editor editor = prefs.edit();
                        // The later button only restarts the count and the time, so the prompt
                        // returns after another ten launches or five days; the rated flag is left
                        // as it is.
                        editor.putLong(KEY_APP_LAUNCH_COUNT, 0);
                        editor.putLong(KEY_APP_LAUNCH_TIME, System.currentTimeMillis() / 1000);
                        editor.apply();
                        materialDialog.dismiss();
                        materialDialog = null;
                        mdBuilder = null;
                    }
                })
                .canceledOnTouchOutside(false)
                .dismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Clears the fields only if the dismissed dialog is the one held, so an
                        // older dialog closing later does not drop a newer one.
                        if (materialDialog == dialog) {
                            materialDialog = null;
                            mdBuilder = null;
                        }
                    }
                });
        if (materialDialog != null) {
            if (!materialDialog.isShowing()) {
                materialDialog.show();
            }
        } else {
            if (mdBuilder != null) {
                materialDialog = mdBuilder.build();
                materialDialog.show();
            }
        }
    }

    private static void openAppRating(Context context) {
        // The cast requires the context passed to showRateDialog to be an Activity; any other
        // Context throws ClassCastException here.
        IntentUtil.toMarket((Activity) context);
    }
}
