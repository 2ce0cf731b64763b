/*
 * Base activity for the chat screens. Each resume clears pending chat notifications through the
 * HXSDKHelper notifier. Subclasses get shared helpers for toasts and for turning server error
 * codes into user messages. showError picks a toast for each code. The session-expired, kicked-off
 * and not-logged-in codes also run reLogin, which clears saved credentials and opens the login
 * screen. The user-not-exist code opens registration instead.
 */
package com.nortatia.lumbarvertebra.utils.huanxin;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;

import com.nortatia.lumbarvertebra.AppContext;
import com.nortatia.lumbarvertebra.activity.RegisterActivity;
import com.nortatia.lumbarvertebra.utils.IntentUtil;
import com.nortatia.lumbarvertebra.utils.ToastUtils;
import com.nortatia.lumbarvertebra.utils.huanxin.applib.controller.HXSDKHelper;

public class BaseActivity extends FragmentActivity{

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onresume时，取消notification显示
        HXSDKHelper.getInstance().getNotifier().reset();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Takes a View so layouts can bind it as an android:onClick handler; it only closes this
     * screen.
     */
    public void back(View view){
        finish();
    }

    public void showError(String errorCode, String msg){
        // An empty code shows nothing. An empty message still reaches the code checks, which
        // fall back to default text where needed.
        if (TextUtils.isEmpty(errorCode)){
            return;
        }
        if (errorCode.equals("E_FAIL")) {
            showToastShort(TextUtils.isEmpty(msg) ? "一般错误" : msg);
        }else if (errorCode.equals("E_INVALID_PARAM")) {
            showToastShort(TextUtils.isEmpty(msg) ? "参数错误" : msg);
        }else if (errorCode.equals("E_SESSION_TIMEOUT")) {
            // Each of these three codes shows fixed text and ignores msg, then forces a fresh
            // login.
            showToastShort("登陆过期，请重新登录");
            reLogin();
        }else if (errorCode.equals("E_KICK_OFF")) {
            showToastShort("已在别处登录，被踢下线");
            reLogin();
        }else if (errorCode.equals("E_NOT_LOGIN")) {
            showToastShort("未登录");
            reLogin();
        }else if (errorCode.equals("E_PERMISSION_DENIED")) {
            showToastShort("未授权的操作");
        }else if (errorCode.equals("E_USER_NOT_EXIST")) {
            // This screen is finished after registration starts, so back does not return to it.
            showToastShort("用户不存在，请注册");
            startActivity(new Intent(this, RegisterActivity.class));
            finish();
        }else{
            showToastShort(TextUtils.isEmpty(msg) ? "请求出错了！" : msg);
        }

    }

    /**
     * Removes the saved password and the login flag before opening login, so a later start does
     * not treat the user as signed in. Finishing afterwards takes this screen off the back stack.
     */
    private void reLogin(){
        AppContext.getPreferences().removePassword();
        AppContext.getPreferences().setLogin(false);
        IntentUtil.toLoginActivity(this);
        finish();
    }

    /**
     * Posts to the UI thread, so callbacks running on worker threads can call this directly. msg
     * is final so the Runnable can capture it.
     */
    public void showToastShort(final String msg){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.shortToast(msg);
            }
        });
    }

    public void showNetErrorToast(){
        showToastShort("网络异常，请检查网络");
    }
}
