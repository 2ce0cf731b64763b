/*
 * Settings screen that sends the user to other settings screens or logs them out. The base-class
 * hooks findView and setListener fill the row fields and then attach this activity as their single
 * click listener, so findView has to run first. onClick routes each row to a screen or to
 * postLogout. A successful logout clears the login state and the stored user data, posts three
 * EventBus events and finishes this activity. Requests carry this activity as their tag, so
 * onDestroy can cancel any that are still running.
 */
package com.nortatia.lumbarvertebra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.suke.widget.SwitchButton;
import com.nortatia.lumbarvertebra.AppContext;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.activity.base.BaseActivity;
import com.nortatia.lumbarvertebra.event.LogoutEvent;
import com.nortatia.lumbarvertebra.event.login.UpdateDataEvent;
import com.nortatia.lumbarvertebra.javabean.eventbean.EventFinishActivity;
import com.nortatia.lumbarvertebra.javabean.resultbean.RootResultBeanForPost;
import com.nortatia.lumbarvertebra.request.GenericsCallback;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

public class SettingActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout mId_rl_change_phone_num, mId_rl_log_off, mId_rl_modify_password, mId_rl_push_message;
    private TextView mId_tv_log_out;
    private SwitchButton mSwitchButton;
    /**
     * Only written by the two switches in the openToggleView dialog, where each one holds that
     * switch's latest checked state.
     */
    private boolean isOpenPraise, isOpenSetMoneySum;
    /**
     * Set to the raw text of the dialog's amount field when its confirm button is pressed, so an
     * empty field gives an empty string rather than null.
     */
    private String moneySum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        setActionBarRightImgGone();
    }

    @Override
    protected void findView() {
        // These lookups must run before setListener, which calls setOnClickListener on each of
        // these fields.
        mId_rl_push_message = (RelativeLayout) findViewById(R.id.id_rl_push_message);
        mId_rl_change_phone_num = (RelativeLayout) findViewById(R.id.id_rl_change_phone_num);
        mId_rl_log_off = (RelativeLayout) findViewById(R.id.id_rl_log_off);
        mId_rl_modify_password = (RelativeLayout) findViewById(R.id.id_rl_modify_password);
        mId_tv_log_out = (TextView) findViewById(R.id.id_tv_log_out);
        mSwitchButton = (SwitchButton) findViewById(R.id.switch_button1);
    }

    @Override
    protected void setListener() {
        mId_rl_push_message.setOnClickListener(this);
        mId_rl_change_phone_num.setOnClickListener(this);
        mId_rl_log_off.setOnClickListener(this);
        mId_rl_modify_password.setOnClickListener(this);
        mId_tv_log_out.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // The phone-number row and the password row open the same first-step screen, and only the
        // OPERATE_TYPE extra string tells that screen which flow to run.
        switch (v.getId()) {
            case R.id.id_rl_push_message:
                startActivity(new Intent(SettingActivity.this, MessageActivity.class));
                break;
            case R.id.id_rl_change_phone_num:
                intent = new Intent(this, ModifyPasswordOrPhoneNumFirstStepActivity.class);
                intent.putExtra("OPERATE_TYPE", "TYPE_MODIFY_MOBILE_NUM");
                startActivity(intent);
                break;
            case R.id.id_rl_log_off:
                LogOff1Activity.newInstance(this);
                break;
            case R.id.id_rl_modify_password:
                intent = new Intent(this, ModifyPasswordOrPhoneNumFirstStepActivity.class);
                intent.putExtra("OPERATE_TYPE", "TYPE_MODIFY_PASSWORD");
                startActivity(intent);
                break;
            case R.id.id_tv_log_out:
                postLogout();
                break;
        }
    }

    /**
     * 开通打赏类型的弹出框
     */
    public void openToggleView() {

        // Builds the reward-toggle dialog from a layout inflated with no parent, so
        // MaterialDialog's customView is the only thing that hosts it.
        LayoutInflater inflater = LayoutInflater.from(this);

        View view = inflater.inflate(R.layout.custom_dialog_for_create_article, null);

        final TextView mId_custom_dialog_title = (TextView) view.findViewById(R.id.id_custom_dialog_title);
        final TextView id_tv_tip = (TextView) view.findViewById(R.id.id_tv_tip);
        final SwitchButton mSwitchButton1 = (SwitchButton) view.findViewById(R.id.switch_button1);
        final SwitchButton mSwitchButton2 = (SwitchButton) view.findViewById(R.id.switch_button2);
        LinearLayout id_jiankangdian_ll = (LinearLayout) view.findViewById(R.id.id_jiankangdian_ll);
        EditText mId_et_num = (EditText) view.findViewById(R.id.id_et_num);
        // The first switch only records its state, and nothing in the dialog changes with it.
        mSwitchButton1.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                isOpenPraise = isChecked;
            }
        });

        // The second switch records its state and also shows or hides the amount row, so the
        // amount input is visible only while this switch is on.
        mSwitchButton2.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                isOpenSetMoneySum = isChecked;
                if (isChecked) {
                    id_jiankangdian_ll.setVisibility(View.VISIBLE);
                } else {
                    id_jiankangdian_ll.setVisibility(View.GONE);
                }
            }
        });

        Button id_cancel = (Button) view.findViewById(R.id.id_cancel);
        final Button id_confirm_button = (Button) view.findViewById(R.id.id_confirm_button);
        id_tv_tip.setText("信息求打赏开关");
        final MaterialDialog materialDialog = new MaterialDialog.Builder(this).customView(view, false).build();

        id_confirm_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the amount before dismissing. The isShowing check guards the dismiss, and
                // the progress indicator is shown after the dialog has closed.
                moneySum = mId_et_num.getText().toString();
                if (materialDialog.isShowing()) {
                    materialDialog.dismiss();
                }
                showProgress("正在处理数据...");
            }
        });

        id_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (materialDialog.isShowing()) {
                    materialDialog.dismiss();
                }
            }
        });

        materialDialog.show();
    }

    /**
     * 退出登录
     */
    public void postLogout() {
        // With no connection it returns before any request is built, so nothing below runs and
        // nothing changes.
        if (!isNetWorkConnected()) {
            return;
        }

        // The tag ties the call to this activity, so cancelTag in onDestroy can drop it if the
        // screen closes first.
        OkHttpUtils
                .post()
                .url("https://app.backend.example:443/logout")
                .tag(this)
                .build()
                .execute(new GenericsCallback<RootResultBeanForPost>() {
                    @Override
                    public void onError(Call call, Exception e) {
                        // A cancelled call, such as one dropped by cancelTag, ends quietly. Other
                        // failures show the network-error toast only while the activity is not
                        // finishing.
                        if (call.isCanceled()) {
                            return;
                        }
                        if (!isFinishing()) {
                            showNetErrorToast();
                        }
                    }

                    @Override
                    public void onResponse(RootResultBeanForPost response) {
                        // A null response or a null error code is ignored with no feedback. Any
                        // code other than "OK" is passed with the result payload to showError.
                        if (response != null && response.getErrorCode() != null) {
                            if (response.getErrorCode().equals("OK")) {
                                // Preferences are cleared only when AppContext returns them, but
                                // the toast, the three events and finish still run when it returns
                                // null.
                                if (AppContext.getPreferences() != null) {
                                    AppContext.getPreferences().setLogin(false);
                                    AppContext.getPreferences().removeUserInfoBean();
                                    AppContext.getPreferences().removeUserMeta();
                                }
                                showToastShort("退出成功");
                                // The three events go out in this order before finish, so any
                                // subscribers hear about the logout while this activity is still
                                // alive.
                                EventBus.getDefault().post(new EventFinishActivity());
                                EventBus.getDefault().post(new UpdateDataEvent());
                                EventBus.getDefault().post(new LogoutEvent());
                                SettingActivity.this.finish();
                            } else {
                                showError(response.getErrorCode(), response.getResult());
                            }
                        }
                    }
                });
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any logout request tagged with this activity, so its callbacks do not run after
        // it is destroyed.
        OkHttpUtils.getInstance().cancelTag(this);
    }

}
