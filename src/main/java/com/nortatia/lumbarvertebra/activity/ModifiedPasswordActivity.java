/*
 * Changes a password using old, new and confirm fields. On the ok button, new and confirm must
 * match exactly. Both old and new values are then passed through FileNameUtils.digest and sent
 * with ModifyPasswordApi if the network is up, and ModifyPasswordCallback handles the reply with
 * this activity.
 */
package com.nortatia.lumbarvertebra.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.api.user.ModifyPasswordApi;
import com.nortatia.lumbarvertebra.utils.FileNameUtils;
import com.nortatia.lumbarvertebra.utils.NetworkUtils;
import com.nortatia.lumbarvertebra.utils.ToastUtils;

public class ModifiedPasswordActivity extends BaseActivity {

    private EditText oldPasswordEdit;
    private EditText newPasswordEdit;
    private EditText confirmPasswordEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modified_password);
    }

    @Override
    public void initViews() {
        oldPasswordEdit = (EditText) findViewById(R.id.edittext_old_password);
        newPasswordEdit = (EditText) findViewById(R.id.edittext_new_password);
        confirmPasswordEdit = (EditText) findViewById(R.id.edittext_confirm_password);

    }

    @Override
    public void initListeners() {
    }

    @Override
    protected void initData() {

    }


    public void viewclick(View view) {
        switch (view.getId()) {

            case R.id.button_ok:
                String newPassword = newPasswordEdit.getText().toString();
                String conformPassword = confirmPasswordEdit.getText().toString();
                // TextUtils.equals compares the exact text, so two empty fields count as a match
                // and go on to submit.
                if (!TextUtils.equals(newPassword, conformPassword)) {

                    ToastUtils.show(this, "新密码和确认密码不一致");
                } else {
                    String oldPassword = oldPasswordEdit.getText().toString();
                    // Digesting happens before submitModify is called, so that method and the API
                    // only ever receive the digested forms.
                    submitModify(FileNameUtils.digest(oldPassword), FileNameUtils.digest(newPassword));
                }

                break;
        }
    }

    private void submitModify(String oldPassword, String newPassword) {
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastUtils.show(this, "网络不可用");
            return;
        }

        // Loading is shown only after the network check passes, so the offline toast never leaves
        // a loading indicator behind.
        showLoading();

        new ModifyPasswordApi(oldPassword, newPassword).execute(new ModifyPasswordCallback(this));
    }
}
