/*
 * Lets the user withdraw an account balance either at once or on a regular schedule, to Alipay or
 * to a WeChat account, after entering an SMS verification code sent to the phone bound to the
 * account. newInstance passes the balance, period type and pay type as extras. onCreate binds the
 * views and wires the clicks, then loadData reads those extras, adapts the title and visible rows,
 * registers the SMSSDK handler and obtains UMShareAPI. Tapping the code label requests an SMS, and
 * a successful request starts a 60-second countdown; for WeChat, authorization fills openId and
 * the account field. Submitting runs checkData and posts the form to the matching transfer
 * endpoint, and onDestroy cancels tagged requests, the timer and the SMS handlers.
 */
package com.nortatia.lumbarvertebra.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.nortatia.lumbarvertebra.AppContext;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.SharedPreferencesUtil;
import com.nortatia.lumbarvertebra.activity.base.BaseActivity;
import com.nortatia.lumbarvertebra.javabean.eventbean.EventFinishActivityBean;
import com.nortatia.lumbarvertebra.javabean.resultbean.RootResultBeanForPost;
import com.nortatia.lumbarvertebra.request.GenericsCallback;
import com.nortatia.lumbarvertebra.utils.IntentUtil;
import com.nortatia.lumbarvertebra.utils.MyLogUtils;
import com.nortatia.lumbarvertebra.utils.NetUtils;
import com.nortatia.lumbarvertebra.utils.PhoneUtils;
import com.nortatia.lumbarvertebra.utils.ToastUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 现在提现
 */

public class WithDrawRightNowActivity extends BaseActivity{

    private ProgressBar mLogin_progress;
    private LinearLayout mEmail_login_form;
    private TextView mId_tv_account;
    private EditText mId_et_account;
    private TextView mId_tv_account_name;
    private EditText mId_et_account_name;
    private TextView mId_tv_code;
    private EditText mId_et_code;
    private TextView mId_iv_validate_code;
    private EditText mId_et_withdraw_sum;
    private Button mRegistButton;
    private EditText mPassword;
    private EditText mId_validate_code;
    /**
     * SMS callback registered in loadData; onDestroy removes it through unregisterAllEventHandler
     * rather than through this reference.
     */
    private EventHandler eh;
    private Button mId_button_regist;
    private TextView mId_tv_withdraw_tip;
    private TextView mId_tv_withdraw_tip_bottom;
    //验证码获取倒计时
    private CountDownTimer mCountDownTimer;
    private static int mTime;
    /**
     * Filled by checkAccountNum and checkData on each validation pass, then read by the submit
     * click; they are stale until validation runs.
     */
    private String mAccountNumStr;
    private String mAccountRealNameStr;
    private String mValidateCodeStr;
    private String mWithDrawSum;
    private View divider2;
    private LinearLayout mId_ll_real_name_container;
    private LinearLayout mId_ll_cash_sum_container;
    private View mId_v_divider_sch;
    boolean isBindPhoneForThirdLogin = false;
    private UMShareAPI mShareAPI = null;
    /**
     * Balance from the "balance" extra; it pre-fills the amount field and is the upper bound
     * checkData enforces.
     */
    private float mBalance = 0;
    /**
     * 0 sends period "at_once"; any other value sends "regular", and loadData restyles the screen
     * only for exactly 1.
     */
    private int mCurrentWithDrawType=0;
    /**
     * 0 selects the Alipay form and endpoint; any other value takes the WeChat path, which needs
     * openId, and loadData restyles only for exactly 1.
     */
    private int mCurrentWithDrawPayType = 0;

    /**
     * Extra keys here must match those read in loadData; a missing extra falls back to 0 there,
     * meaning an immediate Alipay withdrawal of a zero balance.
     */
    public static void newInstance(Activity mActivity, float balance, int mCurrentWithDrawType, int withDrawPayType) {
        Intent mIntent = new Intent(mActivity, WithDrawRightNowActivity.class);
        mIntent.putExtra("balance", balance);
        mIntent.putExtra("mCurrentWithDrawType", mCurrentWithDrawType);
        mIntent.putExtra("mCurrentWithDrawPayType", withDrawPayType);
        mActivity.startActivity(mIntent);
    }

