/*
 * Second registration step: collects nickname, age and sex, then sends them together with the
 * phone and password handed over from the previous screen in one RegisterRequest. The OK button
 * reaches submitRegister through viewclick, which checks the input in order and shows a toast for
 * the first problem; RegisterResponseHandler receives the server reply. The activity adds itself
 * to ActivityCollector when created.
 */
package com.nortatia.lumbarvertebra.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.nortatia.lumbarvertebra.ActivityCollector;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.api.user.RegisterRequest;
import com.nortatia.lumbarvertebra.common.EnumData;
import com.nortatia.lumbarvertebra.util.EditTextLimiter;
import com.nortatia.lumbarvertebra.util.ToastUtils;

/**
 * 描述：注册用户信息
 */
public class RegisterUserInfoActivity extends BaseActivity {
    private String phone;
    private String password;
    private EditText nicknameEdit;
    private EditText ageEdit;
    private RadioGroup sexGroup;

    /**
     * Sent with the request as it stands; starts as UNKNOWN, and the listener set on the radio
     * group receives the activity.
     */
    EnumData.Sex sex = EnumData.Sex.UNKNOWN;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_user_info);

        ActivityCollector.getInstance().addActivity(this);
    }

    @Override
    public void initViews() {
        nicknameEdit = (EditText) findViewById(R.id.edittext_nickname);
        ageEdit = (EditText) findViewById(R.id.edittext_age);
        sexGroup = (RadioGroup)findViewById(R.id.radio_group_sex);
    }

    @Override
    public void initListeners() {
        EditTextLimiter.limitLength(this, nicknameEdit, 12, "昵称最多12个字");
        sexGroup.setOnCheckedChangeListener(new SexCheckedChangeListener(this));
    }

    @Override
    protected void initData() {
        Bundle bundle = getIntent().getExtras();
        if(bundle != null){
            // Both stay null when the intent carries no extras, and are then sent as null.
            phone = bundle.getString("phone");
            password= bundle.getString("password");
        }
    }

    /**
     * Only the OK button id is handled; clicks from any other view do nothing.
     */
    public void viewclick(View view){
        switch (view.getId()){
            case R.id.button_register_ok: {
                submitRegister();
                break;
            }
        }
    }

    private void submitRegister() {
        String nickname = nicknameEdit.getText().toString();
        if(TextUtils.isEmpty(nickname)){
            ToastUtils.show(this, "请输入昵称");
        } else{
            String ageStr = ageEdit.getText().toString();
            if(TextUtils.isEmpty(ageStr)){
                ToastUtils.show(this,"请输入年龄");
            } else {
                int age;
                try {
                    // Input that isn't an int, such as "abc" or a number too large for int,
                    // becomes -1 and so fails the range check with the age message.
                    age = Integer.parseInt(ageStr);
                } catch (NumberFormatException e) {
                    age = -1;
                }
                // Accepts 6 to 120 inclusive: "5" and "121" are rejected, "6" and "120" pass.
                if (age > 120 || age < 6){
                    ToastUtils.show(this,"年龄必须在6岁~120岁");
                } else {
                    // The age goes out as the typed text, not the parsed number, so "030" passes
                    // the check as 30 but is sent as "030".
                    RegisterRequest request = new RegisterRequest(phone,password,nickname,sex,ageStr);
                    request.send(new RegisterResponseHandler(this));
                }
            }
        }
    }
}
