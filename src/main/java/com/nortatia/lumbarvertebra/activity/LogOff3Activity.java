/*
 * Collects an area code, mobile number and SMS code, then posts the number and code to the server
 * to unregister the account. loadData registers an SMSSDK event handler that turns failure details
 * into toasts. A tap on the timer label checks the number, asks SMSSDK for a code and starts a
 * 60-second countdown that blocks new requests. A tap on the next button checks both fields and
 * posts the unregister request, which on success clears stored preferences and opens
 * LogOff4Activity. The check methods store the field text in shared fields that the request steps
 * then read, so they must run first. onDestroy cancels tagged HTTP calls, unregisters the SMS
 * handler and stops the timer.
 */
package com.nortatia.lumbarvertebra.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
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
import com.nortatia.lumbarvertebra.utils.IntentUtil;
import com.nortatia.lumbarvertebra.utils.PhoneUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Call;

import org.json.JSONObject;

/**
 *
 * 注销账户：输入手机号和验证码
 */
public class LogOff3Activity extends BaseActivity implements View.OnClickListener
{
    /**
     * Key of the intent extra that loadData reads into type.
     */
    public static final String OPERATE_TYPE = "OPERATE_TYPE" ;//修改密码还是绑定手机号
    public static final String TYPE_BIND_PHONE = "TYPE_BIND_PHONE";
    public static final String TYPE_MODIFY_MOBILE_NUM = "TYPE_MODIFY_MOBILE_NUM";
    public static final String TYPE_MODIFY_PASSWORD = "TYPE_MODIFY_PASSWORD";

    private EditText        mEtAreaCode , id_et_phone_num  ;
    private EditText        mId_et_validate_code;
    private TextView        mId_iv_validate_timer;
    private Button          mId_button_next_step;
    /**
     * Built lazily on the first code request and reused for every later one; onDestroy cancels it.
     */
    private CountDownTimer  mCountDownTimer;//计时器
    private String          type;
    private EventHandler    eventHandler;
    /**
     * Filled from the input views by checkPhoneNum and checkData; the SMS request and the
     * unregister request read these fields, not the views.
     */
    private String          mPhoneNumStr , mAreaCodeStr , mValidateCodeStr ;

    //自定义的码
    private static final int MODIFY_PASSWORD_RESULT = 111 ;
    private boolean mbDisplayFlg = false;

