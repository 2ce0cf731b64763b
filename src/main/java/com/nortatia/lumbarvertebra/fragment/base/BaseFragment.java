/*
 * Base class for the app's fragments. It registers with EventBus while the fragment is started and
 * gives subclasses toast helpers that post to the UI thread. showError maps server error codes to
 * messages and, for some codes, to navigation: login, registration or the membership payment
 * screen. isNetWorkConnected combines the connectivity check with the error toast.
 */
package com.nortatia.lumbarvertebra.fragment.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.nortatia.lumbarvertebra.AppContext;
import com.nortatia.lumbarvertebra.activity.RegisterActivity;
import com.nortatia.lumbarvertebra.javabean.eventbean.EventMyBaseBean;
import com.nortatia.lumbarvertebra.utils.IntentUtil;
import com.nortatia.lumbarvertebra.utils.NetUtils;
import com.nortatia.lumbarvertebra.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Fragment 基类
 */
public class BaseFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    public BaseFragment() {
    }

    public static BaseFragment newInstance(String param1, String param2) {
        BaseFragment fragment = new BaseFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering in onStart and unregistering in onStop means events are delivered only while
        // the fragment is started.
        EventBus.getDefault().register(this);
    }


    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void showToastShort(final String tipMessage) {
        // When the fragment has no activity, the toast is dropped. runOnUiThread lets callers on
        // background threads, such as network callbacks, use this method.
        if (getActivity() != null){
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.shortToast(tipMessage);
                }
            });
        }
    }

    public void showNetErrorToast() {
        showToastShort("网络异常，请检查网络");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMyBaseBean event) {
    }

    public void showError(String errCode, String errInfo) {
        // An empty errCode returns before any branch. An empty errInfo still reaches the code
        // checks, which fall back to default text where needed.
        if (TextUtils.isEmpty(errCode)) {
            return;
        }
        if (errCode.equals("E_FAIL")) {
            showToastShort(TextUtils.isEmpty(errInfo) ? "一般错误" : errInfo);
        } else if (errCode.equals("E_INVALID_PARAM")) {
            showToastShort(TextUtils.isEmpty(errInfo) ? "参数错误" : errInfo);
        } else if (errCode.equals("E_SESSION_TIMEOUT")) {
            // The three session codes each show a toast and then clear the login state through
            // reLogin.
            showToastShort("登陆过期，请重新登录");
            reLogin();
        } else if (errCode.equals("E_KICK_OFF")) {
            showToastShort("已在别处登录，被踢下线");
            reLogin();
        } else if (errCode.equals("E_NOT_LOGIN")) {
            showToastShort("未登录");
            reLogin();
        } else if (errCode.equals("E_PERMISSION_DENIED")) {
            showToastShort("未授权的操作");
        } else if (errCode.equals("E_USER_NOT_EXIST")) {
            showToastShort("用户不存在，请注册");
            if (getActivity() != null) {
                // Sends the user to registration and closes the current activity. Both steps are
                // skipped when the fragment is detached.
                startActivity(new Intent(getActivity(), RegisterActivity.class));
                getActivity().finish();
            }
        } else if (errCode.equals("E_NEED_VIP")) {
            showToastShort("升级为VIP，才能使用此功能");
            IntentUtil.toPayMemberActivity(getActivity());
        } else {
            showToastShort(TextUtils.isEmpty(errInfo) ? "网络异常，请检查网络" : errInfo);
        }
    }

    private void reLogin() {
        // Both flags are cleared before navigating, so the stored login state reads as logged out
        // even when the fragment is detached and no navigation happens.
        AppContext.getPreferences().setFirstLogin(false);
        AppContext.getPreferences().setLogin(false);
        if (getActivity() != null) {
            IntentUtil.toLoginActivity(getActivity());
            if (getActivity() != null)
                getActivity().finish();
        }
    }

    /**
     * 网络是否连接
     */
    public boolean isNetWorkConnected() {
        // On false, the network toast has already been shown, so callers can simply return.
        if (NetUtils.isConnected(getActivity())) {
            return true;
        } else {
            showNetErrorToast();
            return false;
        }
    }
}
