/*
 * Runs one screen that, based on the OPERATE_TYPE intent extra, resets a password with an SMS
 * code, changes the user's phone number, or binds a phone number. findView looks up the views that
 * setListener and loadData use, so it must run first. loadData also registers the SMSSDK event
 * handler that onDestroy unregisters. Tapping the code button checks the number, asks SMSSDK for a
 * code and starts a 60-second countdown that blocks resending. Tapping next runs checkData, which
 * fills the string fields that nextStep then posts to the reset or bind endpoint; the type field
 * steers validation, the request chosen and what happens after success.
 */
package com.nortatia.lumbarvertebra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.smssdk.EventHandler;
import cn.smssdk.OnSendMessageHandler;
import cn.smssdk.SMSSDK;

import com.nortatia.lumbarvertebra.AppContext;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.activity.base.BaseActivity;
import com.nortatia.lumbarvertebra.javabean.resultbean.RootResultBeanForPost;
import com.nortatia.lumbarvertebra.request.GenericsCallback;
import com.nortatia.lumbarvertebra.utils.CipherUtils;
import com.nortatia.lumbarvertebra.utils.IntentUtil;
import com.nortatia.lumbarvertebra.utils.PhoneUtils;
import com.nortatia.lumbarvertebra.views.activitys.HomeTabActivity;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * 此页面兼做三个功能
 * 通过验证码重置密码、更改手机号码、绑定手机号码
 */
public class ModifyPasswordOrPhoneNumFirstStepActivity extends BaseActivity implements View.OnClickListener {


    private EditText mId_et_phone_num;
    private EditText mId_et_validate_code;
    private TextView mId_iv_validate_timer;
    private CountDownTimer mCountDownTimer;
    private Button mId_button_next_step;
    private EditText mPassword_first_input;
    private EditText mPassword_second_input;
    private String mAreaCodeStr;
    private String mPhoneNumStr;
    private String mValidateCodeStr;
    private String mFirstInputPasswordStr;
    private String mSecondPasswordStr;
    private EditText mEtAreaCode;
    /**
     * True while the first password field shows plain text; each tap on its right icon flips it.
     * mbSecondDisplayFlg does the same for the second field.
     */
    private boolean mbDisplayFlg = false;
    private boolean mbSecondDisplayFlg = false;