    /**
     * onCreate
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_direct);
        findView();
        setListener();
        loadData();
    }


    /**
     * Finishes this screen when a broadcast finish list names this class; the name is removed from
     * the event's list before finishing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventFinishActivityBean finishActivityBean) {
        if (finishActivityBean != null) {
            List<String> mList = finishActivityBean.getmFinishList();
            if (mList != null && mList.contains(this.getClass().getSimpleName())) {
                mList.remove(this.getClass().getSimpleName());
                finish();
            }
        }
    }

    /**
     * 查找View
     */
    @Override
    protected void findView() {

        mLogin_progress = (ProgressBar) findViewById(R.id.login_progress);
        mEmail_login_form = (LinearLayout) findViewById(R.id.email_login_form);

        mId_tv_account = (TextView) findViewById(R.id.id_tv_account);
        mId_et_account = (EditText) findViewById(R.id.id_et_account);

        mId_tv_account_name = (TextView) findViewById(R.id.id_tv_account_name);
        mId_tv_withdraw_tip = (TextView) findViewById(R.id.id_tv_withdraw_tip);
        mId_tv_withdraw_tip_bottom = (TextView) findViewById(R.id.id_tv_withdraw_tip_bottom);
        mId_et_account_name = (EditText) findViewById(R.id.id_et_account_name);

        mId_tv_code = (TextView) findViewById(R.id.id_tv_code);
        mId_et_code = (EditText) findViewById(R.id.id_et_code);

        mId_iv_validate_code = (TextView) findViewById(R.id.id_iv_validate_code);

        mId_et_withdraw_sum = (EditText) findViewById(R.id.id_et_withdraw_sum);
        mId_button_regist = (Button) findViewById(R.id.id_button_regist);

        mId_ll_real_name_container = (LinearLayout) findViewById(R.id.id_ll_real_name_container);
        mId_ll_cash_sum_container = (LinearLayout) findViewById(R.id.id_ll_cash_sum_container);
        divider2 = findViewById(R.id.id_v_divider2);
        mId_v_divider_sch = findViewById(R.id.id_v_divider_sch);

        mId_tv_auth = (TextView) findViewById(R.id.id_tv_auth);
        mId_v_auth_divider = findViewById(R.id.id_v_auth_divider);
    }


    private boolean mbDisplayFlg = false;
    private SharedPreferencesUtil mTreasure;
    private TextView mId_tv_auth;
    private View mId_v_auth_divider;
    /**
     * Set only by the WeChat authorization callback; the submit click refuses the WeChat path
     * while it is empty.
     */
    private String openId;
    private String mNickName;
    private String socialType;

