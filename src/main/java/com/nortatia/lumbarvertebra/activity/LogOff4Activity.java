/*
 * Shows the page that follows a successful account unregister, with a white toolbar, a fixed title
 * and the right-hand action image hidden. Its one wired control, id_tv_log_off, posts a
 * LogoutEvent on the default EventBus, then opens HomeTabActivity with clear-top and new-task
 * flags and finishes itself.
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
import com.nortatia.lumbarvertebra.event.LogoutEvent;
import com.nortatia.lumbarvertebra.views.activitys.HomeTabActivity;
import com.zhy.http.okhttp.OkHttpUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * 注销成功后的页面
 */
public class LogOff4Activity extends BaseActivity implements View.OnClickListener
{
    private ImageView erweima;
    private TextView id_tv1;
    private TextView id_tv_download;
    private TextView id_tv_log_off;
    private RelativeLayout mId_rl_push_message;
    private RelativeLayout main_toolbar_layout;


    /**
     * Launches with no extras; LogOff3Activity calls this after the server accepts the unregister.
     */
    public static void newInstance(Activity mActivity)
    {
        Intent intent = new Intent(mActivity, LogOff4Activity.class);
        mActivity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_log_off4);
        setActionBarRightImgGone();
    }

    @Override
    protected void findView() {
        id_tv1 = (TextView) findViewById(R.id.id_tv1);
        id_tv_download = (TextView) findViewById(R.id.id_tv_download);
        id_tv_log_off   = (TextView) findViewById(R.id.id_tv_log_off);
        erweima = (ImageView) findViewById(R.id.id_iv_erweima);
        // Calls a method on the inherited toolbar view, so that view must already be bound when
        // findView runs.
        mToolbarRelativelayout.setBackgroundResource(R.color.white);
        TextView mActionBarTitle = (TextView) findViewById(R.id.toolbar_title);
        mActionBarTitle.setText("注销账号");
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void setListener() {
        id_tv_log_off.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The logout event is posted before the home screen is started and this page is
                // finished.
                EventBus.getDefault().post(new LogoutEvent());
                Intent intent =new Intent(LogOff4Activity.this, HomeTabActivity.class);
                // The two flags are distinct single bits, so adding them equals OR-ing them.
                // Clear-top removes the activities above an existing HomeTabActivity in the task.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP + Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
            }
        });
    }


    /**
     * Empty; clicks are handled by the anonymous listener that setListener attaches to
     * id_tv_log_off.
     */
    @Override
    public void onClick(View view )
    {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        OkHttpUtils.getInstance().cancelTag(LogOff4Activity.this);
    }


}
