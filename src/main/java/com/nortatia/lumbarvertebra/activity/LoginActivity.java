/*
 * Runs the login screen, which offers a phone-and-password form, a third-party OAuth entry, and
 * helpers for chat-server login and a placeholder contact list. validateInput checks the form and
 * stores the phone and password in fields, and login2 sends them to the backend together with the
 * push registration id. Social sign-in starts an OAuth request through the Umeng share API, and
 * loginBySocialAccount posts an openid and platform type to a separate endpoint. Every backend
 * request is tagged with this activity so that onDestroy can cancel whatever is still in flight.
 * The Umeng API instance created in initData must exist before onClickAuth or onActivityResult
 * run.
 */
package com.nortatia.lumbarvertebra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.easemob.chat.EMChatManager;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.nortatia.lumbarvertebra.AppContext;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.UserSession;
import com.nortatia.lumbarvertebra.activity.base.BaseActivity;
import com.nortatia.lumbarvertebra.javabean.eventbean.EventFinishActivityBean;
import com.nortatia.lumbarvertebra.utils.AppUtils;
import com.nortatia.lumbarvertebra.utils.Validator;
import com.nortatia.lumbarvertebra.utils.huanxin.ContactSyncManager;
import com.nortatia.lumbarvertebra.utils.huanxin.db.ContactSaver;
import com.nortatia.lumbarvertebra.utils.huanxin.domain.User;
import com.nortatia.lumbarvertebra.utils.huanxin.sdk.helper.DemoHelper;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A login screen that offers login via phone/password or social accounts.
 */
public class LoginActivity extends BaseActivity {
    private static final String[] TEST_ACCOUNTS = new String[]{
            "foo@example.com:hello", "bar@example.com:world"
    };
    private static final int REQUEST_NONE = 0;
    private static final int REQUEST_LOGIN = 666;
    private EditText phoneEdit;

    private View progressView;
    private View placeholderView;
    private TextView forgetPasswordText;
    private Button loginButton;
    private TextView registerText;
    private ImageView wechatIcon;
    private ImageView qqIcon;
    private ImageView weiboIcon;

    /**
     * phone and password are filled by validatePhone and validateInput as a side effect, so they
     * hold the last checked input rather than the live text.
     */
    String phone;
    EditText passwordEdit;
    String password;
    boolean isAuthenticating = false;

    UMShareAPI shareApi = null;
    String pendingToken = null;
    private String pendingUid = null;
    private String pendingName = null;
    private String pendingAvatar = null;
    /**
     * Stays 0 until onCreate reads the app version code, and login2 sends "2" as the version
     * whenever it is still 0.
     */
    private int loginVersion = 0;
    // 获取第三方授权信息的回调函数，可以被多个UI入口调用
    private UMAuthListener authListener = new SocialAuthListener(this);
    int loginMode = 1;

