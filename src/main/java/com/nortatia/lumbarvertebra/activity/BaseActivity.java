/*
 * Base for the app's activities, providing a shared lifecycle, a custom toolbar and a blocking
 * loading indicator. setContentView drives the setup chain: toolbar, status bar, then the subclass
 * hooks initViews, initListeners and initData. Subclasses must therefore call it in onCreate
 * before using their views. A receiver registered in onCreate and removed in onDestroy listens for
 * app-wide finish and user-change broadcasts. showLoading and the hide methods share a lazily
 * created Handler and PopupWindow: requests become messages for handleMessage, while the window's
 * not-touchable flag blocks input during loading.
 */
package com.nortatia.lumbarvertebra.activity;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.tendcloud.tenddata.TCAgent;
import com.nortatia.lumbarvertebra.AppContext;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.common.MessageDialog;
import com.nortatia.lumbarvertebra.model.UserInfo;
import com.nortatia.lumbarvertebra.util.DensityUtil;

public abstract class BaseActivity extends AppCompatActivity implements Handler.Callback {

    private AppContext appContext;
    /**
     * Each activity has its own receiver instance, registered for both actions in onCreate and
     * unregistered in onDestroy.
     */
    private BroadcastReceiver finishReceiver = new FinishReceiver(
            BaseActivity.this);

    private static final int MSG_BASE = 1000;
    private static final int MSG_NEXT = MSG_BASE + 1;
    /**
     * The loading messages are show = 1002 and hide = 1003.
     */
    private static final int MSG_SHOW_LOADING = MSG_NEXT + 1;
    private static final int MSG_HIDE_LOADING = MSG_SHOW_LOADING + 1;

    /**
     * Created on the first showLoading, so it is null until then and the pause and hide paths skip
     * it.
     */
    private Handler handler;

    private static final int MSG_ALT_BASE = 1000;

    private Toolbar toolbar;
    private TextView titleView;
    private TextView leftView;
    private TextView rightView;
    private TextView badgeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext = (AppContext) getApplicationContext();

