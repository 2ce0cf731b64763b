/*
 * Hosts the four bottom tabs of the main screen and the background work tied to it. selectTab
 * swaps fragments in one container, reusing a fragment once it has been added and creating it on
 * first use, then repaints the tab icons, labels, title and right-hand action; initData opens tab
 * 1 first. While the activity is alive it logs into the chat server with the stored user id and
 * listens for a push broadcast and for chat disconnects. On every resume it fetches the unread
 * count and the latest version, and replies are handled by callback and runnable classes.
 * onDestroy removes the receiver and the connection listener and cancels all requests tagged with
 * this activity.
 */
package com.nortatia.lumbarvertebra.activity;

import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;

import com.easemob.EMConnectionListener;
import com.easemob.chat.EMChatManager;
import com.nortatia.lumbarvertebra.AppContext;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.activity.base.BaseActivity;
import com.nortatia.lumbarvertebra.fragment.CommunicationFragment;
import com.nortatia.lumbarvertebra.fragment.FragmentListenerHost;
import com.nortatia.lumbarvertebra.fragment.HomeFragment;
import com.nortatia.lumbarvertebra.fragment.MineFragment;
import com.nortatia.lumbarvertebra.fragment.RecoveredFragment;
import com.nortatia.lumbarvertebra.javabean.RecommendBean;
import com.nortatia.lumbarvertebra.javabean.UserInfoBean;
import com.nortatia.lumbarvertebra.javabean.eventbean.EventFinishActivity;
import com.nortatia.lumbarvertebra.javabean.eventbean.EventUnReadCount;
import com.nortatia.lumbarvertebra.javabean.resultbean.ResultForGetVersionBean;
import com.nortatia.lumbarvertebra.utils.huanxin.ContactSyncManager;
import com.nortatia.lumbarvertebra.utils.huanxin.db.ContactSaver;
import com.nortatia.lumbarvertebra.utils.huanxin.domain.User;
import com.nortatia.lumbarvertebra.utils.huanxin.sdk.helper.DemoHelper;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainTabActivity extends BaseActivity
        implements View.OnClickListener,
        FragmentListenerHost.Listener,
        HomeFragment.Callback,
        RecoveredFragment.Callback,
        MineFragment.Callback {
    public static final String ACTION_MESSAGE_RECEIVED = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_MESSAGE = "message";
    public static final String EXTRA_EXTRAS = "extras";
    /**
     * Because the field is static, every instance shares it and it outlives this activity;
     * selectTab writes it on each call, even when that tab is already selected.
     */
    public static int currentTab = 1;
    private HomeFragment homeFragment;
    private CommunicationFragment communicationFragment;
    private RecoveredFragment recoveredFragment;
    MineFragment mineFragment;

    private RelativeLayout homeLayout;
    private RelativeLayout communicationLayout;
    private RelativeLayout recoveredLayout;
    private RelativeLayout mineLayout;
    private TextView homeText;
    private TextView communicationText;
    private TextView recoveredText;
    private TextView mineText;
    TextView badgeMineText;

    /**
     * Holds the fragment shown last; selectTab hands it to the transaction before choosing the
     * next one.
     */
    private Fragment currentFragment;
    /**
     * Starts at -1, which matches no tab, so the first selectTab call always builds a transaction.
     */
    private int selectedTab = -1;

    private ImageView homeIcon;
    private ImageView communicationIcon;
    private ImageView recoveredIcon;
    private ImageView mineIcon;
    private TextView unreadBadgeText;

    /**
     * Holds the time, in milliseconds, of the last back press that showed the exit toast. It
     * starts at 0, so the first press always shows the toast.
     */
    private long lastBackPressTime;
    /**
     * The current value is passed to CommunicationFragment only when that fragment is first
     * created.
     */
    List<RecommendBean> recommendList; //推荐文章列表
    private UserInfoBean userInfo;
    private MessageReceiver messageReceiver;
    private ConnectionListener connectionListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_tab);
        setupPushNotification();
        initTitleBar();
        // The right action starts blank; selectTab later hides it, or gives it a listener on tab
        // 3.
        setRightAction("", (View.OnClickListener) null);
        registerMessageReceiver();
        // Recommendations are requested once per creation, not on every resume like the unread
        // count and the version check.
        loadRecommendations();
    }

    public void registerMessageReceiver() {
        messageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        // Priority only affects the delivery order of ordered broadcasts; the receiver reacts to
        // any intent carrying ACTION_MESSAGE_RECEIVED.
        filter.setPriority(1000);
        filter.addAction(MainTabActivity.ACTION_MESSAGE_RECEIVED);
        registerReceiver(messageReceiver, filter);
    }

    /**
     * 初始化推送
     */
    private void setupPushNotification() {
        BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(this);
        builder.statusBarDrawable = R.mipmap.logo;
        builder.notificationFlags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_SHOW_LIGHTS;  //设置为点击后自动消失，并闪灯
        builder.notificationDefaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS;  //设置为铃声、震动、呼吸灯闪烁都要

        // The same builder is registered under id 1 and as the default, so both paths produce
        // identical notifications.
        JPushInterface.setPushNotificationBuilder(1, builder);
        JPushInterface.setDefaultPushNotificationBuilder(builder);
        // Each link of the chain is checked because preferences, the login user or its id may be
        // missing; the user id is then used as both the chat account and the password.
        if (AppContext.preferences != null && AppContext.preferences.getLoginUser() != null
                && AppContext.preferences.getLoginUser().getId() != null) {
            loginEasemob(AppContext.preferences.getLoginUser().getId(), AppContext.preferences.getLoginUser().getId());
        } else {
            showToast("未获取到用户数据");
        }
    }


    private void handlePushAlias(String alias) {

    }

    /**
     * 更新未读消息角标
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventUnReadCount event) {
        // Counts of zero or below hide the badge; a count of 3 shows the text "3".
        if (event.getCount() <= 0) {
            unreadBadgeText.setVisibility(View.GONE);
        } else {
            unreadBadgeText.setVisibility(View.VISIBLE);
            unreadBadgeText.setText(String.valueOf(event.getCount()));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventFinishActivity(EventFinishActivity event) {
        // Any EventFinishActivity closes this screen, with no check on which activity the event
        // targets.
        finish();
    }

    public void selectTab(int tab) {
        currentTab = tab;
        // Selecting the tab that is already shown changes only currentTab, so the refresh in tab 2
        // runs only when switching to it from another tab.
        if (selectedTab != tab) {
            resetIcons();
            resetTextColors();
            android.support.v4.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // The previous fragment goes into the same transaction as the new one, so both changes
            // land together.
            if (currentFragment != null) {
                transaction.b(currentFragment);
            }
            switch (tab) {
                //首页点击
                case 0:
                    // Each case reuses its fragment when it exists and is added, and otherwise
                    // creates one with newInstance for id_fragment_container. It then paints that
                    // tab's icon and label in the main colour, sets the title and records the
                    // fragment as currentFragment.
                    if (homeFragment != null && homeFragment.isAdded()) {
                        transaction.c(homeFragment);
                    } else {
                        homeFragment = HomeFragment.newInstance(null, null);
                        transaction.a(R.id.id_fragment_container, homeFragment);
                    }
                    homeIcon.setImageResource(R.mipmap.home_choosed);
                    homeText.setTextColor(android.support.v4.content.ContextCompat.getColor(this, R.color.app_main_color));
                    setTitle(R.string.main_tab_home_page_text);
                    hideRightAction();
                    currentFragment = homeFragment;
                    break;
                //恢复点击
                case 1:
                    if (recoveredFragment != null && recoveredFragment.isAdded()) {
                        transaction.c(recoveredFragment);
                    } else {
                        recoveredFragment = RecoveredFragment.newInstance(null, null);
                        transaction.a(R.id.id_fragment_container, recoveredFragment);
                    }
                    recoveredIcon.setImageResource(R.mipmap.recovery_choosed);
                    recoveredText.setTextColor(android.support.v4.content.ContextCompat.getColor(this, R.color.app_main_color));
                    setTitle(R.string.main_tab_recovered_text);
                    hideRightAction();
                    currentFragment = recoveredFragment;
                    break;
                //交流点击
                case 2:
                    if (communicationFragment != null && communicationFragment.isAdded()) {
                        transaction.c(communicationFragment);
                        //选中交流的时候才刷新
                        communicationFragment.refresh();
                        communicationFragment.updateViews();
                    } else {
                        // A new CommunicationFragment receives recommendList as it stands now,
                        // which is null if no list has been stored yet; refresh and updateViews
                        // only run on later selections, when the fragment is reused.
                        communicationFragment = CommunicationFragment.newInstance(null, recommendList);
                        transaction.a(R.id.id_fragment_container, communicationFragment);
                    }
                    communicationIcon.setImageResource(R.mipmap.communicate_choosed);
                    communicationText.setTextColor(android.support.v4.content.ContextCompat.getColor(this, R.color.app_main_color));
                    setTitle(R.string.main_tab_communication_text);
                    hideRightAction();
                    currentFragment = communicationFragment;
                    break;
                //我的点击
                case 3:
                    // The unread count is requested every time the Mine tab is chosen, before the
                    // fragment switch.
                    loadUnreadCount();
                    if (mineFragment != null && mineFragment.isAdded()) {
                        transaction.c(mineFragment);
                    } else {
                        mineFragment = MineFragment.newInstance(null, null);
                        transaction.a(R.id.id_fragment_container, mineFragment);
                    }
                    mineIcon.setImageResource(R.mipmap.my_choosed);
                    mineText.setTextColor(android.support.v4.content.ContextCompat.getColor(this, R.color.app_main_color));
                    setTitle(R.string.main_tab_mine_text);
                    // This is the only tab that sets a right-action listener; the other three hide
                    // the action.
                    setRightActionListener(new MineTabActionListener(this));
                    currentFragment = mineFragment;
                    break;
            }
            // A tab value outside 0 to 3 still resets all icons and colours and is stored here,
            // leaving no tab highlighted.
            selectedTab = tab;
            transaction.h();
        }
    }

    @Override
    protected void bindViews() {
        homeText = (TextView) findViewById(R.id.id_home_page_tv);
        communicationText = (TextView) findViewById(R.id.id_communication_tv);
        recoveredText = (TextView) findViewById(R.id.id_recovered_tv);
        mineText = (TextView) findViewById(R.id.id_mine_tv);
        badgeMineText = (TextView) findViewById(R.id.id_tv_bage3);
        unreadBadgeText = (TextView) findViewById(R.id.id_tv_bage2);
        homeIcon = (ImageView) findViewById(R.id.id_home_page_iv);
        communicationIcon = (ImageView) findViewById(R.id.id_communication_iv);
        recoveredIcon = (ImageView) findViewById(R.id.id_recovered_iv);
        mineIcon = (ImageView) findViewById(R.id.id_mine_iv);
        homeLayout = (RelativeLayout) findViewById(R.id.id_home_page_layout);
        communicationLayout = (RelativeLayout) findViewById(R.id.id_communication_layout);
        recoveredLayout = (RelativeLayout) findViewById(R.id.id_recovered_layout);
        mineLayout = (RelativeLayout) findViewById(R.id.id_mine_layout);
    }

    @Override
    protected void bindListeners() {
        homeLayout.setOnClickListener(this);
        communicationLayout.setOnClickListener(this);
        recoveredLayout.setOnClickListener(this);
        mineLayout.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // The first-time flag is cleared at both the start and the end of initData, and separately
        // on the stored user info.
        AppContext.preferences.setFirstTime(false);
        connectionListener = new ConnectionListener();
        // The listener is kept in a field so that onDestroy can remove this same instance.
        EMChatManager.getInstance().addConnectionListener(connectionListener);

        // Tab 1, the recovery tab, is the one shown at start.
        selectTab(1);

        userInfo = AppContext.preferences.getUserInfo();
        // Stored user info is only rewritten when it exists, with its first-time flag cleared.
        if (userInfo != null) {
            userInfo.setFirstTime(false);
            AppContext.preferences.setUserInfo(userInfo);
        }
        AppContext.preferences.setFirstTime(false);
    }

    public void resetIcons() {
        // Returns all four icons to their normal state; selectTab calls this before marking the
        // chosen tab.
        homeIcon.setImageResource(R.mipmap.home_normal);
        communicationIcon.setImageResource(R.mipmap.communicate_normal);
        recoveredIcon.setImageResource(R.mipmap.recovery_normal);
        mineIcon.setImageResource(R.mipmap.my_normal);
    }

    public void resetTextColors() {
        // Sets all labels back to the same grey, which selectTab then overrides for the chosen
        // tab.
        homeText.setTextColor(Color.parseColor("#929292"));
        communicationText.setTextColor(Color.parseColor("#929292"));
        recoveredText.setTextColor(Color.parseColor("#929292"));
        mineText.setTextColor(Color.parseColor("#929292"));
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * 从网络获取未读消息
     */
    final void loadUnreadCount() {
        // Returns silently when offline; otherwise the request is tagged for cancelTag in
        // onDestroy, and MessageCountCallback handles the reply.
        if (!isNetworkAvailable()) return;
        OkHttpUtils.get()
                .url("http://app.backend.example/v2/get_all_new_message_count")
                .tag(this)
                .build()
                .execute(new MessageCountCallback(this));
    }

    /**
     * 检测最新版本
     */
    private void checkVersion(final String deviceType) {
        if (!isNetworkAvailable()) {
            return;
        }
        // deviceType is sent as the device_type parameter, and onResume always passes "android".
        OkHttpUtils.get()
                .url("http://app.backend.example/v2/get_current_version")
                .addParams("device_type", deviceType)
                .tag(this)
                .build()
                .execute(new VersionCheckCallback(this));
    }

    /**
     * 判断是否需要显示更新
     */
    final void maybeShowUpdate(final ResultForGetVersionBean result,
                               final int newVersionCode,
                               final int currentVersionCode) {
        // A prompt appears only when both codes are positive, the new one is larger, and more than
        // 60,000 ms have passed since the stored prompt time. For example, codes 12 and 11 with
        // the last prompt 30 s ago do nothing, while 90 s ago UpdatePromptRunnable is posted.
        if (newVersionCode > 0 && currentVersionCode > 0) {
            if (newVersionCode > currentVersionCode) {
                if (AppContext.preferences != null &&
                        (System.currentTimeMillis() - AppContext.preferences.getUpdatePromptTime()) > 60 * 1000) {
                    // runOnUiThread makes the runnable execute on the main thread even when this
                    // method is reached from a network callback.
                    runOnUiThread(new UpdatePromptRunnable(this, result));
                }
            }
        }
    }

    /**
     * 显示更新对话框
     */
    private void showUpdateDialog(final ResultForGetVersionBean result) {
        runOnUiThread(new UpdateDialogRunnable(this, result));
    }

    /**
     * 获取推荐文章
     */
    public void loadRecommendations() {
        if (!isNetworkAvailable()) return;
        // Follows the same pattern as loadUnreadCount: a silent return when offline, a request
        // tagged with this activity, and RecommendCallback handling the reply.
        OkHttpUtils.get()
                .url("http://app.backend.example/v2/get_document_recommend")
                .tag(this)
                .build()
                .execute(new RecommendCallback(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both requests run on every resume, including the first one after onCreate, so returning
        // to this screen refreshes the badge and rechecks the version.
        loadUnreadCount();
        checkVersion("android");
    }

    @Override
    protected void onDestroy() {
        // This pairs with registerMessageReceiver in onCreate, and needs that registration to have
        // happened.
        unregisterReceiver(messageReceiver);
        // The null check covers a destroy that happens before initData has created the listener.
        if (connectionListener != null) {
            EMChatManager.getInstance().removeConnectionListener(connectionListener);
        }
        super.onDestroy();
        // Runs after super.onDestroy and drops any request still tagged with this activity.
        OkHttpUtils.getInstance().cancelTag(this);
    }

    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    @Override
    public void onFragmentBackToHome(Uri uri) {

    }

    @Override
    public void onFragmentSearch(Uri uri) {

    }

    @Override
    public void onFragmentOpen(Uri uri) {

    }

    /**
     * onReceive hands its work to MessageReceivedRunnable through runOnUiThread, passing the
     * receiver itself rather than the activity.
     */
    public class MessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            runOnUiThread(new MessageReceivedRunnable(this));
        }
    }

    @Override
    public void onClick(View v) {
        // Maps each tab layout to its index: home 0, recovered 1, communication 2, mine 3.
        switch (v.getId()) {
            case R.id.id_recovered_layout:
                selectTab(1);
                break;
            case R.id.id_home_page_layout:
                selectTab(0);
                break;
            case R.id.id_communication_layout:
                selectTab(2);
                break;
            case R.id.id_mine_layout:
                selectTab(3);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is routed to exitOnBackPressed and never reaches super.onKeyDown, so the default
        // back handling does not finish this activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitOnBackPressed();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void exitOnBackPressed() {
        // Two presses within 2000 ms open the home screen; otherwise the press shows the toast and
        // restarts the window. For example, presses at 0 ms and 1500 ms go home, while at 0 ms and
        // 2500 ms the second press only shows the toast again.
        if (System.currentTimeMillis() - lastBackPressTime > 2000) {
            Toast.makeText(this, "再按一次退到后台", Toast.LENGTH_SHORT).show();
            lastBackPressTime = System.currentTimeMillis();
        } else { //回到桌面
            // Starting the home intent moves the app to the background instead of finishing this
            // activity.
            Intent startMain = new Intent(Intent.ACTION_MAIN);
            startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startMain.addCategory(Intent.CATEGORY_HOME);
            startActivity(startMain);
        }
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Skipping super means the framework writes no view or fragment state into outState, so a
     * recreated activity starts with no saved fragments.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // 不调用 super，不保存状态
    }

    /**
     * 登录环信服务器
     */
    private void loginEasemob(String account, String password) {
        // 调用sdk登陆方法登陆聊天服务器
        EMChatManager.getInstance().login(account, password, new MainTabEasemobLoginCallback(this));
    }

    /**
     * 初始化联系人
     */
    final void initContactList() {
        // Builds the same three fixed placeholder entries, keyed by username, and stores them both
        // in the contact manager and through ContactSaver.
        Map<String, User> userList = new HashMap<>();
        User newFriends = new User();
        newFriends.setUsername("item_new_friends");
        String strChat = getResources().getString(R.string.Application_and_notify);
        newFriends.setNick(strChat);
        userList.put("item_new_friends", newFriends);

        User groupUser = new User();
        String strGroup = getResources().getString(R.string.group_chat);
        groupUser.setUsername("item_groups");
        groupUser.setNick(strGroup);
        groupUser.setHeader("");
        userList.put("item_groups", groupUser);

        User robotUser = new User();
        String strRobot = getResources().getString(R.string.robot_chat);
        robotUser.setUsername("item_robots");
        robotUser.setNick(strRobot);
        robotUser.setHeader("");
        userList.put("item_robots", robotUser);
        ((ContactSyncManager) DemoHelper.getContactManager()).setContactList(userList);
        ContactSaver contactSaver = new ContactSaver(this);
        contactSaver.saveContactList(new ArrayList<>(userList.values()));
    }

    /**
     * The private constructor is still callable from MainTabActivity, which creates the single
     * instance kept in connectionListener.
     */
    class ConnectionListener implements EMConnectionListener {
        private ConnectionListener() {
        }

        @Override
        public void onConnected() {
        }

        @Override
        public void onDisconnected(final int error) {
            // A disconnect is handed to DisconnectedRunnable on the UI thread together with its
            // error code; onConnected does nothing.
            runOnUiThread(new DisconnectedRunnable(this, error));
        }
    }
}
