/*
 * Collects an old and a new password on a second-step screen: findView binds the two fields and
 * the complete button, and setListener makes the button run checkPasswordData behind the
 * fast-click guard. loadData does nothing.
 */
package com.nortatia.lumbarvertebra.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.nortatia.lumbarvertebra.AppContext;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.activity.base.BaseActivity;

public class ModifyPasswordSecondStepActivity extends BaseActivity {


    private Button mId_button_complete;
    private EditText mPassword_first_input;
    private EditText mPassword_second_input;
    /**
     * Text of the first field, treated as the old password; set by checkPasswordData.
     */
    private String mOldPasswordStr;
    private String mNewPasswordStr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_password_second_step);
    }

    @Override
    protected void findView() {
        mPassword_first_input = (EditText) findViewById(R.id.password_first_input);
        mPassword_second_input = (EditText) findViewById(R.id.password_second_input);
        mId_button_complete = (Button) findViewById(R.id.id_button_complete);
    }

    @Override
    protected void setListener() {
        mId_button_complete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //防快速点击
                if (AppContext.isClickTooFast()) {
                    return;
                }
                checkPasswordData();
            }
        });
    }

    /**
     * Reads the old password and then the new one, stopping with a toast at the first empty field;
     * it returns true only when both are non-empty. No other comparison is made and nothing is
     * sent.
     */
    private boolean checkPasswordData() {
        mOldPasswordStr = mPassword_first_input.getText().toString();
        if (TextUtils.isEmpty(mOldPasswordStr)) {
            showToastShort("旧密码不能为空");
            return false;
        }

        mNewPasswordStr = mPassword_second_input.getText().toString();
        if (TextUtils.isEmpty(mNewPasswordStr)) {
            showToastShort("新密码不能为空");
            return false;
        }
        return true;
    }

    @Override
    protected void loadData() {

    }
}
