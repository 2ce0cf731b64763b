/*
 * Final password step shared by the registration and forgotten-password flows: a type extra of
 * forgot_psw selects the reset path, and anything else selects registration. On the next button
 * both fields must match. The reset path then shows a success toast, opens LoginActivity and
 * finishes. The registration path forwards phone and the typed password to
 * RegisterUserInfoActivity. initData also adds this activity to ActivityCollector.
 */
package com.nortatia.lumbarvertebra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.ActivityCollector;
import com.nortatia.lumbarvertebra.utils.ToastUtils;

public class PasswordActivity extends BaseActivity {

    private EditText passwordEdit;
    private EditText confirmEdit;

    private String phone;

    /**
     * Stays false unless the extras say forgot_psw; with no extras at all it keeps its default and
     * phone stays null.
     */
    private boolean isForgotPsw;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password);
    }

    @Override
    public void initViews() {
        passwordEdit = (EditText) findViewById(R.id.edittext_password);
        confirmEdit = (EditText) findViewById(R.id.edittext_confirm_password);
    }

    @Override
    public void initListeners() {
    }

    @Override
    protected void initData() {
        ActivityCollector.getInstance().addActivity(this);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            phone = bundle.getString("phone");
            String type = bundle.getString("type");
            // TextUtils.equals accepts a null type and simply returns false, which selects the
            // registration path.
            if (TextUtils.equals(type, "forgot_psw")) {
                isForgotPsw = true;
            } else {
                isForgotPsw = false;
            }
        }
    }


    @Override
    protected boolean showBackArrow() {
        return true;
    }

    public void viewclick(View view) {
        switch (view.getId()) {
            case R.id.button_register_next:
                String password = passwordEdit.getText().toString();
                String confirmPsw = confirmEdit.getText().toString();
                // Exact text match, so two empty fields also pass.
                if (TextUtils.equals(password, confirmPsw)) {
                    if (isForgotPsw) {
                        ToastUtils.show(this, "修改密码成功!");

                        Intent intent = new Intent(this, LoginActivity.class);
                        startActivity(intent);
                        // Only the reset path finishes this activity; the registration path leaves
                        // it on the back stack.
                        finish();
                    } else {
                        Intent intent = new Intent(this, RegisterUserInfoActivity.class);
                        intent.putExtra("phone", phone);
                        // The password is forwarded exactly as typed in the field.
                        intent.putExtra("password", passwordEdit.getText().toString());
                        startActivity(intent);
                    }
                } else {
                    ToastUtils.show(this, "两次密码不一致");
                }
                break;
        }
    }
}
