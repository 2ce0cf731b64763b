/*
 * Registration screen that gathers an area code, phone number, SMS verification code and password,
 * and either starts a normal sign-up or binds a phone number to a third-party social login,
 * depending on an intent flag. Tapping the code button asks SMSSDK to send a code. The SDK
 * callback then starts a 60-second countdown on the button or re-enables it. On submit,
 * checkPhoneNum and checkData copy the input fields into the string fields, which both network
 * paths then read. Normal sign-up verifies the code with the backend and moves to
 * RegisterSecondActivity. Bind mode posts everything at once, stores the returned user on success
 * and opens HomeTabActivity.
 */
package com.nortatia.lumbarvertebra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.baoyz.treasure.Treasure;
import com.nortatia.lumbarvertebra.AppContext;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.SharedPreferencesUtil;
import com.nortatia.lumbarvertebra.activity.base.BaseActivityCurrent;
import com.nortatia.lumbarvertebra.javabean.UserInfoBean;
import com.nortatia.lumbarvertebra.javabean.eventbean.EventFinishActivityBean;
import com.nortatia.lumbarvertebra.javabean.resultbean.ResultForRegistration;
import com.nortatia.lumbarvertebra.javabean.resultbean.RootResultBean;
import com.nortatia.lumbarvertebra.javabean.resultbean.RootResultBeanForPost;
import com.nortatia.lumbarvertebra.request.GenericsCallback;
import com.nortatia.lumbarvertebra.utils.CipherUtils;
import com.nortatia.lumbarvertebra.utils.DensityUtil;
import com.nortatia.lumbarvertebra.utils.PackageUtils;
import com.nortatia.lumbarvertebra.utils.PhoneUtils;
import com.nortatia.lumbarvertebra.utils.touch.ColorFilterUtil;
import com.nortatia.lumbarvertebra.views.activitys.HomeTabActivity;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivityCurrent implements View.OnClickListener {

	private EditText mEtAreaCode;
	private EditText mPhoneNum;
	private EditText mId_validate_code;
	private EditText mPassword;
	private TextView mId_iv_validate_code;
	private TextView mRegistButton;
	private ImageView mCloseView;
	private View mBgView;

	/**
	 * Filled only by checkPhoneNum and checkData, so they hold the last validated input rather
	 * than live field contents.
	 */
	private String mAreaCodeStr;
	private String mPhoneNumStr;
	private String mValidateCodeStr;
	private String mPasswordStr;
	private String mNickName;
	private boolean mbDisplayFlg=false;

	private EventHandler eventHandler;

	private static int mTime;
	/**
	 * Created lazily on the first successful code request and reused by later requests, so one
	 * timer drives the button text.
	 */
	private CountDownTimer mCountDownTimer;

	private SharedPreferencesUtil mTreasure;
	private ProgressBar mLogin_progress;
	private CheckBox register_agree_button_view;
	/**
	 * True only when the launching intent sets bind_phone_third_login; it picks the bind request
	 * over the verify-then-continue flow.
	 */
	boolean isBindPhoneForThirdLogin=false;
	private String openId;
	private String socialType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		// The social login data (openid, social_type, nick_name) comes from the intent;
		// bindPhoneNumForSocialAccount aborts with a toast if any of it is null.
		isBindPhoneForThirdLogin=getIntent().getBooleanExtra("bind_phone_third_login",false);
		openId=getIntent().getStringExtra("openid");
		socialType=getIntent().getStringExtra("social_type");
		mNickName=getIntent().getStringExtra("nick_name");
		if (isBindPhoneForThirdLogin){
			setTitle("绑定账号");
		}
		// mRegistButton is only assigned in findView, so it must already have run by this point or
		// this call throws.
		if (isBindPhoneForThirdLogin){
			mRegistButton.setText("绑定");
		}
	}

	/**
	 * Finishes this screen when a posted EventFinishActivityBean lists its simple class name,
	 * removing that name from the shared list before finishing.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(EventFinishActivityBean finishActivityBean) {
		if (finishActivityBean != null) {
			List<String> finishList = finishActivityBean.getmFinishList();
			if (finishList != null && finishList.contains(this.getClass().getSimpleName())) {
				finishList.remove(this.getClass().getSimpleName());
				finish();
			}
		}
	}

	/**
	 * Opens EvaluateDetailActivity with TYPE 11; it is reached by tapping the agreement text next
	 * to the checkbox.
	 */
	private void toProtocolView() {
		Intent intent=new Intent(this, EvaluateDetailActivity.class);
		intent.putExtra("TYPE", 11);
		startActivity(intent);
	}


	@Override
	protected void findView() {
		mEtAreaCode= (EditText) findViewById(R.id.et_area_code);
		mRegistButton= (TextView) findViewById(R.id.id_tv_register);
		mLogin_progress= (ProgressBar) findViewById(R.id.login_progress);
		mPhoneNum= (EditText) findViewById(R.id.id_et_phone_num);
		mId_validate_code= (EditText) findViewById(R.id.id_validate_code);
		mPassword= (EditText) findViewById(R.id.password);
		mId_iv_validate_code= (TextView) findViewById(R.id.id_iv_validate_code);
		mCloseView= (ImageView) findViewById(R.id.register_back_iv);
		mBgView= (View) findViewById(R.id.register_bg_iv);
		register_agree_button_view= (CheckBox) findViewById(R.id.register_agree_button_view);
		View register_agree_text_tv=findViewById(R.id.register_agree_text_tv);
		register_agree_text_tv.setOnTouchListener(ColorFilterUtil.TouchFocusChange());
		register_agree_text_tv.setOnClickListener(this);

		resetViewLayout();
	}

	/**
	 * Pushes the close icon below the status bar and sizes the background image at a fixed 375:248
	 * ratio of the screen width, e.g. width 1080 gives height (int)(1080*248/375) = 714.
	 */
	private void resetViewLayout() {
		RelativeLayout.LayoutParams layoutParams= (RelativeLayout.LayoutParams) mCloseView.getLayoutParams();
		layoutParams.topMargin= AppContext.getStatusBarHeight();
		mCloseView.setLayoutParams(layoutParams);

		ViewGroup.LayoutParams bgLayoutParams=mBgView.getLayoutParams();
		int width=DensityUtil.getMetricsWidth(this);
		bgLayoutParams.width=width;
		bgLayoutParams.height= (int) (width*248.0f/375.0f);
		mBgView.setLayoutParams(bgLayoutParams);
	}

	@Override
	protected void setListener() {
		mCloseView.setOnTouchListener(ColorFilterUtil.TouchFocusChange());
		mId_iv_validate_code.setOnTouchListener(ColorFilterUtil.TouchFocusChange());
		mRegistButton.setOnTouchListener(ColorFilterUtil.TouchFocusChange());

        mCloseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
				finish();
            }
        });

		// The button is disabled before the request and re-enabled only by the countdown's
		// onFinish or by a failed EVENT_GET_VERIFICATION_CODE. While counting down its text is a
		// number, so the label check below blocks repeat requests.
		mId_iv_validate_code.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!checkPhoneNum()){
					return;
				}
				mId_iv_validate_code.setClickable(false);
				if("获取验证码".equals(mId_iv_validate_code.getText())||"重新获取".equals(mId_iv_validate_code.getText())) {
					SMSSDK.getVerificationCode(mAreaCodeStr, mPhoneNumStr);
				}
			}
		});

		mRegistButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Rapid repeat taps are dropped before validation so a double tap cannot send two
				// requests.
				if (AppContext.isClickTooFast())
					return;
				if(checkData()){
					//绑定第三方账号
					if (isBindPhoneForThirdLogin){
						bindPhoneNumForSocialAccount(mPhoneNumStr,mValidateCodeStr,mPasswordStr,openId,socialType);
					}else {
						login();
					}
				}
			}
		});
	}

	/**
	 * Posts the phone, code, MD5 of the password, social identity, device type, app version and
	 * JPush registration id to register and bind in one request. A success response with user info
	 * saves it to preferences and marks the user logged in. Any OK response clears the first-login
	 * flag and replaces this screen with HomeTabActivity.
	 */
	public void bindPhoneNumForSocialAccount(String phone, String code, String password, String openid, final String social_type) {
		if (!isNetWorkConnected()) {
			return;
		}
		String push_id= JPushInterface.getRegistrationID(getApplicationContext());
		Log.v("TAG","push_id:"+push_id+"social_type:"+social_type+"openid:"+openid+"code:"+code+"phoneNum:"+phone+"mNickName:"+mNickName);
		if (push_id==null){
			showToastShort("未获取到PUSH_ID");
			return;
		}
		if (mNickName==null){
			showToastShort("未获取到昵称");
			return;
		}
		if (openid==null){
			showToastShort("未获取到第三方信息");
			return;
		}
		if (social_type==null){
			showToastShort("未获取到第三方类型");
			return;
		}

		String url="https://app.backend.example:443/register_from_social_account_and_bind_phone";
		OkHttpUtils
				.post()
				.url(url)
				.addParams("nickname",mNickName)
				.addParams("phone", phone)
				.addParams("code", code)
				.addParams("password", CipherUtils.md5(password))
				.addParams("openid", openid)
				.addParams("social_type", social_type)
				.addParams("device_type", "android")
				.addParams("version",PackageUtils.getVersion(this))
				.addParams("push_id",push_id)
				.tag(this)
				.build()
				.execute(new GenericsCallback<RootResultBean<ResultForRegistration>>() {
							 @Override
							 public void onError(Call call, Exception e) {
								 // Calls cancelled by onDestroy's cancelTag land here and are
								 // ignored so a closed screen shows no error.
								 if(call.isCanceled()){
									 return;
								 }
								 if (!isFinishing()) {
									 showNetErrorToast();
								 }
							 }

							 @Override
							 public void onResponse(RootResultBean<ResultForRegistration> response) {
								 if (response != null && response.getErrorCode() != null) {
									 if (response.getErrorCode().equals("OK")) {
										 if (response != null && response.getResult() != null && response.getResult().getUserInfo() != null) {
											 UserInfoBean userInfoBean = response.getResult().getUserInfo();
											 AppContext.getPreferences().setUserInfoBean(userInfoBean);
											 if (userInfoBean.getUserMeta()!=null) {
												 AppContext.getPreferences().setUserMeta(userInfoBean.getUserMeta());
											 }
											 AppContext.getPreferences().setPhoneNum(mPhoneNumStr);
											 AppContext.getPreferences().setLogin(true);
										 }
										 mTreasure.setFirstLogin(false);
										 Intent intent = new Intent(RegisterActivity.this,HomeTabActivity.class);
										 startActivity(intent);
										 finish();
									 }else {
										 // Error toasts are skipped once the activity is
										 // finishing; E_PASSWORD_FAIL and E_ERROR_FROM_MARS get
										 // their own messages and other codes go to showError.
										 if (!isFinishing()) {
											 if (response.getErrorCode().equals("E_PASSWORD_FAIL")){
												 showToastShort("密码错误，请重新输入密码");
											 }else if (response.getErrorCode().equals("E_ERROR_FROM_MARS")){
												 showToastShort(response.getMessage()==null?"来自火星的错误":response.getMessage());
											 }else {
												 showError(response.getErrorCode(),response.getMessage());
											 }
										 }
									 }
								 }
							 }
						 }

				);
	}

	/**
	 * Counts 60 s in 1 s ticks, showing whole seconds left by integer division, e.g. 45500 ms
	 * shows "45". On finish it shows "重新获取", which the click handler accepts as a request label
	 * again.
	 */
	private void startCountTimer() {
		if(mCountDownTimer==null) {
			mCountDownTimer = new CountDownTimer(1000*60, 1000) {
				@Override
				public void onTick(final long millisUntilFinished) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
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
		// Registers one SMSSDK handler for this screen; SMSSDK may call it off the main thread, so
		// every view change is posted with runOnUiThread.
		mTreasure = Treasure.get(this, SharedPreferencesUtil.class);
		eventHandler = new EventHandler() {
			@Override
			public void afterEvent(int event, int result, Object data) {
				Log.v("TAG","SMSSDK event:"+event+"result:"+result+"data:"+data);
				if (result == SMSSDK.RESULT_COMPLETE) {
					// On RESULT_COMPLETE the data is cast to Boolean, so a payload of any other
					// type would throw here.
					boolean smart = (Boolean)data;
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
					// On failure, the code button becomes tappable again only for a failed send,
					// not for a failed submit.
					if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								mId_iv_validate_code.setClickable(true);
							}
						});
					}
					// A failure's message is parsed as JSON. Its detail text is shown only when
					// status is positive and detail is non-empty, and any parse or cast error is
					// swallowed.
					try {
						Throwable throwable = (Throwable) data;
						throwable.printStackTrace();
						JSONObject object = new JSONObject(throwable.getMessage());
						final String detail = object.optString("detail");
						if (object.optInt("status") > 0 && !TextUtils.isEmpty(detail)) {
							runOnUiThread(new Runnable() {

								@Override
								public void run() {

									Toast.makeText(RegisterActivity.this, detail, Toast.LENGTH_SHORT).show();
								}
							});
						}
					} catch (Exception e) {
					}
				}
			}
		};
		SMSSDK.registerEventHandler(eventHandler);
	}


	/**
	 * Validates in order phone, code, password and then the agreement checkbox, stopping at the
	 * first failure with a toast. On success it leaves the trimmed values in the string fields for
	 * the request methods.
	 */
	public boolean checkData() {
		if(!checkPhoneNum()){
			return false;
		}
		mValidateCodeStr=mId_validate_code.getText().toString();
		if(TextUtils.isEmpty(mValidateCodeStr)){
			showToastShort("请填写验证码");
			return false;
		}
		mValidateCodeStr=mValidateCodeStr.trim();
		mPasswordStr=mPassword.getText().toString();
		if(TextUtils.isEmpty(mPasswordStr)){
			showToastShort("请填写登录密码");
			return false;
		}
		mPasswordStr=mPasswordStr.trim();
		if (!register_agree_button_view.isChecked()){
			showToastShort("请先阅读用户协议并同意");
			return false;
		}
		return true;
	}

	/**
	 * Also copies the area code without checking it, since the code button and checkData both rely
	 * on this method to fill mAreaCodeStr.
	 */
	private boolean checkPhoneNum() {
		mAreaCodeStr=mEtAreaCode.getText().toString();
		mPhoneNumStr=mPhoneNum.getText().toString();
		if(TextUtils.isEmpty(mPhoneNumStr)){
			showToastShort("请填写手机号码");
			return false;
		}
		mPhoneNumStr=mPhoneNumStr.trim();
		if(!PhoneUtils.isMobileNO(mPhoneNumStr)){
			showToastShort("请输入正确的手机号码");
			return false;
		}
		return true;
	}

	public void login() {
		verifyPhoneVerifyCode(mAreaCodeStr,mPhoneNumStr,mValidateCodeStr);
	}

	/**
	 * On an OK response it passes the phone, area code and MD5 of the validated password to
	 * RegisterSecondActivity without finishing, so back returns here. Other error codes go to
	 * showError with the result text.
	 */
	public void verifyPhoneVerifyCode(final String area_code, final String phone, final String code) {
		String url="https://app.backend.example:443/verify_phone_verify_code";
		OkHttpUtils
				.post()
				.url(url)
				.addParams("area_code",area_code)
				.addParams("phone", phone)
				.addParams("code", code)
				.addParams("device", "android")
				.tag(this)
				.build()
				.execute(new GenericsCallback<RootResultBeanForPost>() {
							 @Override
							 public void onError(Call call, Exception e) {
								 if(call.isCanceled()){
									 return;
								 }
								 if (!isFinishing()) {
									 showNetErrorToast();
								 }
							 }

							 @Override
							 public void onResponse(RootResultBeanForPost response) {
								 if (response != null) {
									 // getErrorCode is not null-checked here, unlike the bind
									 // callback.
									 if (response.getErrorCode().equals("OK")) {
										 showToastShort("验证码验证成功！");
										 Intent intent=new Intent(RegisterActivity.this,RegisterSecondActivity.class);
										 intent.putExtra("phone_num",phone);
										 intent.putExtra("password",CipherUtils.md5(mPasswordStr));
										 intent.putExtra("areaCode", area_code);
										 startActivity(intent);
									 }else {
										 showError(response.getErrorCode(),response.getResult());
									 }
								 }
							 }
						 }

				);
	}


	@Override
	public void onFinish(View v) {
		startIntentToLogin();
	}


	@Override
	public void onBackPressed() {
		super.onBackPressed();
		startIntentToLogin();
	}

	private void startIntentToLogin() {
	}

	/**
	 * Unregisters every SMSSDK handler, cancels requests tagged with this activity and stops the
	 * timer, so no callback touches views after destruction.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		SMSSDK.unregisterAllEventHandler();
		OkHttpUtils.getInstance().cancelTag(this);
		if (mCountDownTimer != null) {
			mCountDownTimer.cancel();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId()==R.id.register_agree_text_tv){
			toProtocolView();
		}
	}
}