    UserSession userSession;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        loginVersion = AppUtils.getVersionCode(getApplicationContext());
    }

    /**
     * findViewById only finds these views after setContentView in onCreate has inflated
     * activity_login, so this lookup must come after it.
     */
    @Override
    protected void bindViews() {
        phoneEdit = (EditText) findViewById(R.id.id_phone_num);
        passwordEdit = (EditText) findViewById(R.id.password);
        loginButton = (Button) findViewById(R.id.id_button_login);
        progressView = findViewById(R.id.login_progress);
        registerText = (TextView) findViewById(R.id.id_register);
        forgetPasswordText = (TextView) findViewById(R.id.id_forget_password);
        wechatIcon = (ImageView) findViewById(R.id.id_iv_login_wechat);
        qqIcon = (ImageView) findViewById(R.id.id_iv_login_qq);
        weiboIcon = (ImageView) findViewById(R.id.id_iv_login_weibo);
    }

    @Override
    protected void bindListeners() {
        forgetPasswordText.setOnClickListener(new ForgetPasswordClickListener(this));

        loginButton.setOnClickListener(new LoginClickListener(this));
        registerText.setOnClickListener(new RegisterClickListener(this));
        passwordEdit.setOnTouchListener(new PasswordTouchListener(this));
    }

    @Override
    protected void initData() {
        // loginDemoAccount reads userSession and skips all of its work while this assignment has
        // not run.
        userSession = com.baoyz.treasure.Treasure.get(this, UserSession.class);
        //自动填充手机号
        if (AppContext.preferences.getPhone() != null) {
            phoneEdit.setText(AppContext.preferences.getPhone());
        }
        // onClickAuth and onActivityResult both call into shareApi, so they depend on this line
        // having run.
        shareApi = UMShareAPI.get(this);
    }

    public void onClickAuth(View v) {
        // One handler serves all three icons, and the view id picks the platform; for example, the
        // QQ icon gives SHARE_MEDIA.QQ.
        SHARE_MEDIA p = null;
        if (v.getId() == R.id.id_iv_login_weibo) {
            p = SHARE_MEDIA.SINA;
        } else if (v.getId() == R.id.id_iv_login_qq) {
            p = SHARE_MEDIA.QQ;
        } else if (v.getId() == R.id.id_iv_login_wechat) {
            p = SHARE_MEDIA.WEIXIN;
        }
        shareApi.doOauthVerify(this, p, authListener);
    }

    /**
     * 检查手机号码是否合法
     */
    private boolean validatePhone() {
        // The raw text is stored in phone even when the check fails. Empty input is tested before
        // the format check, so an empty field shows only the fill-in toast.
        phone = phoneEdit.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            showToast("请填写手机号码");
            return false;
        } else if (!Validator.isPhoneNumber(phone)) {
            showToast("请输入正确的手机号码");
            return false;
        }
        return true;
    }

    /**
     * 检查用户输入的数据的合法性
     *
     * @return 如果用户输入合法返回true
     */
    public boolean validateInput() {
        // The phone check comes first and ends the run on failure, so a bad phone shows only its
        // own toast and the password is never read.
        if (!validatePhone()) {
            return false;
        }
        password = passwordEdit.getText().toString();
        if (TextUtils.isEmpty(password)) {
            showToast("密码不能为空");
            return false;
        }
        return true;
    }

    /**
     * 手机号密码登录
     */
    public void login2(String phone, String password) {
        // Without a network the method returns without sending anything.
        if (!isNetworkAvailable()) {
            return;
        }
        final String pushId = JPushInterface.getRegistrationID(getApplicationContext());
        if (TextUtils.isEmpty(pushId)) { // 推送注册 id 尚未就绪，2s 后再处理
            // This branch returns without building a request; the login request is only built when
            // a push id is present.
            passwordEdit.postDelayed(new DelayedLoginRunnable(this), 2000);
        } else {
            // tag(this) lets onDestroy's cancelTag drop the request, and PasswordLoginCallback
            // handles the reply.
            OkHttpUtils.post()
                    .url("https://app.backend.example/v2/login")
                    .addParams("phone", phone)
                    .addParams("password", password)
                    .addParams("device_type", "android")
                    .addParams("version", loginVersion == 0 ? "2" : String.valueOf(loginVersion))
                    .addParams("push_id", pushId)
                    .tag(this)
                    .build()
                    .execute(new PasswordLoginCallback(this));
        }
    }

    /**
     * 第三方登录
     *
     * @param openid     第三方账号的 openid
     * @param socialType 第三方平台类型
     */
    public void loginBySocialAccount(final String openid, final String socialType) {
        if (!isNetworkAvailable()) {
            return;
        }
        // Unlike login2, an empty push id is sent as it is, and version is fixed at "2" instead of
        // coming from loginVersion.
        final String pushId = JPushInterface.getRegistrationID(getApplicationContext());
        OkHttpUtils.post()
                .url("https://app.backend.example/v2/login_by_social_account")
                .addParams("openid", openid)
                .addParams("social_type", socialType)
                .addParams("device_type", "android")
                .addParams("version", "2")
                .addParams("push_id", pushId)
                .tag(this)
                .build()
                .execute(new SocialLoginCallback(this, openid, socialType));
    }

    /**
     * 登陆环信服务器
     */
    private void loginEasemob(final String account, final String password) {
        // 调用sdk登陆方法登陆聊天服务器
        EMChatManager.getInstance().login(account, password, new EasemobLoginCallback(this));
    }

    private void loginDemoAccount() {
        // The demo chat login only happens while userSession exists, and setFirstTime(false) is
        // stored before that login starts.
        if (null != userSession) {
            userSession.setFirstTime(false);
            // 调用sdk登陆方法登陆聊天服务器
            EMChatManager.getInstance().login("13000000000", "DEMO_ACCOUNT_PASSWORD", new DemoEasemobLoginCallback(this));
        }
    }

    public void finishIfListed(EventFinishActivityBean event) {
        // A null event or a null list is ignored. On a match, this class's simple name is removed
        // from the event's list before finishing, so a later check on that same list will not find
        // it.
        if (event != null) {
            List<String> list = event.getmFinishList();
            if (list != null && list.contains(this.getClass().getSimpleName())) {
                list.remove(this.getClass().getSimpleName());
                finish();
            }
        }
    }

    /**
     * 初始化联系人
     */
    final void initContactList() {
        // Each key equals that User's username, so the map holds exactly the three fixed entries,
        // and saveContactList receives a new list copied from the values.
        Map<String, User> userList = new HashMap<>();
        User newFriends = new User();
        newFriends.setUsername("item_new_friends");
        String strChat = getResources().getString(R.string.Application_and_notify);
        newFriends.setNick(strChat);
        userList.put("item_new_friends", newFriends);
        // 添加"群聊"
        User groupUser = new User();
        String strGroup = getResources().getString(R.string.group_chat);
        groupUser.setUsername("item_groups");
        groupUser.setNick(strGroup);
        groupUser.setHeader("");
        userList.put("item_groups", groupUser);

        // 添加"Robot"
        User robotUser = new User();
        String strRobot = getResources().getString(R.string.robot_chat);
        robotUser.setUsername("item_robots");
        robotUser.setNick(strRobot);
        robotUser.setHeader("");
        userList.put("item_robots", robotUser);
        // The cast requires DemoHelper's contact manager to be a ContactSyncManager, otherwise it
        // throws ClassCastException. The in-memory list is set before it is written through
        // ContactSaver.
        ContactSyncManager syncManager = (ContactSyncManager) DemoHelper.getContactManager();
        syncManager.setContactList(userList);
        ContactSaver contactSaver = new ContactSaver(this);
        contactSaver.saveContactList(new ArrayList<>(userList.values()));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passing the result on to shareApi lets the OAuth flow started in onClickAuth complete.
        shareApi.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels every request tagged with this activity, so nothing started from this screen
        // stays in flight after it is destroyed.
        OkHttpUtils.getInstance().cancelTag(this);
    }
}