        IntentFilter filter = new IntentFilter();
        filter.addAction("finish_all_activity");
        filter.addAction("user_info_change");
        registerReceiver(finishReceiver, filter);
    }

    @Override
    public void setContentView(int layoutResID) {
        // The init chain runs only after the layout is inflated, so findViewById in initViews sees
        // the new views.
        super.setContentView(layoutResID);
        // 给主内容添加 fitsSystemWindows 属性，让页面避让statusbar
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
            ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0).setFitsSystemWindows(true);

        initToolbar();
        initStatusBar();
        // Order matters: listeners attach to views found in initViews, and initData may fill those
        // views.
        initViews();
        initListeners();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The analytics and push SDK calls are paired with the matching calls in onPause.
        com.umeng.analytics.MobclickAgent.onResume(this);
		TCAgent.onResume(this);
        JPushInterface.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (handler != null) {
            // Queued show or hide messages are dropped and the popup is closed, so a pending
            // DismissCallback never runs.
            handler.removeCallbacksAndMessages(null);
            if (loadingPopup != null && loadingPopup.isShowing()) {
                loadingPopup.dismiss();
            }
        }
        com.umeng.analytics.MobclickAgent.onPause(this);
		TCAgent.onPause(this);
        JPushInterface.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(finishReceiver);
    }

    /**
     * Subclasses return true to show a back arrow. Its home click finishes the activity in
     * onOptionsItemSelected.
     */
    protected boolean showBackArrow() {
        return false;
    }

    // 供子类重写
    protected void onUserInfoChanged() {
    }

    protected abstract void initViews();

    protected abstract void initListeners();

    protected abstract void initData();

    private void initToolbar() {
        toolbar = (Toolbar) super.findViewById(R.id.toolbar_layout);
        // Layouts without this toolbar leave the title, left, right and badge views null, and
        // their setters then do nothing.
        if(toolbar == null) return;
        setSupportActionBar(toolbar);
        l().d(false);

        titleView = (TextView) toolbar.findViewById(R.id.toolbar_title);
        if (titleView != null)
            titleView.setText(getTitle());

        leftView = (TextView) toolbar.findViewById(R.id.toolbar_left);
        rightView = (TextView) toolbar.findViewById(R.id.toolbar_right);

        if (showBackArrow()) {
            toolbar.setNavigationIcon(R.drawable.actionbar_back);
        }

        badgeView = (TextView) toolbar.findViewById(R.id.textview_right_badge);


    }

    public void setBadgeText(String text) {
        if (badgeView != null) {
            badgeView.setText(text);
            // The badge is hidden for null, empty or "0". For example, "3" shows and "0" hides.
            badgeView.setVisibility(TextUtils.isEmpty(text) || TextUtils.equals("0", text) ? View.GONE : View.VISIBLE);
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The home button closes the activity, and super is still called afterwards.
                finish();
                break;
            default:
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void setTitle(CharSequence title) {
        // Only the toolbar title view is updated; without one the call has no effect.
        if (titleView != null)
            titleView.setText(title);
    }

    @Override
    public void setTitle(int titleId) {
        if (titleView != null)
            titleView.setText(titleId);
    }

    public void setLeftButton(String text, View.OnClickListener clickListener) {
        if (leftView != null) {
            leftView.setText(text);
            // The left button is made visible here, while setRightButton leaves the right button's
            // visibility unchanged.
            leftView.setVisibility(View.VISIBLE);
            leftView.setOnClickListener(clickListener);
        }
    }

    public void setRightButton(String text, View.OnClickListener clickListener) {
        if (rightView != null) {
            rightView.setText(text);
            rightView.setOnClickListener(clickListener);
        }
    }

    public void showToast(String message) {
        MessageDialog.show(this, message);
    }

    //判断是否登录
    public boolean hasUserInfo() {
        // Logged in means both the user info and its usermeta exist. Otherwise getUserId returns
        // an empty string.
        return getUserInfo() != null && getUserInfo().getUsermeta() != null;
    }

    //获取登录返回的用户信息
    public UserInfo getUserInfo() {
        return AppContext.getInstance().getUserInfo();
    }

    //获取登录用户的ID
    public String getUserId() {
        return hasUserInfo() ? getUserInfo().getUsermeta().getId() : "";
    }


    private PopupWindow loadingPopup;

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_SHOW_LOADING:
                if (loadingPopup == null) {
                    View v = getLayoutInflater().inflate(R.layout.popupwindow_waiting_loading, null);
                    // The popup is built once as a 50 dp square and reused for later shows.
                    loadingPopup = new PopupWindow(v, DensityUtil.dpToPx(this, 50.0F), DensityUtil.dpToPx(this, 50.0F));
                    loadingPopup.setBackgroundDrawable(new BitmapDrawable());
                    loadingPopup.setOnDismissListener(new WaitingDismissListener(this));
                }
                // Show messages that arrive while the popup is visible do nothing. Showing also
                // sets the window alpha to 0.4.
                if (!loadingPopup.isShowing()) {
                    loadingPopup.showAtLocation(toolbar != null ? toolbar : getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                    WindowManager.LayoutParams lp = getWindow().getAttributes();
                    lp.alpha = 0.4f;
                    getWindow().setAttributes(lp);
                }
                break;
            case MSG_HIDE_LOADING:
                if (loadingPopup != null) {
                    loadingPopup.dismiss();
                    Object object = msg.obj;
                    if (object != null) {
                        ((DismissCallback) object).onDismissed();
                    }
                }
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                break;
            default:
                break;
        }
        // Returning false passes the message on to the Handler's own handleMessage.
        return false;
    }


    public void showLoading() {
        // The Handler binds to the calling thread's looper, so the first call must come from a
        // thread that has one, normally the UI thread.
        if (handler == null)
            handler = new Handler(this);
        // Touches on the whole window are blocked until a hide path clears this flag.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        handler.sendEmptyMessage(MSG_SHOW_LOADING);
    }

    public void hideLoading() {
        hideLoadingDelayed((DismissCallback) null);
    }

    public void hideLoadingDelayed(DismissCallback callback) {
        if (handler != null) {
            // A show that is still queued is cancelled, so a quick show then hide may never
            // display the popup.
            handler.removeMessages(BaseActivity.MSG_SHOW_LOADING);
            Message message = new Message();
            message.what = MSG_HIDE_LOADING;
            if (callback != null) {
                message.obj = callback;
            }
            // The popup stays up one more second, and the callback runs once it closes.
            handler.sendMessageDelayed(message, 1000);
        }
        // Touches are re-enabled at once, before the delayed dismiss. If showLoading never ran,
        // this is all that happens and the callback is never invoked.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    public interface DismissCallback {
        void onDismissed();

    }

    // 沉浸式状态栏
    protected void initStatusBar() {
        // Subclasses can override this to keep the default status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            com.a.a.b systemBarTintManager = new com.a.a.b(this);
            systemBarTintManager.a(true);
            systemBarTintManager.b(false);
            systemBarTintManager.a(getResources().getColor(R.color.blue1));
        }
    }

}