    /**
     * 设置监听事件
     */
    @Override
    protected void setListener() {
        mId_iv_validate_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // An empty account field aborts the code request with a toast, so a WeChat user
                // must authorize first to get the nickname into that field.
                if (!checkAccountNum()) return;
                // Disabled before the request so repeated taps cannot send twice; it is re-enabled
                // on a missing phone number, on an SMS request failure, or when the countdown
                // ends.
                mId_iv_validate_code.setClickable(false);
                // The SMS is only requested while the label shows its initial text or the retry
                // text set in onFinish; during the countdown it shows digits, so taps send
                // nothing.
                if (mId_iv_validate_code.getText().equals("获取验证码") || mId_iv_validate_code.getText().equals("重新获取")) {
                    if (AppContext.getInstance().getUserInfo() != null
                            && AppContext.getInstance().getUserInfo().getBindPhone() != null) {
                        MyLogUtils.v("phoneNumber:" + AppContext.getInstance().getUserInfo().getBindPhone());
                        // Sends to the phone bound to the logged-in account, not to the typed
                        // receiving account; the result arrives in the EventHandler registered in
                        // loadData.
                        SMSSDK.getVerificationCode(PhoneUtils.mCurrentCountryCode, AppContext.getInstance().getUserInfo().getBindPhone());
                    } else {
                        showToastShort("未获取到伸腰账户手机号码");
                        mId_iv_validate_code.setClickable(true);
                    }
                }
            }
        });

        mId_tv_auth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppContext.isClickTooFast()) return;
                onClickAuth(v);
            }
        });

        mId_button_regist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppContext.isClickTooFast()) return;
                if (checkData()) {

                    // Pay type 0 posts the Alipay form; otherwise a WeChat transfer needs openId
                    // from a completed authorization, and without it only a toast is shown.
                    if (mCurrentWithDrawPayType == 0) {
                        postZFBTransfers(mCurrentWithDrawType, mWithDrawSum, mValidateCodeStr, mAccountNumStr, mAccountRealNameStr);
                    } else if (TextUtils.isEmpty(openId)) {
                        ToastUtils.shortToast("请授权微信账号");
                    } else {
                        postWXTransfers(mCurrentWithDrawType, mWithDrawSum, openId, mValidateCodeStr);
                    }
                }
            }
        });
    }

    /**
     * Posts the WeChat transfer with the amount string exactly as typed, after a connectivity
     * check that shows an error toast and skips the request when offline.
     */
    public void postWXTransfers(int mCurrentWithDrawType, String sum, String openId, String mValidateCodeStr) {
        if (!NetUtils.isConnected(WithDrawRightNowActivity.this)) {
            showNetErrorToast();
            return;
        }
        Map<String, String> mOnceMap = new HashMap<>();
        mOnceMap.put("total_fee", sum);
        mOnceMap.put("openid", openId);
        mOnceMap.put("verify_code", mValidateCodeStr);
        mOnceMap.put("device_type", "android");
        if (mCurrentWithDrawType == 0) {
            mOnceMap.put("period", "at_once");
        } else {
            mOnceMap.put("period", "regular");
        }

        // Tagging with this lets onDestroy cancel the call; cancelled calls reach onError and are
        // dropped there without a toast.
        OkHttpUtils.post()
                .url("https://api.service.example:443/apply_wx_transfers")
                .params(mOnceMap)
                .tag(this)
                .build()
                .execute(new GenericsCallback<RootResultBeanForPost>() {
                    @Override
                    public void onError(Call call, Exception e) {
                        if (call.isCanceled()) return;
                        if (!isFinishing()) showNetErrorToast();
                    }

                    @Override
                    public void onResponse(RootResultBeanForPost response) {
                        if (response != null) {

                            // Any code other than "OK" is passed with the result text to showError
                            // and the screen stays open; a null response does nothing.
                            if (response.getErrorCode().equals("OK")) {
                                ToastUtils.shortToast("提现成功！");
                                finish();
                            } else {
                                showError(response.getErrorCode(), response.getResult());
                            }
                        }
                    }
                });
    }

    /**
     * Per the call in the submit click, the typed account number arrives as aliAccountName and
     * goes to "alipay_account", and the real name arrives as aliAccountNum and goes to
     * "alipay_name".
     */
    public void postZFBTransfers(int mCurrentWithDrawType, String sum, String validateCodeStr, String aliAccountName, String aliAccountNum) {

        if (!NetUtils.isConnected(WithDrawRightNowActivity.this)) {
            showNetErrorToast();
            return;
        }

        Map<String, String> mOnceMap = new HashMap<>();
        mOnceMap.put("total_fee", sum);
        mOnceMap.put("alipay_account", aliAccountName);
        mOnceMap.put("verify_code", validateCodeStr);
        mOnceMap.put("device_type", "android");
        mOnceMap.put("alipay_name", aliAccountNum);
        if (mCurrentWithDrawType == 0) {
            mOnceMap.put("period", "at_once");
        } else {
            mOnceMap.put("period", "regular");
        }

        OkHttpUtils.post()
                .url("https://api.service.example:443/apply_ali_transfers")
                .params(mOnceMap)
                .tag(this)
                .build()
                .execute(new GenericsCallback<RootResultBeanForPost>() {
                    @Override
                    public void onError(Call call, Exception e) {
                        if (call.isCanceled()) return;
                        if (!isFinishing()) showNetErrorToast();
                    }

                    @Override
                    public void onResponse(RootResultBeanForPost response) {
                        if (response != null) {

                            if (response.getErrorCode().equals("OK")) {
                                ToastUtils.shortToast("提现成功！");
                                finish();
                            } else {
                                showError(response.getErrorCode(), response.getResult());
                            }
                        }
                    }
                });
    }

    /**
     * Builds the 60 s / 1 s timer once and reuses it, so every later successful SMS request
     * restarts the same countdown from the full minute.
     */
    private void startCountTimer() {

        if (mCountDownTimer == null) { //第一次点击

            mCountDownTimer = new CountDownTimer(60000L, 1000) {

                @Override
                public void onTick(final long millisUntilFinished) {

                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {

                            // Shows whole seconds left; for example 45300 ms remaining gives 45300
                            // / 1000 = 45.
                            mId_iv_validate_code.setText(String.valueOf(millisUntilFinished / 1000));
                            mId_iv_validate_code.setClickable(false);
                        }
                    });

                }

                @Override
                public void onFinish() {
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {

                            // Switches the label to the retry text, which the click handler
                            // accepts as a trigger for a new SMS request.
                            mId_iv_validate_code.setText("重新获取");
                            mId_iv_validate_code.setClickable(true);
                        }
                    });

                }
            };
        }
        mCountDownTimer.start();
    }


    @Override
    protected void loadData() {

        setTitle("立即提现");
        // The default of 0 for each extra matches the Alipay, immediate case.
        mBalance = getIntent().getFloatExtra("balance", 0);
        mCurrentWithDrawType = getIntent().getIntExtra("mCurrentWithDrawType", 0);
        mCurrentWithDrawPayType = getIntent().getIntExtra("mCurrentWithDrawPayType", 0);
        // The full balance is pre-filled, e.g. 12.5f becomes "12.5", so hiding this row for the
        // regular type still leaves a valid amount for checkData.
        mId_et_withdraw_sum.setText(String.valueOf(mBalance));
        // The regular type hides the amount row and its divider; the balance is still sent as
        // total_fee.
        if (mCurrentWithDrawType == 1) {
            setTitle("定时提现");
            mId_tv_withdraw_tip.setText("提现方式");
            mId_tv_withdraw_tip_bottom.setText("每月5号到10号自动将所有账户余额自动转账到绑定的支付账号上");
            mId_ll_cash_sum_container.setVisibility(View.GONE);
            mId_v_divider_sch.setVisibility(View.GONE);
        }

        // WeChat mode swaps the real-name row for the authorize button; the account field is later
        // filled with the WeChat nickname.
        if (mCurrentWithDrawPayType == 1) {
            mId_tv_account.setText("微信账号：");
            mId_et_account.setHint("请授权微信账号");
            mId_ll_real_name_container.setVisibility(View.GONE);
            divider2.setVisibility(View.GONE);
            mId_v_auth_divider.setVisibility(View.VISIBLE);
            mId_tv_auth.setVisibility(View.VISIBLE);
        }


        // Only two outcomes change the screen: a successful code request starts the countdown, and
        // a failed code request re-enables the label before the error is parsed.
        SMSSDK.registerEventHandler(eh = new EventHandler() {

            @Override
            public void afterEvent(final int event, final int result, Object data) {

                if (result == SMSSDK.RESULT_COMPLETE) {
                    //回调完成
                    //提交验证码成功
                    if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                            }
                        });

                    } else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                startCountTimer();
                            }
                        });


                    }
                } else {
                    // Re-enables the label so the user can tap again; its text is unchanged
                    // because the countdown never started.
                    if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mId_iv_validate_code.setClickable(true);
                            }
                        });
                    }
                    // On failure, data is treated as a Throwable whose message is JSON with
                    // "status" and "detail". A toast appears only when status > 0 and detail is
                    // non-empty. A failed cast or parse shows a generic failure toast.
                    try {
                        Throwable throwable = (Throwable) data;
                        throwable.printStackTrace();
                        JSONObject object = new JSONObject(throwable.getMessage());
                        final String des2 = object.optString("detail");
                        int status = object.optInt("status");
                        if (status > 0 && !TextUtils.isEmpty(des2)) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(WithDrawRightNowActivity.this, des2, Toast.LENGTH_SHORT).show();
                                }
                            });
                            return;
                        }
                    } catch (Exception e) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(WithDrawRightNowActivity.this, "获取验证码失败", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }

                }

            }

        });
        // Obtained last in loadData, so onClickAuth and onActivityResult only work after onCreate
        // has finished.
        mShareAPI = UMShareAPI.get(WithDrawRightNowActivity.this);
    }


    /**
     * Always requests WeChat authorization; the result arrives in umAuthListener.
     */
    public void onClickAuth(View view) {
        SHARE_MEDIA platform = null;
        platform = SHARE_MEDIA.WEIXIN;
        mShareAPI.doOauthVerify(WithDrawRightNowActivity.this, platform, umAuthListener);
    }

    private UMAuthListener umAuthListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
