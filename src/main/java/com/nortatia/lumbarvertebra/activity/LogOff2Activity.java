/*
 * Second step of the account cancellation flow: the user must tick an agreement checkbox and then
 * confirm in a dialog before LogOff3Activity opens. The listener installed in setListener uses
 * views looked up in findView, so findView must run first. Like the first step, it loads no data
 * and cancels its tagged HTTP requests on destroy.
 */
package com.nortatia.lumbarvertebra.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.activity.base.BaseActivity;
import com.zhy.http.okhttp.OkHttpUtils;

public class LogOff2Activity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout mId_rl_push_message;
    private TextView copy;
    private ImageView erweima;
    private TextView id_tv1;
    private TextView id_tv_download;
    private RelativeLayout main_toolbar_layout;

    /**
     * Starts the screen from the given Activity with no extras.
     */
    public static void newInstance(Activity context) {
        Intent mIntent = new Intent(context, LogOff2Activity.class);
        context.startActivity(mIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_log_off2);
        setActionBarRightImgGone();
    }

    @Override
    protected void findView() {


        id_tv1 = (TextView) findViewById(R.id.id_tv1);
        id_tv_download = (TextView) findViewById(R.id.id_tv_download);
        id_tv_log_off = (TextView) findViewById(R.id.id_tv_log_off);
        erweima = (ImageView) findViewById(R.id.id_iv_erweima);

        mToolbarRelativelayout.setBackgroundResource(R.color.white);
        // The checkbox gates the log-off button, and its state is read only when the button is
        // clicked.
        register_agree_button_view = (CheckBox) findViewById(R.id.register_agree_button_view);
        TextView toolbar_title=(TextView)findViewById(R.id.toolbar_title);
        toolbar_title.setText("注销账号");
    }
    /**
     * These are ordinary instance fields, declared after findView but assigned there like the
     * others.
     */
    private TextView id_tv_log_off;
    private CheckBox register_agree_button_view;

    @Override
    protected void setListener() {
        id_tv_log_off.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the box is unchecked, the click stops here with a short toast asking the user
                // to read and agree to the cancellation notice, and no dialog is built.
                if (!register_agree_button_view.isChecked()){
                    showToastShort("请先阅读并同意伸腰账号注销须知");
                    return;
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(LogOff2Activity.this);
                //    设置对话框的内容
                builder.setMessage("确认注销您的账号吗？");
                //    设置对话框的标题
                builder.setTitle("提示");
                //    “我再想想”按钮：关闭对话框
                builder.setPositiveButton("我再想想", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                });
                // “确认注销”按钮：进入下一步
                builder.setNegativeButton("确认注销", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // The third step opens before the dialog is dismissed. This activity stays
                        // underneath it, so going back returns to this screen.
                        LogOff3Activity.newInstance(LogOff2Activity.this);
                        dialog.dismiss();

                    }
                });

                // A new dialog is built on every click that passes the checkbox test.
                AlertDialog dialog = builder.create();
                // 显示对话框
                dialog.show();
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling by this tag stops pending requests from calling back into a destroyed screen.
        OkHttpUtils.getInstance().cancelTag(this);
    }


    @Override
    protected void loadData() {

    }

    @Override
    public void onClick(View v) {

    }

}
