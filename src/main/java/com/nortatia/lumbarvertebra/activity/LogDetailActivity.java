/*
 * Shows the detail of one system log entry passed in through the launching Intent: its title, and
 * its content followed by a formatted completion time. loadData writes into the views looked up in
 * findView, so findView must have run first; setListener does nothing here. loadData also sizes a
 * placeholder view to the status bar height so the content sits below an overlapped status bar. A
 * private version check queries the server and, when a newer version code is reported, offers a
 * dialog that opens the store listing.
 */
package com.nortatia.lumbarvertebra.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.nortatia.lumbarvertebra.AppContext;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.activity.base.BaseActivity;
import com.nortatia.lumbarvertebra.javabean.SystemLogBean;
import com.nortatia.lumbarvertebra.javabean.resultbean.ResultForGetVersionBean;
import com.nortatia.lumbarvertebra.javabean.resultbean.RootResultBean;
import com.nortatia.lumbarvertebra.request.GenericsCallback;
import com.nortatia.lumbarvertebra.utils.CommonUtils;
import com.nortatia.lumbarvertebra.utils.DateUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Call;

public class LogDetailActivity extends BaseActivity {

    private View mId_statusBar_placeholder;
    private RelativeLayout mId_container;
    private TextView mId_tv_title;
    private ImageView mId_iv_picture;
    private TextView mId_tv_content;
    private TextView mId_submit_time;
    private TextView mId_bottom_tv;
    /**
     * Read from the launching Intent in loadData and null until then.
     */
    private SystemLogBean systemLogBean;

    /**
     * The extra key must match the one loadData reads back, and SystemLogBean must be Parcelable
     * because it is read with getParcelableExtra.
     */
    public static void newInstance(Activity context, SystemLogBean systemLogBean) {
        Intent intent = new Intent(context, LogDetailActivity.class);
        intent.putExtra("systemLogBean", systemLogBean);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This layout supplies every id that findView looks up.
        setContentView(R.layout.activity_log_detail);
    }

    @Override
    protected void findView() {
        mId_container = (RelativeLayout) findViewById(R.id.id_container);
        mId_tv_title = (TextView) findViewById(R.id.id_tv_title);
        mId_iv_picture = (ImageView) findViewById(R.id.id_iv_picture);
        mId_tv_content = (TextView) findViewById(R.id.id_tv_content);
        // This placeholder sits behind the header and gets the status bar height in loadData.
        mId_statusBar_placeholder = (View) findViewById(R.id.activity_log_detail_header_overlapped);

    }

    @Override
    protected void setListener() {

    }

    /**
     * The public signature taking a View is the one an android:onClick attribute in a layout can
     * call. It opens EvaluateDetailActivity with TYPE set to 11.
     */
    public void userProtocol(View view) {
        Intent intent=new Intent(this,EvaluateDetailActivity.class);
        intent.putExtra("TYPE",11);
        startActivity(intent);
    }

    @Override
    protected void loadData() {
        setTitle("日志详情");
        // getIdentifier returns 0 when the platform has no such dimension, and in that case the
        // placeholder keeps the height given in the layout.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        //判断是否有状态栏
        if (resourceId > 0) {
            //获取状态栏高度
            int statusBarHeight = getResources().getDimensionPixelSize(resourceId);
            // The existing params are changed and then set back, which makes the view lay itself
            // out again at the new height.
            ViewGroup.LayoutParams layoutParams = mId_statusBar_placeholder.getLayoutParams();
            layoutParams.height = statusBarHeight;
            mId_statusBar_placeholder.setLayoutParams(layoutParams);
        }

        // The activity must be started with this extra set, as newInstance does, because the lines
        // below read from the bean directly.
        systemLogBean = getIntent().getParcelableExtra("systemLogBean");
        mId_tv_title.setText(TextUtils.isEmpty(systemLogBean.getTitle()) ? "" : systemLogBean.getTitle());
        // An empty field becomes empty text, and a non-empty update_time must be numeric because
        // Long.valueOf throws NumberFormatException on anything else. For example, content "A"
        // with an empty update_time gives "A。【 完成时间： 】".
        String  content= String.format("%s。【 完成时间：%s 】"
                ,TextUtils.isEmpty(systemLogBean.getContent()) ? "" : systemLogBean.getContent()
                ,TextUtils.isEmpty(systemLogBean.getUpdate_time())?"":
                        DateUtils.getTime(Long.valueOf(systemLogBean.getUpdate_time())));
        mId_tv_content.setText(content);
    }

    /**
     * Returns at once without a network connection. Tagging the request with this activity lets it
     * be cancelled through that tag.
     */
    private void getCurrentVersion(final String device_type) {
        if (!isNetWorkConnected()) {
            return;
        }

        OkHttpUtils
                .get()
                .url("https://app.service.example:443/get_current_version")
                .addParams("device_type", device_type)
                .tag(this)
                .addHeader("User-Agent", AppContext.mUserAgent)
                .build()
                .execute(new GenericsCallback<RootResultBean<ResultForGetVersionBean>>() {

                    @Override
                    public void onError(Call call, Exception e) {
                        // A cancelled call returns here, and nothing follows for other errors
                        // either, so a failed check leaves the screen unchanged.
                        if (call.isCanceled()) {
                            return;
                        }
                    }

                    @Override
                    public void onResponse(final RootResultBean<ResultForGetVersionBean> rootResultBean) {
                        // A missing body or a missing error code ends the check without any
                        // message.
                        if (rootResultBean == null || rootResultBean.getErrorCode() == null) {
                            return;
                        }

                        // Only "OK" counts as success; any other code is passed with the server's
                        // message to showError.
                        if (rootResultBean.getErrorCode().equals("OK")) {
                            final ResultForGetVersionBean dataBean = rootResultBean.getResult();
                            if (dataBean != null) {
                                int nCurrentVerCode = dataBean.getVersionCode();
                                int mVersionCode = CommonUtils.getAppVersionCode(getApplicationContext());
                                // The prompt appears only when both codes are positive and the
                                // server's is strictly higher. Server 12 with installed 11
                                // prompts, while server 12 with installed 0 does not.
                                if (nCurrentVerCode > 0 && mVersionCode > 0 && nCurrentVerCode > mVersionCode) {
                                    new MaterialDialog.Builder(LogDetailActivity.this)
                                            .title("更新提示")
                                            .content(TextUtils.isEmpty(dataBean.getUpdateContent()) ? "有新版本了，请更新" : dataBean.getUpdateContent())
                                            .positiveText("立即更新")
                                            .negativeText("稍后再说")
                                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                                @Override
                                                public void onClick(MaterialDialog dialog, DialogAction which) {
                                                    dialog.dismiss();

                                                    // The market: link is opened by whichever installed
                                                    // app handles that scheme.
                                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                                    intent.setData(Uri.parse("market://details?id=com.nortatia.lumbarvertebra"));
                                                    startActivity(intent);
                                                }
                                            })
                                            .show();
                                }

                            }

                        } else {
                            showError(rootResultBean.getErrorCode(),rootResultBean.getMessage());
                        }
                    }

                });
    }

}