//授权开始的回调
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            // onClickAuth only requests WEIXIN, so only the last branch stores data used for the
            // withdrawal.
            if (platform == SHARE_MEDIA.SINA) {
                String token = data.get("uid");
                mNickName = data.get("userName");

            } else if (platform == SHARE_MEDIA.QQ) {
                final String openid = data.get("openid");

            } else if (platform == SHARE_MEDIA.WEIXIN) {

                // Keeps openId for postWXTransfers, then fetches the profile so the nickname can
                // fill the account field.
                openId = data.get("openid");
                getThirdData(platform);
            }


        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
//授权失败的回调
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
//授权取消的回调
        }
    };

    /**
     * Fetches the profile for the given platform; for WEIXIN the nickname fills the account field,
     * which satisfies checkAccountNum.
     */
    public void getThirdData(SHARE_MEDIA platform1) {

        mShareAPI.getPlatformInfo(WithDrawRightNowActivity.this, platform1, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {

            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                if (data != null) {

                    if (platform == SHARE_MEDIA.QQ) {
                        mNickName = data.get("screen_name");

                    } else if (platform == SHARE_MEDIA.WEIXIN) {
                        mNickName = data.get("nickname");
                        mId_et_account.setText(mNickName);
                        // only the keys are logged, the values hold tokens
                        StringBuilder sb = new StringBuilder();
                        Set<String> keys = data.keySet();
                        for (String key : keys) {
                            sb.append(key + "\r\n");
                        }
                        Log.v("TAG", "userdata:" + sb.toString());

                    }
                } else {
                    Log.v("TAG", "发生错误：");
                }

            }


            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {

            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {

            }
        });
    }

    /**
     * Checks fields in a fixed order and stops at the first failure with a toast: account, code,
     * amount, amount not above the balance, then the real name for Alipay only.
     */
    public boolean checkData() {

        if (!checkAccountNum()) return false;

        mValidateCodeStr = mId_et_code.getText().toString();
        if (TextUtils.isEmpty(mValidateCodeStr)) {
            ToastUtils.shortToast("请填写验证码");
            return false;
        }
        mWithDrawSum = mId_et_withdraw_sum.getText().toString();
        if (TextUtils.isEmpty(mWithDrawSum)) {
            ToastUtils.shortToast("请填写提现金额");
            return false;
        }

        double sum;
        try {
            // Non-numeric input such as "abc" throws here and gets the same toast as an empty
            // amount.
            sum = Double.valueOf(mWithDrawSum);
        } catch (NumberFormatException e) {
            ToastUtils.shortToast("请填写提现金额");
            return false;
        }
        // The typed amount is compared as a double against the float balance; with balance 12.5 an
        // input of "20" is refused, while "12.5" passes.
        if (mBalance < sum) {
            ToastUtils.shortToast("提现金额不能大于账户余额");
            return false;
        }
        if (mCurrentWithDrawPayType == 0) {
            mAccountRealNameStr = mId_et_account_name.getText().toString();
            if (TextUtils.isEmpty(mAccountRealNameStr)) {
                ToastUtils.shortToast("请填写真实姓名");
                return false;
            }
        }
        return true;
    }

    /**
     * Stores the typed account for later use and rejects an empty value; both the code request and
     * checkData use it.
     */
    private boolean checkAccountNum() {
        mAccountNumStr = mId_et_account.getText().toString();
        if (TextUtils.isEmpty(mAccountNumStr)) {
            ToastUtils.shortToast("请填写收款账号");
            return false;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    private void startIntentToLogin() {

        IntentUtil.toLoginActivity(this);
        WithDrawRightNowActivity.this.finish();
    }

    @Override
    protected void onDestroy() {
        //做一些注销类操作

        super.onDestroy();
        // Removes every SMSSDK handler, not only the one this screen registered.
        SMSSDK.unregisterAllEventHandler();
        // Cancels in-flight transfer posts tagged with this; their onError returns at the
        // isCanceled check.
        OkHttpUtils.getInstance().cancelTag(this);
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }


    @Override

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Passes every activity result to UMShareAPI so it can finish the authorization started in
        // onClickAuth and call umAuthListener.
        mShareAPI.onActivityResult(requestCode, resultCode, data);

    }
}