    /**
     * Intent extra key read by loadData; its value is expected to be one of the three TYPE_
     * constants below.
     */
    public static final String OPERATE_TYPE = "OPERATE_TYPE";
    public static final String TYPE_MODIFY_PASSWORD = "TYPE_MODIFY_PASSWORD";
    public static final String TYPE_MODIFY_MOBILE_NUM = "TYPE_MODIFY_MOBILE_NUM";
    public static final String TYPE_BIND_PHONE = "TYPE_BIND_PHONE";
    /**
     * Operation read from the intent in loadData; it decides which fields checkData requires,
     * which request nextStep sends and what bindPhoneNum does after success.
     */
    private String type;
    /**
     * Created and registered in loadData, unregistered in onDestroy.
     */
    private EventHandler eh; //事件接收器

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_password);
    }

    @Override
    protected void findView() {
        mEtAreaCode = (EditText) findViewById(R.id.et_area_code);
        mId_et_phone_num = (EditText) findViewById(R.id.id_et_phone_num);
        mId_et_validate_code = (EditText) findViewById(R.id.id_validate_code);
        mId_iv_validate_timer = (TextView) findViewById(R.id.id_iv_validate_code);

        mId_button_next_step = (Button) findViewById(R.id.id_button_next_step);
        mPassword_first_input = (EditText) findViewById(R.id.password_first_input);
        mPassword_second_input = (EditText) findViewById(R.id.password_second_input);
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void setListener() {

        mId_iv_validate_timer.setOnClickListener(this);
        mId_button_next_step.setOnClickListener(this);

        // Treats a finger lift over the field's right compound drawable (index 2 of left, top,
        // right, bottom) as a tap on the show/hide icon. For example, with getRight() at 1000 and
        // a 60-pixel-wide icon, a lift at raw x 940 or more toggles; any other touch returns false
        // so the field handles it as usual.
        mPassword_first_input.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (event.getRawX() >= (mPassword_first_input.getRight() - mPassword_first_input
                            .getCompoundDrawables()[2].getBounds().width())) {
                        // 切换显示
                        if (!mbDisplayFlg) {
                            mPassword_first_input
                                    .setTransformationMethod(HideReturnsTransformationMethod
                                            .getInstance()); // 显示密码
                        } else {
                            mPassword_first_input
                                    .setTransformationMethod(PasswordTransformationMethod
                                            .getInstance()); // 隐藏密码
                        }
                        // 切换状态
                        mbDisplayFlg = !mbDisplayFlg;
                        // 刷新编辑框
                        mPassword_first_input.postInvalidate();
                        // Consumes the event so the toggle tap is not also handled by the
                        // EditText.
                        return true;
                    }
                }

                return false;
            }
        });

        // Same toggle for the second field, with its own flag so the two fields show or hide
        // independently.
        mPassword_second_input.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (event.getRawX() >= (mPassword_second_input
                            .getRight() - mPassword_second_input
                            .getCompoundDrawables()[2].getBounds().width())) {
                        // 切换显示
                        if (!mbSecondDisplayFlg) {
                            mPassword_second_input
                                    .setTransformationMethod(HideReturnsTransformationMethod
                                            .getInstance()); // 显示密码
                        } else {
                            mPassword_second_input
                                    .setTransformationMethod(PasswordTransformationMethod
                                            .getInstance()); // 隐藏密码
                        }
                        // 切换状态
                        mbSecondDisplayFlg = !mbSecondDisplayFlg;
                        // 刷新编辑框
                        mPassword_second_input.postInvalidate();
                        return true;
                    }
                }

                return false;
            }
        });
    }

    @Override
    protected void loadData() {
        Intent intent = getIntent();
        // A null type skips all the setup below and keeps the layout's default title and hints;
        // the SMS handler is still registered.
        type = intent.getStringExtra(OPERATE_TYPE);
        if (type != null) {
            if (type.equals(TYPE_MODIFY_PASSWORD)) {
                setTitle(getResources().getString(R.string.title_activity_modify_password));
                mId_et_phone_num.setHint("请输入您当前手机号码");
            } else if (type.equals(TYPE_MODIFY_MOBILE_NUM)) {
                setTitle(getResources().getString(R.string.title_activity_modify_phone_num_first_step));
                // Changing the number shows the tip and hides the confirmation field, which
                // matches checkData reading only the first password field for this type.
                mId_et_phone_num.setHint("请输入您新的手机号码");
                findViewById(R.id.id_tv_tip).setVisibility(View.VISIBLE);
                mPassword_second_input.setVisibility(View.GONE);
            } else if (type.equals(TYPE_BIND_PHONE)) {
                setTitle(getResources().getString(R.string.bind_phone));
                findViewById(R.id.id_tv_tip).setVisibility(View.VISIBLE);
            } else {
                // Any other value is unsupported, so the screen closes after a toast.
                showToastShort("取不到数据");
                finish();
            }

        }
        eh = new EventHandler() {

            @Override
            public void afterEvent(int event, int result, Object data) { //这个回调是在子线程里面
                // A completed code-submit event only posts an empty runnable; other completed
                // events are ignored.
                if (result == SMSSDK.RESULT_COMPLETE) {
                    if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
                        // 验证码提交成功，暂无后续处理
                        runOnUiThread(new Runnable() {
                                          public void run() {
                                          }
                                      }
                        );
                    }
                } else {
                    try {
                        // On failure, data is expected to be a Throwable whose message is JSON
                        // with status and detail keys; if the cast or the parse fails, the catch
                        // below drops the error without feedback.
                        Throwable t = (Throwable) data;
                        t.printStackTrace();
                        JSONObject object = new JSONObject(t.getMessage());
                        final String des2 = object.optString("detail");
                        int status = object.optInt("status");
                        // The toast appears only when status is positive and detail has text, so
                        // status 0 or an empty detail shows nothing. It is posted to the UI thread
                        // because this callback runs off it.
                        if (status > 0 && !TextUtils.isEmpty(des2)) {
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    Toast.makeText(ModifyPasswordOrPhoneNumFirstStepActivity.this, des2, Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    } catch (Exception e) {
                        // 无法解析的错误信息直接忽略
                    }
                }
            }
        };
        //注册回调监听接口
        SMSSDK.registerEventHandler(eh);
    }


    @Override
    public void onClick(View v) {

        //防快速点击
        if (AppContext.isClickTooFast()) {
            return;
        }

        // Both branches call checkPhoneNum first, which refreshes mAreaCodeStr and mPhoneNumStr
        // from the fields for the calls that follow.
        switch (v.getId()) {
            case R.id.id_iv_validate_code:
                if (!checkPhoneNum()) {
                    return;
                }
                // The code button is disabled before the caption check; only the countdown's
                // onFinish makes it clickable again.
                mId_iv_validate_timer.setClickable(false);
                // During the countdown the caption holds digits, so a second tap cannot send
                // another code; only the initial caption and the after-timeout caption get
                // through.
                if (mId_iv_validate_timer.getText().equals("获取验证码") || mId_iv_validate_timer.getText().equals("重新获取")) {

                    // Requests an SMS code for the entered area code and number; outcomes arrive
                    // through eh. The handler returns false for every request and reads neither
                    // argument.
                    SMSSDK.getVerificationCode(mAreaCodeStr, mPhoneNumStr, new OnSendMessageHandler() {
                        @Override
                        public boolean onSendMessage(String s, String s1) {
                            return false;
                        }
                    });

                    // onClick already runs on the UI thread, so this starts the timer at once.
                    runOnUiThread(new Runnable() {
                        public void run() {

                            startCountTimer();
                        }
                    });
                }

                break;
            case R.id.id_button_next_step:
                if (checkData()) {
                    nextStep();
                }
                break;
        }
    }

    private void nextStep() {

        // In both branches the first password field goes through CipherUtils.md5 before sending;
        // for a number change it is the only password the user typed. Types other than the three
        // constants send nothing.
        if (type.equals(TYPE_MODIFY_PASSWORD)) {
            //重置密码
            resetPassword(mPhoneNumStr, mValidateCodeStr, CipherUtils.md5(mFirstInputPasswordStr));
        } else if (type.equals(TYPE_MODIFY_MOBILE_NUM) ||
                type.equals(TYPE_BIND_PHONE)) {
            bindPhoneNum(mPhoneNumStr, mValidateCodeStr, CipherUtils.md5(mFirstInputPasswordStr));
        }
    }


    private void startCountTimer() {
        // The timer is built once and reused; calling start() on the same instance restarts the
        // full 60 seconds after an earlier run.
        if (null == mCountDownTimer) {
            // 总的时间 60s，间隔 1s
            mCountDownTimer = new CountDownTimer(60 * 1000, 1 * 1000) {

                @Override
                public void onTick(long millisUntilFinished) {

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Shows whole seconds left, rounded down: 59999 ms left shows 59 and
                            // 1500 ms shows 1.
                            mId_iv_validate_timer.setText(millisUntilFinished / 1000 + "");
                            mId_iv_validate_timer.setClickable(false);

                        }
                    });

                }

                @Override
                public void onFinish() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // This caption is one of the two that onClick accepts, so the user can
                            // request a new code.
                            mId_iv_validate_timer.setText("重新获取");
                            mId_iv_validate_timer.setClickable(true);
                        }
                    });
                }
            };
        }
        mCountDownTimer.start();
    }


    /**
     * Reads both password fields in order and stops with a toast at the first empty one;
     * whitespace counts as filled. It sets mFirstInputPasswordStr and mSecondPasswordStr, which
     * checkData compares and nextStep sends.
     */
    private boolean checkPasswordData() {
        mFirstInputPasswordStr = mPassword_first_input.getText().toString();
        if (TextUtils.isEmpty(mFirstInputPasswordStr)) {
            showToastShort("第一次输入密码不能为空");
            return false;
        }

        mSecondPasswordStr = mPassword_second_input.getText().toString();
        if (TextUtils.isEmpty(mSecondPasswordStr)) {
            showToastShort("第二次输入密码不能为空");
            return false;
        }
        return true;
    }


    /**
     * Checks the phone, then the code, then the passwords by type, returning false with a toast at
     * the first failure. Reset and bind need two equal non-empty passwords; a number change needs
     * only the first field. With a null type only the phone and the code are checked.
     */
    public boolean checkData() {

        if (!checkPhoneNum()) return false;

        mValidateCodeStr = mId_et_validate_code.getText().toString();
        if (TextUtils.isEmpty(mValidateCodeStr)) {
            showToastShort("请填写验证码");
            return false;
        }
        if (type != null) {
            if (type.equals(TYPE_MODIFY_PASSWORD) ||
                    type.equals(TYPE_BIND_PHONE)) {
                if (!checkPasswordData()) return false;

                // The comparison is case-sensitive, so abc and ABC are rejected as different.
                if (!mFirstInputPasswordStr.equals(mSecondPasswordStr)) {
                    showToastShort("前后两次密码不一致，请检查");
                    return false;
                }
            } else if (type.equals(TYPE_MODIFY_MOBILE_NUM)) {
                mFirstInputPasswordStr = mPassword_first_input.getText().toString();
                if (TextUtils.isEmpty(mFirstInputPasswordStr)) {
                    showToastShort("新密码不能为空");
                    return false;
                }
            }
        }

        return true;
    }

    private boolean checkPhoneNum() {

        // The area code is read but not validated; it may be empty and is only passed to SMSSDK.
        mAreaCodeStr = mEtAreaCode.getText().toString();

        mPhoneNumStr = mId_et_phone_num.getText().toString();
        if (TextUtils.isEmpty(mPhoneNumStr)) {
            showToastShort("请填写手机号码");
            return false;
        }


        // The format rule is left to PhoneUtils.isMobileNO; an empty number is caught first with
        // its own message.
        if (!PhoneUtils.isMobileNO(mPhoneNumStr)) {
            showToastShort("请输入正确的手机号码");
            return false;
        }
        return true;
    }


    /**
     * 忘记密码，通过验证码重置密码
     */
    public void resetPassword(final String phone, final String code, final String password) {
        // Returns without sending when isNetWorkConnected reports no connection.
        if (!isNetWorkConnected()) return;
        String requestUrl = "https://app.service.example:443/reset_password";
        // Posts the phone, code, hashed new password and a device marker as form parameters;
        // tag(this) lets onDestroy cancel the call through cancelTag.
        OkHttpUtils
                .post()
                .url(requestUrl)
                .addParams("phone", phone)
                .addParams("code", code)
                .addParams("newpassword", password)
                .addParams("device", "android")
                .tag(this)
                .build()
                .execute(new GenericsCallback<RootResultBeanForPost>() {
                    @Override
                    public void onError(Call call, Exception e) {

                        // Calls cancelled from onDestroy end here without feedback, and no toast
                        // is shown once the activity is finishing.
                        if (call.isCanceled()) {
                            return;
                        }

                        if (!isFinishing()) {
                            showNetErrorToast();
                        }
                    }

                    @Override
                    public void onResponse(RootResultBeanForPost rootBean) {
                        // A null body or a null error code gives no feedback at all; only the
                        // exact code OK counts as success.
                        if (rootBean != null && rootBean.getErrorCode() != null) {
                            if (rootBean.getErrorCode().equals("OK")) {
                                showToastShort("更改密码成功！");
                                if (AppContext.getPreferences() != null) {
                                    // Sets the login flag before sending the user to the login
                                    // screen and closing this one.
                                    AppContext.getPreferences().setLogin(true);
                                }
                                IntentUtil.toLoginActivity(ModifyPasswordOrPhoneNumFirstStepActivity.this);
                                finish();
                            } else {
                                // Any other code is passed to showError together with the result
                                // payload.
                                showError(rootBean.getErrorCode(), rootBean.getResult());
                            }
                        }
                    }
                });
    }


    /**
     * 绑定或更改手机号码
     */
    public void bindPhoneNum(final String phone, final String code, final String password) {
        if (!isNetWorkConnected()) return;
        String requestUrl = "https://app.service.example:443/bind_phone_number";
        // Same request shape as resetPassword, but the password goes under the key password and
        // this endpoint serves both a number change and a first binding.
        OkHttpUtils
                .post()
                .url(requestUrl)
                .addParams("phone", phone)
                .addParams("code", code)
                .addParams("password", password)
                .addParams("device", "android")
                .tag(this)
                .build()
                .execute(new GenericsCallback<RootResultBeanForPost>() {
                    @Override
                    public void onError(Call call, Exception e) {

                        if (call.isCanceled()) {
                            return;
                        }

                        if (!isFinishing()) {
                            showNetErrorToast();
                        }
                    }

                    @Override
                    public void onResponse(RootResultBeanForPost rootBean) {
                        if (rootBean != null && rootBean.getErrorCode() != null) {
                            if (rootBean.getErrorCode().equals("OK")) {
                                // After success the number is saved to preferences and, when
                                // present, to the cached user info, and the login flag is set.
                                if (AppContext.getPreferences() != null) {
                                    AppContext.getPreferences().setPhoneNum(mPhoneNumStr);
                                    if (AppContext.getPreferences().getUserInfoBean() != null) {
                                        AppContext.getPreferences().getUserInfoBean().setBindPhone(mPhoneNumStr);
                                    }
                                    AppContext.getPreferences().setLogin(true);
                                }
                                // After a number change the screen stays open; after binding, the
                                // user goes to HomeTabActivity and this screen closes.
                                if (type.equals(TYPE_MODIFY_MOBILE_NUM)) {
                                    showToastShort("更改手机号码成功！");
                                } else if (type.equals(TYPE_BIND_PHONE)) {
                                    showToastShort("绑定手机号码成功！");
                                    Intent intent = new Intent(ModifyPasswordOrPhoneNumFirstStepActivity.this, HomeTabActivity.class);
                                    startActivity(intent);
                                    finish();
                                }
                            } else if (rootBean.getResult() != null) {
                                showError(rootBean.getErrorCode(), rootBean.getResult());
                            } else {
                                if (type.equals(TYPE_MODIFY_MOBILE_NUM)) {
                                    showToastShort("更改手机号码失败！");
                                } else if (type.equals(TYPE_BIND_PHONE)) {
                                    showToastShort("绑定手机号码失败！");
                                }
                            }
                        }
                    }
                });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels pending requests tagged with this activity, stops SMSSDK callbacks into it and
        // halts the countdown so that no tick touches destroyed views.
        OkHttpUtils.getInstance().cancelTag(this);
        SMSSDK.unregisterEventHandler(eh);
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }
}
