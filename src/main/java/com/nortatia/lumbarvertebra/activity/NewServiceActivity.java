/*
 * Shows a customer-service QR image and lets the user copy a service account code to the
 * clipboard. The findView, setListener and loadData overrides bind the views and set the toolbar
 * title, attach the copy listener, and start the fetch. A successful GET response stores an
 * InviteInfoBean in inviteInfoBean, which both the image load and the copy action read. Requests
 * are tagged with the activity so onDestroy can cancel them.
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
import com.nortatia.lumbarvertebra.javabean.InviteInfoBean;
import com.nortatia.lumbarvertebra.javabean.resultbean.RootResultBean;
import com.nortatia.lumbarvertebra.request.GenericsCallback;
import com.nortatia.lumbarvertebra.utils.ClipboardUtils;
import com.nortatia.lumbarvertebra.utils.GlideUtils;
import com.nortatia.lumbarvertebra.utils.NetUtils;
import com.nortatia.lumbarvertebra.utils.ToastUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Call;

public class NewServiceActivity extends BaseActivity implements View.OnClickListener {
    private TextView id_tv1;
    private TextView copy, id_tv_download;
    private ImageView erweima;
    /**
     * Null until a response with error code OK and a non-null result arrives; while it is null the
     * copy action puts nothing on the clipboard.
     */
    private InviteInfoBean inviteInfoBean;
    private RelativeLayout mId_rl_push_message, main_toolbar_layout;
    /**
     * Starts this screen from the given activity with an intent carrying no extras.
     */
    public static void newInstance(Activity context) {
        Intent intent = new Intent(context, NewServiceActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_service);
        setActionBarRightImgGone();

    }

    @Override
    protected void findView() {
        id_tv1 = (TextView) findViewById(R.id.id_tv1);

        copy = (TextView) findViewById(R.id.id_tv_copy);
        id_tv_download = (TextView) findViewById(R.id.id_tv_download);
        erweima = (ImageView) findViewById(R.id.id_iv_erweima);

        mToolbarRelativelayout.setBackgroundResource(R.color.white);
        TextView title = ((TextView) findViewById(R.id.toolbar_title));
        title.setText("产品建议");
    }

    @Override
    protected void setListener() {
        copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtils.shortToast("复制客服微信账号成功！");
                if (inviteInfoBean != null) {
                    // getCs_user_code is both the copied text and, in getServiceQrCode, the image
                    // address.
                    ClipboardUtils.copy(inviteInfoBean.getCs_user_code(), NewServiceActivity.this);
                }
            }
        });
    }

    @Override
    protected void loadData() {
        getServiceQrCode();
    }

    @Override
    public void onClick(View v) {






    }



    /**
     * 获取客服二维码
     *
     */
    private void getServiceQrCode() {
        // Without a connection no request is sent, so inviteInfoBean stays null and the image view
        // keeps its current content.
        if (!NetUtils.isConnected(this)) {
            showNetErrorToast();
            return;
        }
        // Tagging the request with this activity is what lets onDestroy cancel it with cancelTag.
        OkHttpUtils
                .get()//
                .url("https://api.backend.example:443/get_cs_qrcode")
                .tag(this)//
                .build().execute(new GenericsCallback<RootResultBean<InviteInfoBean>>() {

            @Override
            public void onError(Call call, Exception e) {
                // A cancelled call, such as one cancelled in onDestroy, is dropped silently
                // instead of showing a network error.
                if (call.isCanceled()) {
                    return;
                }
                showNetErrorToast();
            }

            @Override
            public void onResponse(final RootResultBean<InviteInfoBean> resultCodeMessageBean) {
                if (null == resultCodeMessageBean) {
                    return;
                }
                // A response with a null error code is ignored. Only the exact string OK counts as
                // success, and any other code is passed with its message to showError.
                if (null != resultCodeMessageBean.getErrorCode()) {
                    if (resultCodeMessageBean.getErrorCode().equals("OK")) {
                        inviteInfoBean = resultCodeMessageBean.getResult();
                        if (null != inviteInfoBean) {
                            // Loads the image into erweima, with default_square as the default
                            // image.
                            GlideUtils.setImageDefault(NewServiceActivity.this, inviteInfoBean.getCs_user_code(),R.mipmap.default_square, erweima);
                        }
                    } else {
                        showError(resultCodeMessageBean.getErrorCode(), resultCodeMessageBean.getMessage());
                    }
                }
            }

        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any request still running under this tag so its callback does not reach the
        // destroyed activity.
        OkHttpUtils.getInstance().cancelTag(this);
    }
}
