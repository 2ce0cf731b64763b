/*
 * Signs a user in either with an area code, phone number and password, or through Weibo, QQ or
 * WeChat authorization via the Umeng share API, then stores the returned user data in the app
 * preferences. initializeView sizes the header views, wires the click and touch listeners, creates
 * the preferences and Umeng handles, registers with EventBus and builds the agreement link. A
 * password login runs checkData, replaces the password with its MD5 digest and calls postLogin. A
 * social login runs onClickAuth, umAuthListener, an optional second profile fetch for the
 * nickname, and then loginBySocialAccount. viewOnDestroy cancels every request tagged with this
 * activity and unregisters from EventBus.
 */
package com.nortatia.lumbarvertebra.views.activitys.login;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.AppCompatTextView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.baoyz.treasure.Treasure;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.nortatia.lumbarvertebra.AppContext;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.SharedPreferencesUtil;
import com.nortatia.lumbarvertebra.activity.EvaluateDetailActivity;
import com.nortatia.lumbarvertebra.activity.RegisterActivity;
import com.nortatia.lumbarvertebra.event.RefreshCounTabEvent;
import com.nortatia.lumbarvertebra.event.login.UpdateDataEvent;
import com.nortatia.lumbarvertebra.javabean.UserInfoBean;
import com.nortatia.lumbarvertebra.javabean.UserMeta;
import com.nortatia.lumbarvertebra.javabean.eventbean.EventFinishActivityBean;
import com.nortatia.lumbarvertebra.javabean.resultbean.ResultForRegistration;
import com.nortatia.lumbarvertebra.javabean.resultbean.RootResultBean;
import com.nortatia.lumbarvertebra.request.GenericsCallback;
import com.nortatia.lumbarvertebra.utils.CipherUtils;
import com.nortatia.lumbarvertebra.utils.CommonUtils;
import com.nortatia.lumbarvertebra.utils.DensityUtil;
import com.nortatia.lumbarvertebra.utils.IntentUtil;
import com.nortatia.lumbarvertebra.utils.PackageUtils;
import com.nortatia.lumbarvertebra.utils.PhoneUtils;
import com.nortatia.lumbarvertebra.utils.ShareReferenceSaver;
import com.nortatia.lumbarvertebra.utils.StatusBarUtil;
import com.nortatia.lumbarvertebra.utils.TextUtil;
import com.nortatia.lumbarvertebra.utils.tengxunim.TengXunIMHelper;
import com.nortatia.lumbarvertebra.utils.touch.ColorFilterUtil;
import com.nortatia.lumbarvertebra.views.activitys.BaseActivity;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the click listener for all its action views and as the touch listener for the password
 * field only.
 */
public class LoginActivity extends BaseActivity implements  View.OnClickListener, View.OnTouchListener {

    EditText passwordEditView;
    EditText phoneEditView;
    TextView registerView;
    TextView forgetPasswordView;
    CheckBox register_agree_button_view;
    TextView register_agree_text_tv;
    RelativeLayout loginButtonView, passwordEditGroupView, phoneEditGroupView;
    /**
     * Filled by checkPhoneNum and checkData just before a login request; mPasswordStr holds the
     * typed text at first and then its MD5 digest.
     */
    private String mPhoneNumStr;
    private String mPasswordStr;
    private String mAreaCodeStr;
    /**
     * True while the password is shown in plain text; onTouch flips it after swapping the
     * transformation method.
     */
    private boolean mbDisplayFlg = false; //"密码可见"初始状态
    /**
     * Created in loadData and read by the social-login response handler, so loadData must run
     * before any social login completes.
     */
    private SharedPreferencesUtil mTreasure;
    private UMShareAPI mShareAPI = null;
    EditText mEtAreaCode;
    ImageView mCloseButtonView, mBgView;
    /**
     * Nickname taken from the social platform's profile data and passed on to RegisterActivity
     * when the account still needs binding.
     */
    private String mNickName = null;
    ImageView wechatLoginView;
    ImageView qqLoginView;
    ImageView weiboLoginView;
    /**
     * Stays 0 until setContentViewOnCreate reads the version code; loginBySocialAccount sends an
     * empty version string while it is 0.
     */
    private int mVersionCode = 0;