    /**
     * Starts this screen with no extras, so loadData reads a null type when it is opened this way.
     */
    public static void newInstance(Activity mActivity)
    {
        Intent intent = new Intent(mActivity, LogOff3Activity.class);
        mActivity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_log_off3);

    }

    @Override
    protected void findView()
    {
        mEtAreaCode =           (EditText) findViewById(R.id.et_area_code);
        id_et_phone_num =       (EditText) findViewById(R.id.id_et_phone_num);
        mId_et_validate_code  = (EditText) findViewById(R.id.id_validate_code);
        mId_iv_validate_timer = (TextView) findViewById(R.id.id_iv_validate_code);
        mId_button_next_step  = (Button) findViewById(R.id.id_button_next_step);
    }

    @Override
    public void finish()
    {
        super.finish();
    }

    @Override
    protected void setListener()
    {
        //获取验证码
        mId_iv_validate_timer.setOnClickListener(this);
        //下一步
        mId_button_next_step.setOnClickListener(this);
    }

    @Override
    protected void loadData()
    {
        type = getIntent().getStringExtra(OPERATE_TYPE);
        setTitle("注销账户");
        // Failure toasts go through runOnUiThread, so they work whichever thread SMSSDK uses to
        // call afterEvent.
        eventHandler = new EventHandler() {
            @Override
            public void afterEvent( int event , int result , Object data ) {
                // -1 表示成功
                if ( result == -1 ) {
                    if ( event == 3 ){
                        runOnUiThread(new Runnable(){
                            public void run() {
                            }
                        });
                    }
                }
                else {
                    // On failure, data is cast to Throwable and its message is parsed as JSON. A
                    // toast appears only when status is positive and detail is non-empty. A failed
                    // cast or parse is caught and ignored, so the user then sees nothing.
                    try {
                        final Throwable throwable = ((Throwable) data);
                        throwable.printStackTrace();
                        final JSONObject object = new JSONObject(throwable.getMessage());
                        final String des2 = object.optString("detail");
                        final int status = object.optInt("status");
                        if ( status > 0 && !TextUtils.isEmpty(des2)) {
                            runOnUiThread(new Runnable(){
                                public void run() {
                                    Toast.makeText(LogOff3Activity.this, des2, Toast.LENGTH_SHORT).show();
                                }
                            });
                            return;
                        }

                    } catch ( Exception e ) {
                    }
                }
            }
        };
        // Registered once per load; onDestroy unregisters this same instance.
        SMSSDK.registerEventHandler(eventHandler);
    }

    @Override
    public void onClick(View view )
    {
        // Ignores taps that AppContext reports as coming too fast after the previous one.
        if ( AppContext.isClickTooFast() ) {
            return;
        }
        switch ( view.getId() )
        {
            case R.id.id_button_next_step:
                //下一步
                if ( checkData() ) {
                    nextStep();
                }
                break;
            case R.id.id_iv_validate_code:
                //点击获取验证码
                if ( !checkPhoneNum() ) {
                    return;
                }
                //验证是否可以重新获取
                mId_iv_validate_timer.setClickable(false);
                // Only the two idle label texts start a request; during the countdown the label
                // holds the remaining seconds, such as "42", so no second code is requested.
                if (mId_iv_validate_timer.getText().equals("获取验证码") || mId_iv_validate_timer.getText().equals("重新获取")) {
                    // Uses the area code and number that checkPhoneNum stored just above.
                    SMSSDK.getVerificationCode(mAreaCodeStr, mPhoneNumStr, new OnSendMessageHandler() {

                        @Override
                        public boolean onSendMessage(String s, String s1) {
                            return false;
                        }

                    });
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            /**
                             * 计时器开始计时
                             */
                            startCountTimer();
                        }
                    });
                }
                break;
        }
    }

    //下一步
    private void nextStep()
    {
        // Relies on checkData having just refreshed mPhoneNumStr and mValidateCodeStr; the area
        // code is not sent.
        unregisterAccount(mPhoneNumStr ,  mValidateCodeStr);
    }

    /**
     *开始计时
     */
    private void startCountTimer()
    {
        // The same timer is created once and restarted on later requests, giving a fresh 60 000 ms
        // count with one tick per 1000 ms.
        if ( mCountDownTimer == null ) {
            mCountDownTimer = new CountDownTimer( 60000 , 1000 ) {
                @Override
                public void onTick(final long millisUntilFinished) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Integer division truncates, so 59 400 ms left shows "59". onTick
                            // also keeps the label unclickable on every tick.
                            mId_iv_validate_timer.setText(String.valueOf(millisUntilFinished/1000));
                            mId_iv_validate_timer.setClickable(false);

                        }
                    });
                }
                @Override
                public void onFinish() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The label becomes clickable again only here, which reopens the
                            // code-request path in onClick.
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
     * 验证数据是否正确
     * @return
     */
    public boolean checkData()
    {
        //手机号
        if ( !checkPhoneNum() ) {
            return false;
        }
        //验证码
        mValidateCodeStr = mId_et_validate_code.getText().toString();
        // The code is only checked for being non-empty; the server decides whether it is correct
        // when unregisterAccount posts it.
        if ( TextUtils.isEmpty(mValidateCodeStr) ) {
            showToastShort("请填写验证码");
            return false;
        }
        return true;
    }

    /**
     * Both fields are copied into the shared fields even when the check fails. The area code is
     * stored as typed, with no check.
     */
    private boolean checkPhoneNum()
    {
        //手机号区号
        mAreaCodeStr = mEtAreaCode.getText().toString();
        //手机号
        mPhoneNumStr = id_et_phone_num.getText().toString();
        if ( TextUtils.isEmpty(mPhoneNumStr) ) {
            showToastShort("请填写手机号码");
            return false;
        }
        //检查手机格式
        if ( !PhoneUtils.isMobileNO(mPhoneNumStr) ) {
            showToastShort("请输入正确的手机号码");
            return false;
        }

        return true;
    }

    /**
     * 重置密码
     * @param number
     * @param verCode
     */
    public void resetPassword( String number , String verCode , String newPassword ) {
        // Returns without sending anything when isNetWorkConnected is false.
        if ( !isNetWorkConnected() ) {
            return;
        }
        // Posts phone, code, new password and a fixed device value, tagged with this activity so
        // that onDestroy's cancelTag can drop the call. On "OK" it sets the login flag, opens the
        // login screen and finishes this activity.
        OkHttpUtils.post()
                .url("https://app.backend.example:443/reset_password")
                .addParams("phone", number)
                .addParams("code", verCode)
                .addParams("newpassword" , newPassword)
                .addParams("device", "android")
                .tag(LogOff3Activity.this)
                .build()
                .execute(new GenericsCallback<RootResultBeanForPost>() {

                    @Override
                    public void onError(Call call, Exception e ) {

                        // Calls cancelled through cancelTag in onDestroy return here quietly, with
                        // no toast for a screen that is closing.
                        if ( call.isCanceled() ) {
                            return;
                        }
                        //网络错误
                        if ( !( LogOff3Activity.this ).isFinishing() ) {
                            showNetErrorToast();
                        }

                    }

                    @Override
                    public void onResponse( RootResultBeanForPost response ) {
                        // A null response or a null error code ends the call with no feedback.
                        if ( response != null && response.getErrorCode() != null) {
                            if ( response.getErrorCode().equals("OK") ) {
                                //成功
                                showToastShort("更改密码成功！");
                                if (AppContext.getPreferences() != null) {
                                    AppContext.getPreferences().setLogin(true);
                                }
                                //跳到登录页面
                                IntentUtil.toLoginActivity(LogOff3Activity.this);
                                LogOff3Activity.this.finish();
                            } else {
                                //其它错误,弹出错误码
                                showError(response.getErrorCode(), response.getResult());

                            }

                        }
                    }
                });

    }

    /**
     * 注销账户
     * @param number
     * @param verCode
     */
    public void unregisterAccount( String number , String verCode )
    {
        // Returns without sending anything when isNetWorkConnected is false.
        if ( !isNetWorkConnected() ) {
            return;
        }
        // Only phone, code and a fixed device value are posted, tagged with this activity for
        // cancelTag in onDestroy.
        OkHttpUtils.post()
                .url("https://app.backend.example:443/unregister")
                .addParams("phone", number)
                .addParams("code", verCode)
                .addParams("device", "android")
                .tag(LogOff3Activity.this)
                .build()
                .execute(new GenericsCallback<RootResultBeanForPost>() {

                    @Override
                    public void onError(Call call, Exception e ) {

                        if ( call.isCanceled() ) {
                            return;
                        }
                        //网络错误
                        if ( !( LogOff3Activity.this ).isFinishing() ) {
                            showNetErrorToast();
                        }

                    }

                    @Override
                    public void onResponse( RootResultBeanForPost response ) {
                        if ( response != null && response.getErrorCode() != null) {
                            // "OK" and "E_ACCOUNT_FREEZE" are both handled as success: preferences
                            // are cleared, a toast is shown and LogOff4Activity is opened. This
                            // activity is not finished here.
                            if ( response.getErrorCode().equals("OK") ||  response.getErrorCode().equals("E_ACCOUNT_FREEZE")) {
                                if (AppContext.getPreferences() != null) {
                                    AppContext.getPreferences().clear();
                                }
                                showToastShort("注销成功！");
                                //注销成功跳转至注销主页面
                                LogOff4Activity.newInstance(LogOff3Activity.this);
                            } else {
                                //其它错误,弹出错误码
                                if(response.getResult() != null){
                                    showError(response.getErrorCode(), response.getResult());
                                }else{
                                    showToastShort("注销失败！");
                                }
                            }

                        }
                    }
                });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any request built with this activity as its tag. If onError is reached for one
        // of them, its isCanceled check returns quietly.
        OkHttpUtils.getInstance().cancelTag(LogOff3Activity.this);
        // eventHandler is still null only if loadData never ran.
        if ( eventHandler != null ) {
            SMSSDK.unregisterEventHandler(eventHandler);
        }
        if ( mCountDownTimer != null ) {
            mCountDownTimer.cancel();
        }
    }

}
