package com.nortatia.lumbarvertebra.utils.tengxunim;

import android.text.TextUtils;

import com.nortatia.lumbarvertebra.AppContext;
import com.nortatia.lumbarvertebra.common.Common;
import com.nortatia.lumbarvertebra.javabean.ResultForGetTimSdkAppId;
import com.nortatia.lumbarvertebra.javabean.resultbean.RootResultBean;
import com.nortatia.lumbarvertebra.request.GenericsCallback;
import com.nortatia.lumbarvertebra.thirdutils.jpush.PushMessageReceiverImpl;
import com.nortatia.lumbarvertebra.utils.MyLogUtils;
import com.nortatia.lumbarvertebra.utils.TXYUtils;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMOfflinePushToken;
import com.tencent.imsdk.TIMSdkConfig;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Call;

/**
 * 腾讯云IM: fetches the user's IM account (sdkappid, identifier, usersig) from the app's server,
 * starts the IM SDK with it and logs in; registers the phone's push id for offline messages.
 */
public class TengXunIMHelper {

    /**
     * The certificate id of the vivo push channel in the IM console (YOUR_VIVO_PUSH_BUSSID).
     */
    private static final long VIVO_PUSH_BUSSID = 0;

    /**
     * How an IM login ended.
     */
    public interface ONTXLogin {
        void onLoginSuccess();

        void onLoginFalse();
    }

    /**
     * Gets the IM account and logs in; listener may be null.
     */
    public static void getTimSdkAppId(final ONTXLogin listener) {
        OkHttpUtils.get().url(Common.GET_TIM_SDKAPPID).build()
                .execute(new GenericsCallback<RootResultBean<ResultForGetTimSdkAppId>>() {
                    @Override
                    public void onError(Call call, Exception e) {
                        MyLogUtils.vTXYun("get_tim_sdkappid failed: " + e);
                        loginFalse(listener);
                    }

                    @Override
                    public void onResponse(RootResultBean<ResultForGetTimSdkAppId> response) {
                        if (response != null && "OK".equals(response.getErrorCode()) && response.getResult() != null) {
                            login(response.getResult(), listener);
                        } else {
                            loginFalse(listener);
                        }
                    }
                });
    }

    private static void login(ResultForGetTimSdkAppId account, final ONTXLogin listener) {
        int sdkAppId;
        try {
            sdkAppId = Integer.parseInt(account.getSdkappid());
        } catch (NumberFormatException e) {
            loginFalse(listener);
            return;
        }
        TIMManager manager = TIMManager.getInstance();
        if (!manager.isInited()) {
            manager.init(AppContext.getContext(), new TIMSdkConfig(sdkAppId));
        }
        manager.login(account.getIdentifier(), account.getUsersig(), new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                MyLogUtils.vTXYun("TIM login failed: " + code + " " + desc);
                loginFalse(listener);
            }

            @Override
            public void onSuccess() {
                MyLogUtils.vTXYun("TIM login success");
                setOfflinePush();
                if (listener != null) {
                    listener.onLoginSuccess();
                }
            }
        });
    }

    private static void loginFalse(ONTXLogin listener) {
        if (listener != null) {
            listener.onLoginFalse();
        }
    }

    /**
     * Hands the push id of the phone (vivo) to the IM SDK, so messages reach the user while the
     * app is not running. Without a login or a push id yet, the next login does it.
     */
    public static void setOfflinePush() {
        String regId = PushMessageReceiverImpl.mRegId;
        if (TextUtils.isEmpty(regId) || TXYUtils.isTXYunNotLogin()) {
            return;
        }
        TIMManager.getInstance().setOfflinePushToken(new TIMOfflinePushToken(VIVO_PUSH_BUSSID, regId), new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                MyLogUtils.vTXYun("setOfflinePushToken failed: " + code + " " + desc);
            }

            @Override
            public void onSuccess() {
                MyLogUtils.vTXYun("setOfflinePushToken success");
            }
        });
    }
}
