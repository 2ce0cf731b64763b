/*
 * Base for app screens that fixes the order in which subclass hooks run in onCreate: a pre-super
 * hook, then content view, status bar, view binding and view setup. Resume, pause and destroy call
 * the framework first, then forward to abstract hooks, with resume and pause also reported to
 * MobclickAgent. Shared helpers check connectivity, show toasts on the UI thread, and map server
 * error codes to messages and navigation. Session errors go through a re-login that clears the
 * stored password and closes the screen.
 */
package com.nortatia.lumbarvertebra.views.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;

import butterknife.ButterKnife;

import com.umeng.analytics.MobclickAgent;
import com.nortatia.lumbarvertebra.AppContext;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.activity.RegisterActivity;
import com.nortatia.lumbarvertebra.utils.IntentUtil;
import com.nortatia.lumbarvertebra.utils.NetUtils;
import com.nortatia.lumbarvertebra.utils.StatusBarUtil;
import com.nortatia.lumbarvertebra.utils.ToastUtils;

public abstract class BaseActivity extends AppCompatActivity {

    public abstract void dealEventBeforeSuper(Bundle savedInstanceState);

    public abstract void setContentViewOnCreate();

    public abstract void initializeView();

    public abstract void viewOnResume();

    public abstract void viewOnPause();

    public abstract void viewOnDestroy();


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Runs before super.onCreate, so this hook must not rely on anything the framework
        // prepares in onCreate.
        dealEventBeforeSuper(savedInstanceState);
        super.onCreate(savedInstanceState);
        //初始化VIEW
        setContentViewOnCreate();
        setStatusBar();
        // Binding must follow setContentViewOnCreate so the views exist, and must come before
        // initializeView, which uses the bound fields.
        initThirdLibrary();
        initializeView();
    }


    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        viewOnResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        viewOnPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        viewOnDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see the newest one, not the one that
        // first started the activity.
        setIntent(intent);
    }

    /**
     *  初始化使用的第三方库
     */
    protected void initThirdLibrary() {
        ButterKnife.bind(this);
    }

    /**
     * 设置状态栏风格管理
     */
    protected void setStatusBar() {
        StatusBarUtil.setColor(this, getResources().getColor(R.color.color_white), 0);
        StatusBarUtil.setLightMode(this);
    }

    public boolean isNetWorkConnected() {
        // Shows the network error toast before returning false, so callers need not show their
        // own.
        if (!NetUtils.isConnected(this)) {
            showNetErrorToast();
            return false;
        }
        return true;
    }

    public void showNetErrorToast() {
        showToastShort("网络异常，请检查网络");
    }

    /**
     * No-op here, as is dissmissProgress; subclasses may override both.
     */
    public void showProgress(String tipMessage) {
    }

    public void dissmissProgress() {
    }

    public void showToastShort(final String tipMessage) {
        // Posting to the UI thread lets this be called from background callbacks.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.shortToast(tipMessage);
            }
        });
    }

    /**
     * Clears the saved password and the login flag, opens the login screen and finishes this
     * activity.
     */
    private void reLogin() {
        AppContext.getPreferences().removePassword();
        AppContext.getPreferences().setLogin(false);
        IntentUtil.toLoginActivity(this);
        this.finish();
    }

    public void showError(final String errorCode, final String errorMessage) {
        // A null or empty message returns before the code is checked, so no toast, re-login or
        // navigation happens. Otherwise errorCode must be non-null, since equals is called on it.
        if (TextUtils.isEmpty(errorMessage)) {
            return;
        }
        if (errorCode.equals("E_FAIL")) {
            //一般错误！
            showToastShort(TextUtils.isEmpty(errorMessage) ? "一般错误" : errorMessage);
        } else if (errorCode.equals("E_INVALID_PARAM")) {
            //参数错误！
            showToastShort(TextUtils.isEmpty(errorMessage) ? "参数错误" : errorMessage);
        } else if (errorCode.equals("E_SESSION_TIMEOUT")) {
            //登陆过期,需要手动登录下
            AppContext.getPreferences().setLogin(false);
            showToastShort("登陆过期，请重新登录");
            // The login flag was set false just above; reLogin clears it again, along with the
            // password, and finishes the screen.
            reLogin();
        } else if (errorCode.equals("E_KICK_OFF")) {
            //已在别处登录，被踢下线
            AppContext.getPreferences().setLogin(false);
            showToastShort("已在别处登录，被踢下线");
            reLogin();
        } else if (errorCode.equals("E_NOT_LOGIN")) {
            //未登录！
            AppContext.getPreferences().setLogin(false);
            showToastShort("未登录");
            reLogin();
        } else if (errorCode.equals("E_NEED_VIP")) {
            //需成为VIP用户
            showToastShort("升级为VIP，才能使用此功能");
            IntentUtil.toPayMemberActivity(getActivity());
        } else if (errorCode.equals("E_PERMISSION_DENIED")) {
            //未授权的操作
            showToastShort("未授权的操作");
        } else if (errorCode.equals("E_USER_NOT_EXIST")) {
            showToastShort("用户不存在，请注册");
            // Opens registration and closes the current screen.
            startActivity(new Intent(this, RegisterActivity.class));
            finish();

        } else {
            //请求出错
            showToastShort(TextUtils.isEmpty(errorMessage) ? "请求出错了！" : errorMessage);
        }
    }

    /**
     * Returns this activity; subclasses override it to supply the activity used for navigation and
     * event bus registration.
     */
    protected Activity getActivity() {
        return this;
    }

    public void nothingClick(View view) {

    }
}
