/*
 * Lets a user reset a forgotten password from a phone number, a verification code and a new
 * password. viewclick dispatches on the clicked view's id either to requestCaptcha, which asks for
 * a code for the typed phone, or to resetPassword, which submits all three fields together. Each
 * path checks connectivity and the fields in order and stops with a toast at the first failure, so
 * no request is sent with an empty code or an invalid phone. Results come back through the
 * callback objects built here, each handed this activity.
 */
package com.nortatia.lumbarvertebra.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.api.user.ResetPasswordApi;
import com.nortatia.lumbarvertebra.api.user.VerifyCodeApi;
import com.nortatia.lumbarvertebra.common.EnumData;
import com.nortatia.lumbarvertebra.utils.FileNameUtils;
import com.nortatia.lumbarvertebra.utils.NetworkUtils;
import com.nortatia.lumbarvertebra.utils.PhoneUtils;
import com.nortatia.lumbarvertebra.utils.ToastUtils;

public class ForgotPswActivity extends BaseActivity {

    EditText phoneEdit;
    EditText captchaEdit;
    Button captchaButton;

    private EditText passwordEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_psw);
    }

    /**
     * The fields come from activity_forgot_psw, so they are only valid once that layout has been
     * set in onCreate.
     */
    @Override
    public void initViews() {
        phoneEdit = (EditText) findViewById(R.id.edittext_phone);
        captchaEdit = (EditText) findViewById(R.id.edittext_captcha);
        captchaButton = (Button) findViewById(R.id.button_get_captcha);

        passwordEdit = (EditText) findViewById(R.id.edittext_password);


    }

    @Override
    public void initListeners() {

    }

    @Override
    protected void initData() {

    }

    /**
     * Only these two ids do anything; a click from any other view falls through the switch with no
     * effect.
     */
    public void viewclick(View view) {
        switch (view.getId()) {
            case R.id.button_get_captcha:

                requestCaptcha();

                break;
            case R.id.button_next:
                resetPassword();

                break;
        }
    }

    private void requestCaptcha() {

        if (!NetworkUtils.isNetworkAvailable()) {
            ToastUtils.show(this, "网络不可用");
            return;
        }
        // Connectivity is checked before the phone, so with no network the user sees the network
        // message even when the number is also wrong.
        String phone = phoneEdit.getText().toString();
        if (!PhoneUtils.isPhoneNumber(phone)) {
            ToastUtils.show(this, "请输入正确的手机号");
            return;
        }

        if (!NetworkUtils.isNetworkAvailable()) {
            ToastUtils.show(this, "没有联网，请联网后重试");
            return;
        }
        showToast("获取验证码");
        // The phone must have passed PhoneUtils.isPhoneNumber by now, and the RESETPWD usage is
        // sent with it.
        VerifyCodeApi verifyCodeApi = new VerifyCodeApi(phone);
        verifyCodeApi.sendCode(EnumData.VerifyCodeUsage.RESETPWD, new ResetCodeCallback(this));
    }


    private void resetPassword() {
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastUtils.show(this, "没有联网，请联网后重试");
            return;
        }


        String phone = phoneEdit.getText().toString();
        if (!PhoneUtils.isPhoneNumber(phone)) {
            ToastUtils.show(this, "请输入正确的手机号");
            return;
        }
        // The code is only checked for being non-empty; its length and digits are not checked
        // here.
        String captchaCode = captchaEdit.getText().toString();
        if (TextUtils.isEmpty(captchaCode)) {
            ToastUtils.show(this, "请输入验证码");
            return;
        }

        String passCode = passwordEdit.getText().toString();
        if (TextUtils.isEmpty(passCode)) {
            ToastUtils.show(this, "请输入密码");
            return;
        }


        // Loading is shown only after every check has passed, so an early return never leaves it
        // visible.
        showLoading();


        // Phone and code go as typed, but the password is sent as the result of
        // FileNameUtils.digest rather than the raw text.
        new ResetPasswordApi(phone, captchaCode, FileNameUtils.digest(passCode)).execute(new ResetPasswordCallback(this));
    }


    /**
     * 校验验证码
     */
    private void verifyCaptcha() {
        // Runs the same network, phone and code checks as resetPassword but leaves out the
        // password, then hands the code to VerifyCodeApi.checkCode.
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastUtils.show(this, "没有联网，请联网后重试");
            return;
        }
        String phone = phoneEdit.getText().toString();
        if (!PhoneUtils.isPhoneNumber(phone)) {
            ToastUtils.show(this, "请输入正确的手机号");
            return;
        }
        String captchaCode = captchaEdit.getText().toString();
        if (TextUtils.isEmpty(captchaCode)) {
            ToastUtils.show(this, "请输入验证码");
            return;
        }

        new VerifyCodeApi(phone).checkCode(captchaCode, new VerifyCodeCallback(this));
    }

    @Override
    protected boolean showBackArrow() {
        return true;
    }
}
