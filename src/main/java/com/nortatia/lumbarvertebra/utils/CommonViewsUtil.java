/*
 * Builds and immediately shows MaterialDialog instances from a caller-supplied Context, with one
 * static method per dialog shape: a plain two-button prompt, a confirm prompt with a
 * positive-button callback, an indeterminate progress spinner, a dialog wrapping a layout
 * resource, and a prompt with callbacks on both buttons. No method returns the dialog it shows, so
 * a caller that must dismiss or update one has to build it itself. The Context must be able to
 * host a window, such as an Activity.
 */
package com.nortatia.lumbarvertebra.utils;

import android.content.Context;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;

/**
 * 公用对话框工具类
 * 使用materialdialogs
 */

public class CommonViewsUtil {
    Context context;

    public static void getDialog(Context mContext) {
        new MaterialDialog.Builder(mContext)
                .title("标题")
                .content("只是一个对话框")
                .positiveText("确定")
                .negativeText("取消")
                .show();
    }

    public static void getDialog1(Context mContext) {
        new MaterialDialog.Builder(mContext)
                .title("提示")
                .content("现在结束，将无法保存数据")
                .positiveText("确定")
                .negativeText("取消")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {

                    }
                })
                .show();
    }

    public static void getProgressDialog(Context mContext) {
        // progress(true, 0) selects an indeterminate spinner, so the max of 0 is not used; there
        // are no buttons, and the content text is centered.
        new MaterialDialog.Builder(mContext)
                .progress(true, 0)
                .contentGravity(GravityEnum.CENTER)
                .content("正在请求数据")
                .show();
    }

    public static void getCustomerViewDialog(Context mContext, int id) {
        // customView(id, false) inflates the layout resource id as the whole dialog body; false
        // keeps it out of a scroll wrapper, so a tall layout only scrolls if it scrolls by itself.
        new MaterialDialog.Builder(mContext)
                .customView(id, false)
                .show();
    }

    public static void getADialog(Context mContext, int id) {
        new MaterialDialog.Builder(mContext)
                .title("提示")
                .content("确定执行？")
                .negativeText("取消")
                .positiveText("确定")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {

                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {

                    }
                })
                .show();
    }
}
