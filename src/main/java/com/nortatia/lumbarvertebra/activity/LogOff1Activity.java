/*
 * First screen of the account cancellation flow. It sets the toolbar title, gives the back button
 * the job of closing the screen, and gives the log-off button the job of opening LogOff2Activity.
 * It loads no data, and on destroy it cancels any HTTP requests tagged with this activity.
 */
package com.nortatia.lumbarvertebra.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.activity.base.BaseActivity;
import com.zhy.http.okhttp.OkHttpUtils;

public class LogOff1Activity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout mId_rl_push_message;
    private TextView id_tv_back;
    private TextView id_tv_download;
    private ImageView erweima;
    private TextView id_tv1;
    private RelativeLayout main_toolbar_layout;
    private TextView id_tv_log_off;

    /**
     * Starts the screen from the given Activity with no extras or flags.
     */
    public static void newInstance(Activity context) {
        Intent mIntent = new Intent(context, LogOff1Activity.class);
        context.startActivity(mIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_log_off);
        setActionBarRightImgGone();
    }

    @Override
    protected void findView() {


        id_tv1 = (TextView) findViewById(R.id.id_tv1);
        id_tv_back = (TextView) findViewById(R.id.id_tv_back);
        id_tv_download = (TextView) findViewById(R.id.id_tv_download);
        id_tv_log_off = (TextView) findViewById(R.id.id_tv_log_off);
        erweima = (ImageView) findViewById(R.id.id_iv_erweima);

        // mToolbarRelativelayout belongs to the base activity and must already be assigned when
        // findView runs.
        mToolbarRelativelayout.setBackgroundResource(R.color.white);
        TextView toolbar_title=(TextView)findViewById(R.id.toolbar_title);
        toolbar_title.setText("注销账号");
    }

    @Override
    protected void setListener() {
        id_tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back only closes this screen; it does not affect the rest of the flow.
                finish();
            }
        });
        id_tv_log_off.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This screen stays in the back stack under the next step, so leaving step two
                // returns here.
                LogOff2Activity.newInstance(LogOff1Activity.this);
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

    /**
     * Required by the listener interface; the clicks are handled by the anonymous listeners set in
     * setListener.
     */
    @Override
    public void onClick(View v) {

    }

}