    /**
     * Handles the first authorization callback started in onClickAuth, one branch per platform.
     */
    private UMAuthListener umAuthListener = new UMAuthListener(){
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            // Closes the progress dialog opened by onClickAuth before the next request opens its
            // own flow.
            dissmissProgress();
            // Weibo takes its uid and name directly from this first data map and logs in at once,
            // with no second profile fetch.
            if (platform == SHARE_MEDIA.SINA) {
                String sinaUid = data.get("uid");
                mNickName = data.get("name");
                loginBySocialAccount(sinaUid, "weibo");
            }
            else if (platform == SHARE_MEDIA.QQ) {
                String openId = data.get("openid");
                // QQ and WeChat go through getThirdData, which asks the platform for its info
                // again to pick up a nickname before logging in.
                getThirdData(platform, openId, "qq");
            }
            else if (platform == SHARE_MEDIA.WEIXIN) {
                String openId = data.get("openid");
                getThirdData(platform, openId, "weixin");

            }
        }

        //三方登录所需要的数据
        public void getThirdData(SHARE_MEDIA platform, final String openId, final String platformStr) {
            // Second getPlatformInfo request; only its nickname is used, while the openId captured
            // from the first callback remains the account key.
            mShareAPI.getPlatformInfo(LoginActivity.this, platform, new UMAuthListener() {
                @Override
                public void onStart(SHARE_MEDIA platform) {

                }
                @Override
                public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                    dissmissProgress();
                    // A null data map only logs and never reaches loginBySocialAccount, so no
                    // login request is sent.
                    if (data != null) {
                        if (platform == SHARE_MEDIA.SINA) {
                        }
                        else if (platform == SHARE_MEDIA.QQ) {
                            // Prefers screen_name and falls back to name when TextUtil.isValidate
                            // rejects the first value.
                            mNickName = data.get("screen_name");
                            if (!TextUtil.isValidate(mNickName)) {
                                mNickName = data.get("name");
                            }

                        }
                        else if (platform == SHARE_MEDIA.WEIXIN) {
                            mNickName = data.get("screen_name");
                            if (!TextUtil.isValidate(mNickName)) {
                                mNickName = data.get("name");
                            }
                        }
                        loginBySocialAccount(openId, platformStr);
                    }
                    else {
                        Log.v("TAG", "发生错误：");
                    }
                }
                @Override
                public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                    dissmissProgress();
                }
                @Override
                public void onCancel(SHARE_MEDIA platform, int action) {
                    dissmissProgress();
                }
            });
        }
        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            // Authorization failure shows a toast and closes the progress dialog; no login request
            // follows.
            Toast.makeText(getApplicationContext(),"第三方登录失败，请注册或登录", Toast.LENGTH_SHORT ).show();
            dissmissProgress();
        }
        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            dissmissProgress();
            Toast.makeText(getApplicationContext(),"取消授权登录", Toast.LENGTH_SHORT ).show();
        }
    };

    @Override
    public void setContentViewOnCreate() {
        setContentView(R.layout.activity_login2);
        // Read here so the version is ready when loginBySocialAccount builds its parameters.
        mVersionCode = CommonUtils.getAppVersionCode(this);
    }


    @Override
    public void initializeView() {
        //关闭按钮下移一个状态栏的高度
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mCloseButtonView.getLayoutParams();
        // A top margin equal to the status bar height keeps the close button below the status bar
        // area rather than under it.
        layoutParams.topMargin = AppContext.getStatusBarHeight();
        mCloseButtonView.setLayoutParams(layoutParams);
        //顶部背景图铺满屏幕宽度，宽高比 375:248
        ViewGroup.LayoutParams params = mBgView.getLayoutParams();
        int width = DensityUtil.getMetricsWidth(this);
        params.width = width;
        // Height follows the 375:248 ratio of the screen width; for a width of 1080 px, 1080 * 248
        // / 375 = 714.24, which truncates to 714.
        params.height = (int) (width*248f /375f);
        mBgView.setLayoutParams(params);

        // Listeners are set before loadData, but clicks cannot be handled until this method
        // returns, so both handles exist by the first tap.
        setListener();

        loadData();
        // Needed for onEventMainThread to receive EventFinishActivityBean; the matching unregister
        // is in viewOnDestroy.
        EventBus.getDefault().register(this);

        SpannableStringBuilder accountSecurity = new SpannableStringBuilder();
        accountSecurity.append(getResources().getString(R.string.text_register_agree_text));
        // Characters 7 to 15 of the agreement text become a link that opens EvaluateDetailActivity
        // with TYPE 11.
        accountSecurity.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent startIntent = new Intent(LoginActivity.this, EvaluateDetailActivity.class);
                startIntent.putExtra("TYPE", 11);
                startActivity(startIntent);
                // Sets a transparent highlight so the tapped link is not left tinted.
                setHighLightColor(widget);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                //不显示超链接下划线
                ds.setColor(ds.linkColor); // 设置链接颜色
                ds.setUnderlineText(false);
            }
        }, 7, 16, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        //设置高亮色
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#0000FF"));
        // Colours the same 7 to 16 range as the link; both setSpan calls throw
        // IndexOutOfBoundsException if the string resource is shorter than 16 characters.
        accountSecurity.setSpan(colorSpan, 7, 16, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the TextView would not route taps to the ClickableSpan.
        register_agree_text_tv.setMovementMethod(LinkMovementMethod.getInstance());
        register_agree_text_tv.setText(accountSecurity);
    }

    /**
     * Only AppCompatTextView widgets get the transparent highlight; any other view type is left
     * unchanged.
     */
    private void setHighLightColor(View view) {
        if(view instanceof AppCompatTextView) {
            int color = getResources().getColor(R.color.transparent);
            ((AppCompatTextView) view).setHighlightColor(color);
        }
    }


    private void loadData() {
        // Treasure.get supplies the SharedPreferencesUtil implementation used later to clear the
        // first-login flag.
        mTreasure = Treasure.get(this, SharedPreferencesUtil.class);
        //友盟分享管理器
        mShareAPI = UMShareAPI.get(this);

    }


    private void setListener() {
        //为几个功能模块设置Touch事件的监听
        forgetPasswordView.setOnTouchListener(ColorFilterUtil.TouchFocusChange());
        loginButtonView.setOnTouchListener(ColorFilterUtil.TouchFocusChange());
        registerView.setOnTouchListener(ColorFilterUtil.TouchFocusChange());
        mCloseButtonView.setOnTouchListener(ColorFilterUtil.TouchFocusChange());
        wechatLoginView.setOnTouchListener(ColorFilterUtil.TouchFocusChange());
        qqLoginView.setOnTouchListener(ColorFilterUtil.TouchFocusChange());
        weiboLoginView.setOnTouchListener(ColorFilterUtil.TouchFocusChange());
        passwordEditView.setOnTouchListener(this);
        //为几个功能模块添加点击监听
        forgetPasswordView.setOnClickListener(this);
        loginButtonView.setOnClickListener(this);
        registerView.setOnClickListener(this);
        mCloseButtonView.setOnClickListener(this);
        wechatLoginView.setOnClickListener(this);
        qqLoginView.setOnClickListener(this);
        weiboLoginView.setOnClickListener(this);
    }

    /**
     * Maps the tapped icon id to a platform and starts Umeng authorization; the result comes back
     * through umAuthListener.
     */
    public void onClickAuth(View v) {
        showProgress("正在处理中...");
        SHARE_MEDIA platform = null;
        if (v.getId() == R.id.login_weibo_iv) {
            platform =  SHARE_MEDIA.SINA;
        }
        else if (v.getId() == R.id.login_qq_iv) {
            platform =  SHARE_MEDIA.QQ;
        }
        else if (v.getId() == R.id.login_wechat_iv) {
            platform =  SHARE_MEDIA.WEIXIN ;
        }
        // Ids other than the three social icons produce no platform, so no authorization request
        // is made.
        if (platform == null) {
            return;
        }
        // Umeng completes this through onActivityResult, which must forward the result for
        // umAuthListener to fire.
        mShareAPI.getPlatformInfo(this, platform, umAuthListener);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_register_tv: //注册
                IntentUtil.toRegisterActivity(this);
                break;
            case R.id.login_forget_password_tv: //忘记密码
                // Ignores a tap that AppContext judges too close to the previous one, so the
                // password screen is not opened twice.
                if (AppContext.isClickTooFast()) {  // 防止快速重复点击
                    return;
                }
                IntentUtil.toModifyPasswordOrPhoneActivity(this, "TYPE_MODIFY_PASSWORD");
                break;
            case R.id.login_login_button_rl: //登录
                // Nothing is validated or sent while offline.
                if (!isNetWorkConnected()) return;
                if (checkData()) {
                    showProgress("正在登录...");
                    // checkData re-reads the field on every tap, so repeated taps hash the typed
                    // text each time and never hash an earlier digest.
                    mPasswordStr = CipherUtils.md5(mPasswordStr);
                    postLogin(mAreaCodeStr, mPhoneNumStr, mPasswordStr);
                }
                break;
            case R.id.login_close_iv:
                // Closing goes to the main activity with argument 0 instead of just finishing.
                IntentUtil.toMainActivity(this, 0);
                break;
            case R.id.login_wechat_iv:
            case R.id.login_qq_iv:
            case R.id.login_weibo_iv:
            // Social login requires the agreement box, as the password path does inside checkData.
            if (!register_agree_button_view.isChecked()) {
                showToastShort("请先阅读并勾选用户协议并同意");
                return;
            }
            onClickAuth(v);
            break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.login_password_et: //密码可见
                // Only an ACTION_UP whose raw X lies within the width of the right-hand compound
                // drawable (index 2) counts; the field must have a right drawable or getBounds
                // fails with a NullPointerException.
                if ((event.getAction() == MotionEvent.ACTION_UP)
                        && event.getRawX() >= (passwordEditView.getRight() - passwordEditView.getCompoundDrawables()[2]
                        .getBounds().width())) {
                    if (!mbDisplayFlg) {
                        passwordEditView.setTransformationMethod(HideReturnsTransformationMethod
                                .getInstance()); // 密码可见
                    } else {
                        passwordEditView.setTransformationMethod(PasswordTransformationMethod
                                .getInstance()); // 密码不可见
                    }
                    // The flag flips after the new method is applied, so it always describes what
                    // is now shown.
                    mbDisplayFlg = !mbDisplayFlg;
                    passwordEditView.postInvalidate(); // 强制刷新界面

                    // Returning true consumes the up event, so the EditText does not also handle
                    // that tap.
                    return true;
                }
                break;
            default:
                break;
        }
        // Every other touch is left to the view's normal handling.
        return false;
    }

    @Override
    public void dealEventBeforeSuper(Bundle savedInstanceState) {

    }

    // 关闭Activity事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventFinishActivityBean event) {
        // Finishes only when the event's list names this class by simple name, and removes that
        // name from the shared list so later handlers of the same event see it gone.
        if (event != null) {
            List<String> finishList = event.getmFinishList();
            if (finishList != null && finishList.contains(getClass().getSimpleName())) {
                finishList.remove(getClass().getSimpleName());  // 完成后从需要结束列表取掉
                finish();
            }
        }
    }

    /**
     * Sends the social openid and platform name to the server; on success it stores the user data,
     * and otherwise it sends the user to registration or shows an error toast.
     */
    public void loginBySocialAccount(final String openid, final String social_type) {


        // Returns while offline; the progress dialog has already been dismissed by the Umeng
        // callback.
        if (!isNetWorkConnected()) return;

        // The push registration ID is sent unchanged; the version parameter is the version code as
        // text, or an empty string when it is 0.
        final String pushID = JPushInterface.getRegistrationID(getApplicationContext());
        OkHttpUtils.post()//
                .url("https://api.backcare.example:443/login_by_social_account")//
                .addParams("openid", openid)//
                .addParams("social_type", social_type)//
                .addParams("device_type", "android")//
                .addParams("version", String.valueOf(mVersionCode == 0 ? "" : mVersionCode))
                .addParams("push_id", pushID)//
                .tag(this) //
                .build()//
                .execute(new GenericsCallback<RootResultBean<ResultForRegistration>>() {

                    @Override
                    public void onError(Call call, Exception e) {

                        dissmissProgress();
                        // Requests cancelled by viewOnDestroy come back here as cancelled and show
                        // no toast.
                        if (call.isCanceled()) {
                            return;
                        }
                        if (!isFinishing()) {
                            showNetErrorToast();
                        }
                    }

                    @Override
                    public void onResponse(RootResultBean<ResultForRegistration> response) {

                        dissmissProgress();
                        // A response with no body or no error code ends silently.
                        if (response == null || response.getErrorCode() == null) {

                            return;
                        }

                            // An OK response with user info stores the info, the user meta, the
                            // bound phone and the login flag, and clears the first-login flag.
                            if (response.getErrorCode().equals("OK")) {
                                if (response.getResult() == null || response.getResult().getUserInfo() == null) {
                                    return;
                                }
                                UserInfoBean userInfoBean = response.getResult().getUserInfo();

                                if (userInfoBean != null) {
                                    //=====更新整个全局用户信息 start=====
                                    AppContext.getPreferences().setUserInfoBean(userInfoBean);
                                    //=====更新整个全局用户信息 end=====
                                    if (userInfoBean.getUserMeta() != null) {
                                        AppContext.getPreferences().setUserMeta(userInfoBean.getUserMeta());
                                    }
                                    AppContext.getPreferences().setPhoneNum(userInfoBean.getBindPhone());
                                    AppContext.getPreferences().setLogin(true);
                                    mTreasure.setFirstLogin(false);
                                    // A bound phone of at least 11 characters counts as already
                                    // bound, so the activity just finishes; otherwise the
                                    // bind-phone screen opens and this activity stays.
                                    if (!TextUtils.isEmpty(userInfoBean.getBindPhone()) && userInfoBean.getBindPhone().length() >= 11) {
                                        //已经绑定手机了就可以返回了
                                        finish();
                                        return;
                                    }
                                    //to绑定手机号界面
                                    IntentUtil.toModifyPasswordOrPhoneActivity(LoginActivity.this, "TYPE_BIND_PHONE");

                                }

                            } else {
                                // E_PASSWORD_FAIL and E_ERROR_FROM_MARS only show a toast; any
                                // other non-OK code opens RegisterActivity with the openid,
                                // platform and nickname so the social account can be bound to a
                                // phone.
                                if (!isFinishing()) {
                                    if (response.getErrorCode().equals("E_PASSWORD_FAIL")) {
                                        showToastShort( "密码错误，请重新输入密码");
                                        return;
                                    }else if( response.getErrorCode().equals("E_ERROR_FROM_MARS")){
                                        showToastShort((response.getMessage() == null ? "来自火星的错误" : response.getMessage()));
                                        return;
                                    }

                                    showToastShort("绑定手机号码" );

                                    Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
                                    intent.putExtra("bind_phone_third_login", true);
                                    intent.putExtra("openid", openid);
                                    intent.putExtra("social_type", social_type);
                                    intent.putExtra("nick_name", mNickName);
                                    startActivity(intent);
                                }
                            }
                        }


                });
    }

    /**
     * Phone and password login; passwordStr is expected to be the MD5 digest produced in onClick.
     */
    public void postLogin(String countryCode, String phoneNumStr, String passwordStr) { //password
        //=====网络请求 start=====
        if (!isNetWorkConnected()) return;

        final String pushID = JPushInterface.getRegistrationID(getApplicationContext());
        // A missing push ID clears AppContext.loginPostJpushId, and the request then sends an
        // empty push_id.
        if (pushID == null) {
            AppContext.loginPostJpushId = false;
        }
        if (TextUtil.isNull(countryCode)) {
            // A blank area code falls back to PhoneUtils.mCurrentCountryCode.
            countryCode = PhoneUtils.mCurrentCountryCode;
        }
        // Connect, read and write timeouts are each 30000 ms, and the tag lets viewOnDestroy
        // cancel the request.
        OkHttpUtils
                .post()
                .url("https://api.backcare.example:443/login")
                .addParams("area_code", countryCode)
                .addParams("phone", phoneNumStr)
                .addParams("password", passwordStr)
                .addParams("device_type", "android")
                .addParams("version", PackageUtils.getVersion(this))
                .addParams("push_id",  pushID == null ? "" : pushID)
                .tag(this)
                .build()
                .connTimeOut(30000)
                .readTimeOut(30000)
                .writeTimeOut(30000)
                .execute(new GenericsCallback<RootResultBean<ResultForRegistration>>() {
                    @Override
                    public void onError(Call call, Exception e) {
                        // A cancelled call returns without dismissing progress, since cancellation
                        // only happens while the activity is being destroyed.
                        if (call.isCanceled()) {
                            return;
                        }
                        // The toast and the dismissal both happen only while the activity is not
                        // finishing.
                        if (!isFinishing()) {
                            showNetErrorToast();
                            dissmissProgress();
                        }
                    }

                    @Override
                    public void onResponse(RootResultBean<ResultForRegistration> response) {
                        if (response == null || response.getErrorCode() == null) {
                            dissmissProgress();
                            showNetErrorToast();
                            return;
                        }
                        // On OK, the user info, the meta and a crash-report user id such as
                        // "42_nick" are stored; the id is set only when both the id and the
                        // nickname pass TextUtil.isValidate.
                        if ("OK".equals(response.getErrorCode())) {
                            // 登录成功
                            if (response.getResult() != null && response.getResult().getUserInfo() != null) {

                                UserInfoBean userInfoBean = response.getResult().getUserInfo();

                                //=====更新整个全局用户信息 start=====
                                AppContext.getPreferences().setUserInfoBean(userInfoBean);
                                if (userInfoBean.getUserMeta() != null) {
                                    UserMeta userMeta = userInfoBean.getUserMeta();
                                    AppContext.getPreferences().setUserMeta(userMeta);
                                    String userId = userMeta.getId();
                                    String userNick = userMeta.getNickname();
                                    if (TextUtil.isValidate(userId) && TextUtil.isValidate(userNick)){
                                        CrashReport.setUserId(userId + "_" + userNick);
                                    }
                                }

                                Log.i("TAG","身份:"+userInfoBean.getTitle());
                                // Membership, health points and membership end time go to
                                // ShareReferenceSaver under these exact keys, trailing spaces
                                // included, so readers must use the same strings.
                                ShareReferenceSaver.saveData(LoginActivity.this,"com.nortatia.lumbarvertebra.member ", userInfoBean.getmember());
                                ShareReferenceSaver.saveData(LoginActivity.this,"com.nortatia.lumbarvertebra.healthpoint ", userInfoBean.getHealthy_point());
                                ShareReferenceSaver.saveData(LoginActivity.this,"com.nortatia.lumbarvertebra.vipendtime ", userInfoBean.getmemberendtime());

                                // Stores the trimmed phone the user typed, not a value from the
                                // response.
                                AppContext.getPreferences().setPhoneNum(mPhoneNumStr);
                                AppContext.getPreferences().setLogin(true);
                                TengXunIMHelper.getTimSdkAppId(null);
                                //=====更新整个全局用户信息 end=====
                                EventBus.getDefault().post(new UpdateDataEvent());
                                EventBus.getDefault().post(new RefreshCounTabEvent());
                            }

                            // Any OK response leads to the main screen and finishes this activity,
                            // even when the result carries no user info.
                            dissmissProgress();
                            IntentUtil.toMainActivity(LoginActivity.this, 0);
                            finish();
                        } else {
                            dissmissProgress();
                            if (!isFinishing()) {
                                // A wrong password gets its own toast; every other error code and
                                // message go to showError.
                                if (response.getErrorCode().equals("E_PASSWORD_FAIL")) {
                                    showToastShort( "密码错误，请重新输入密码");
                                    return;
                                }
                                showError(response.getErrorCode(), response.getMessage());
                            }
                        }
                    }
                });
        //=====网络请求 end=====

    }

    /**
     * 检查手机号码格式
     *
     * @return
     */
    private boolean checkPhoneNum() {
        // The area code is taken raw without trimming; the phone is trimmed only after the
        // emptiness check, so whitespace-only input passes that check and is trimmed before the
        // format check.
        mAreaCodeStr = mEtAreaCode.getText().toString();
        mPhoneNumStr = phoneEditView.getText().toString();
        if (TextUtils.isEmpty(mPhoneNumStr)) {
            showToastShort("请填写手机号码");
            return false;
        } else {
            mPhoneNumStr = mPhoneNumStr.trim();
        }
        if (!PhoneUtils.isMobileNO(mPhoneNumStr)) { // 判断电话格式是否正确
            showToastShort("请输入正确的手机号码");
            return false;
        }
        return true;
    }

    /**
     * Checks the phone, then the password, then the agreement box, showing one toast for the first
     * failing check; mPhoneNumStr and mPasswordStr are left set even when the agreement check
     * fails.
     */
    public boolean checkData() {
        boolean flag = false;
        // 检查手机号码格式
        if (checkPhoneNum()) {
            flag = true;
        } else {
            return false;
        }

        mPasswordStr = passwordEditView.getText().toString();
        if (TextUtils.isEmpty(mPasswordStr)) {
            showToastShort("密码不能为空");
            return false;
        } else {
            // The trimmed text is what gets hashed, so leading and trailing spaces never form part
            // of the password.
            mPasswordStr = mPasswordStr.trim();
        }

        if (!register_agree_button_view.isChecked()) {
            showToastShort("请先阅读并勾选用户协议并同意");
            flag = false;
        }
        return flag;
    }


    @Override
    public void viewOnResume() {

    }

    @Override
    public void viewOnPause() {

    }

    @Override
    public void viewOnDestroy() {
        // Cancels this activity's tagged requests, whose onError then sees isCanceled and returns,
        // and balances the register call in initializeView.
        OkHttpUtils.getInstance().cancelTag(this);
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void setStatusBar() {
        StatusBarUtil.setTransparentForImageView(this, null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result so Umeng can deliver authorization callbacks to umAuthListener after
        // the platform's own screen returns.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
