/*
 * Lets the user bind or change the phone number on their account, showing either the currently
 * bound number or a form of phone, verification code and password. Inflating the layout in
 * onCreate runs BaseActivity's init chain, so views are found before initData picks a state from
 * the stored user info. Button clicks come through viewclick. Getting a code validates the number
 * and requests a BIND code from the verify-code API. Binding validates all three fields before
 * sending BindPhoneRequest. Results arrive in callback classes that are given this activity.
 */
package com.nortatia.lumbarvertebra.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.api.request.BindPhoneRequest;
import com.nortatia.lumbarvertebra.api.request.VerifyCodeApi;
import com.nortatia.lumbarvertebra.common.EnumData;
import com.nortatia.lumbarvertebra.util.KeyboardUtils;
import com.nortatia.lumbarvertebra.util.NetworkUtils;
import com.nortatia.lumbarvertebra.util.PhoneUtils;
import com.nortatia.lumbarvertebra.util.ToastUtils;
import com.nortatia.lumbarvertebra.view.LabelEditText;

/**
 * 绑定手机号码
 */
public class BindPhoneActivity extends BaseActivity {

    private RelativeLayout boundPhoneLayout, bindPhoneLayout;
    Button getCaptchaButton;
    EditText phoneEdit, captchaEdit;
    private TextView currentPhoneText;
    private LabelEditText passwordEdit;
    private Button bindButton;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phone);
    }

    @Override
    public void initViews() {
        boundPhoneLayout = (RelativeLayout) findViewById(R.id.rlayout_had_bound_phone_num);
        bindPhoneLayout = (RelativeLayout) findViewById(R.id.rlayout_bind_phone);
        getCaptchaButton = (Button) findViewById(R.id.button_get_captcha);
        phoneEdit = (EditText) findViewById(R.id.edittext_phone);
        captchaEdit = (EditText) findViewById(R.id.edittext_captcha);
        currentPhoneText = (TextView) findViewById(R.id.textview_current_num);
        passwordEdit = (LabelEditText) findViewById(R.id.edittext_password);
        bindButton = (Button) findViewById(R.id.button_bind);
    }

    @Override
    public void initListeners() {

    }

    @Override
    protected void initData() {

        // The bound state needs a logged-in user with a non-empty bound phone. Every other case,
        // including logged out, shows the binding form.
        if (hasUserInfo() && !TextUtils.isEmpty(getUserInfo().getBindPhone())) {
            boundPhoneLayout.setVisibility(View.VISIBLE);
            bindPhoneLayout.setVisibility(View.GONE);
            passwordEdit.setVisibility(View.GONE);
            captchaEdit.setVisibility(View.GONE);
            bindButton.setVisibility(View.GONE);
            currentPhoneText.setText(getUserInfo().getBindPhone());
        } else {
            boundPhoneLayout.setVisibility(View.GONE);
            bindPhoneLayout.setVisibility(View.VISIBLE);
            captchaEdit.setVisibility(View.VISIBLE);
            passwordEdit.setVisibility(View.VISIBLE);
            bindButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Dispatches on the clicked view's id; ids not listed are ignored.
     */
    public void viewclick(View view){
        switch (view.getId()){
            case R.id.button_modify_phone:
                boundPhoneLayout.setVisibility(View.GONE);
                bindPhoneLayout.setVisibility(View.VISIBLE);
                passwordEdit.setVisibility(View.VISIBLE);
                captchaEdit.setVisibility(View.VISIBLE);
                bindButton.setVisibility(View.VISIBLE);
                // Modify mode reuses the bind form, with the password field relabelled to ask for
                // the old password.
                passwordEdit.setLabel("原密码");
                break;
            case R.id.button_get_captcha:
                // The keyboard is hidden before validation, so it closes even when the request is
                // refused.
                KeyboardUtils.hideSoftInput(phoneEdit, BindPhoneActivity.this);
                requestCaptcha();
                break;
            case R.id.button_bind:
                bindPhone();
                break;
        }
    }

    /**
     * 获取验证码
     */
    private void requestCaptcha() {
        String phoneNumber = phoneEdit.getText().toString();
        // Network is checked before the number, so with no network only that message shows, even
        // for a bad number.
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastUtils.show(this, "网络不可用");
        } else if (!PhoneUtils.isMobileNumber(phoneNumber)) {
            ToastUtils.show(this, "请输入正确的手机号");
        } else {
            // The code is requested for BIND usage, and the reply goes to CaptchaCallback.
            new VerifyCodeApi(phoneNumber).requestCode(EnumData.VerifyCodeUsage.BIND, new CaptchaCallback(this));
        }
    }

    /**
     * 校验验证码
     */
    private void verifyCaptcha() {
        String phoneNumber = phoneEdit.getText().toString();
        if (!PhoneUtils.isMobileNumber(phoneNumber)) {
            ToastUtils.show(this, "请输入正确的手机号");
            return;
        }
        String vCode = captchaEdit.getText().toString();
        if (TextUtils.isEmpty(vCode)) {
            ToastUtils.show(this, "请输入验证码");
            return;
        }

        String password = passwordEdit.getText().toString();
        if (TextUtils.isEmpty(password)) {
            ToastUtils.show(this, "请输入密码");
            return;
        }

        new VerifyCodeApi(phoneNumber).checkCode(vCode, new BindCallback(this));
    }



    final void bindPhone() {
        String phoneNumber = phoneEdit.getText().toString();
        // Checks run in order: phone, then code, then password. The first failure shows its toast
        // and stops.
        if (!PhoneUtils.isMobileNumber(phoneNumber)) {
            ToastUtils.show(this, "请输入正确的手机号");
            return;
        }
        String vCode = captchaEdit.getText().toString();
        if (TextUtils.isEmpty(vCode)) {
            ToastUtils.show(this, "请输入验证码");
            return;
        }

        String password = passwordEdit.getText().toString();
        if (TextUtils.isEmpty(password)) {
            ToastUtils.show(this, "请输入密码");
            return;
        }

        // All three values go into one request, and the response goes to BindPhoneCallback.
        BindPhoneRequest bindPhoneRequest = new BindPhoneRequest(phoneNumber, vCode, password);
        bindPhoneRequest.send(new BindPhoneCallback(this));
    }

    @Override
    protected boolean showBackArrow() {
        // This turns on the toolbar back arrow, whose home click finishes the activity in
        // BaseActivity.
        return true;
    }
}
