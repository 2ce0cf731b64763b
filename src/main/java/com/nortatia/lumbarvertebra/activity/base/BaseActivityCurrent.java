/*
 * Base activity that sets up the shared toolbar, status bar, keyboard events, analytics and error
 * handling for its subclasses. Calling setContentView runs the setup chain: the layout is
 * inflated, the toolbar views are looked up, the status bar is styled, the subclass hooks
 * findView, setListener and loadData run, and finally the keyboard listener is registered.
 * onCreate registers with EventBus. onDestroy undoes that, drops the keyboard listener and cancels
 * OkHttp requests tagged with this activity. Server error codes passed to showError become toasts,
 * and session errors also trigger a logout that clears stored login data and opens the login
 * screen.
 */
package com.nortatia.lumbarvertebra.activity.base;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.umeng.analytics.MobclickAgent;
import com.nortatia.lumbarvertebra.AppContext;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.activity.LumbarMessageActivity;
import com.nortatia.lumbarvertebra.activity.RegisterActivity;
import com.nortatia.lumbarvertebra.javabean.eventbean.BaseEventBean;
import com.nortatia.lumbarvertebra.utils.IntentUtil;
import com.nortatia.lumbarvertebra.utils.NetUtils;
import com.nortatia.lumbarvertebra.utils.StatusBarUtil;
import com.nortatia.lumbarvertebra.utils.ToastUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener;
import net.yslibrary.android.keyboardvisibilityevent.Unregistrar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseActivityCurrent extends AppCompatActivity {

    private TextView mBageTextView;
    private AppContext mAppContext;
    public TextView mActionbarRight;
    private android.widget.TextView mActionbarTitle;
    private android.widget.ImageView mLeftCloseImg;
    public ImageView mLeftImageView;
    protected RelativeLayout mToolbarRelativelayout;
    public android.widget.ImageView mLeftImg;
    private TextView mActionbarLeft;
    private TextView mTextViewRightNew;
    protected ImageView mActionBarRightImg;
    protected RelativeLayout mRightRelativelayout;
    /**
     * Read at each keyboard event, so it may be assigned at any time; while it is null, keyboard
     * events are ignored.
     */
    public OnKeyBoardListener onKeyBoardListener;
    /**
     * Read only inside initActionbar, so it must be set before setContentView; false skips every
     * toolbar lookup.
     */
    private boolean mDefaultToolBar = true;
    boolean mIsOpen = false;
    /**
     * Returned by the keyboard-event registration in setKeyBoardListener and released in
     * onDestroy.
     */
    public Unregistrar unregistrar;
    protected boolean useThemestatusBarColor = false;
    protected boolean useStatusBarColor = true;
    public SystemBarTintManager tintManager;

    private int mStatusBarColor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // EventBus register throws for a class without a @Subscribe method, and onEvent at the
        // bottom gives every subclass one; this pairs with the unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    public void setContentViewWithoutActionBar(int layoutResID) {
        // This still goes through the overridden setContentView, so the toolbar lookup and the
        // subclass hooks run unless mDefaultToolBar was cleared first.
        setContentView(layoutResID);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);

        // Toolbar fields are assigned before findView, so subclass findView code can already use
        // them.
        initActionbar();

        setStatusBar();

        findView();

        setListener();

        loadData();

        // Registered last, after the subclass hooks have run.
        setKeyBoardListener();
    }

    //实现沉浸式状态栏
    protected void setStatusBar() {
        StatusBarUtil.setTransparentForImageView(this, null);
        StatusBarUtil.setLightMode(this);
    }

    public void setKeyBoardListener() {
        // Both branches forward to onKeyBoardListener: isOpen true means the keyboard was shown,
        // false means it was hidden.
        unregistrar = KeyboardVisibilityEvent.registerEventListener(this, new KeyboardVisibilityEventListener() {
            @Override
            public void onVisibilityChanged(boolean isOpen) {
                if (isOpen) {
                    if (onKeyBoardListener != null)
                        onKeyBoardListener.onKeyBoardShow();
                } else {
                    if (onKeyBoardListener != null)
                        onKeyBoardListener.onKeyBoardHidden();
                }
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // JPush and Umeng session tracking is paired: paused here and resumed in onResume.
        JPushInterface.onPause(this);
        MobclickAgent.onPause(this);
    }


    @Override
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(this);
        MobclickAgent.onResume(this);
    }

    /**
     * 供子类重写 显示加载框
     *
     * @param msg
     */
    public void showProgress(String msg) {
    }

    /**
     * 供子类重写 关闭加载框
     */
    public void dissmissProgress() {
    }

    public void onFinish(View v) {
        finish();
    }

    /**
     * 设置默认标题栏是否显示
     *
     * @param defaultToolBar
     */
    public void setmDefaultToolBar(boolean defaultToolBar) {
        mDefaultToolBar = defaultToolBar;
    }

    /**
     * Used only when mDefaultToolBar is false, and it must be set before setContentView for the
     * callback to run.
     */
    private InitOwnToolBar initOwnToolBar;

    public void setInitMyToolBar(InitOwnToolBar initOwnToolBar) {
        this.initOwnToolBar = initOwnToolBar;
    }

    /**
     * 初始化actionBar组件
     */

    private void initActionbar() {
        // With a custom toolbar, none of the toolbar fields below are assigned and all stay null,
        // so the null-checking setters do nothing.
        if (mDefaultToolBar == false) {
            if (initOwnToolBar != null)
                initOwnToolBar.initMyToolBar();
            return;
        }
        // Expects the layout to contain toolbar_layout; every lookup below searches only inside
        // it.
        mToolbarRelativelayout = (RelativeLayout) findViewById(R.id.toolbar_layout);
        mActionbarTitle = (TextView) mToolbarRelativelayout.findViewById(R.id.toolbar_title);
        if (mActionbarTitle != null) {
            mActionbarTitle.setText(getTitle());
        }
        mLeftImageView = (ImageView) mToolbarRelativelayout.findViewById(R.id.id_iv_left_img);
        mRightRelativelayout = (RelativeLayout) mToolbarRelativelayout.findViewById(R.id.id_rl_right);
        mActionBarRightImg = (ImageView) mToolbarRelativelayout.findViewById(R.id.id_iv_right_img);
        mBageTextView = (TextView) mToolbarRelativelayout.findViewById(R.id.id_tv_bage);
        mActionbarLeft = (TextView) mToolbarRelativelayout.findViewById(R.id.toolbar_left);
        mActionbarRight = (TextView) mToolbarRelativelayout.findViewById(R.id.toolbar_right);
        mTextViewRightNew = (TextView) mToolbarRelativelayout.findViewById(R.id.textview_right_badge);
        mLeftImg = (ImageView) mToolbarRelativelayout.findViewById(R.id.toolbar_left_img);
        mLeftCloseImg = (ImageView) mToolbarRelativelayout.findViewById(R.id.toolbar_left_image_close_iv);
        // By default the right image closes the screen; setActionBarRightImgVisible replaces this
        // listener.
        if (mActionBarRightImg != null) {
            mActionBarRightImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    /**
     * 跳转到消息页
     *
     * @param v
     */
    public void onLeftImgClick(View v) {
        startActivity(new Intent(this, LumbarMessageActivity.class));
    }


    public void setActionBarRightImgVisible(View.OnClickListener onClickListener) {
        if (mActionBarRightImg != null) {
            // Visibility changes only when it differs, but the listener is set on each call,
            // replacing the default finish handler.
            if (mActionBarRightImg.getVisibility() != View.VISIBLE) {
                mActionBarRightImg.setVisibility(View.VISIBLE);
            }
            mActionBarRightImg.setOnClickListener(onClickListener);
        }
    }

    public void setActionBarRightImgSrc(int resid) {
        if (mActionBarRightImg != null) {
            mActionBarRightImg.setImageResource(resid);
        }
    }


    public TextView getmBageTextView() {
        return mBageTextView;
    }

    public void setActionBarRightImgGone() {
        if (mActionBarRightImg != null) {
            if (mActionBarRightImg.getVisibility() != View.GONE) {
                mActionBarRightImg.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        // An empty or null title hides the whole toolbar instead of clearing its text; for
        // example, setTitle("") makes toolbar_layout GONE.
        if (!TextUtils.isEmpty(title)) {
            mActionbarTitle.setText(title);
        } else {
            mToolbarRelativelayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void setTitle(int titleId) {
        if (mActionbarTitle != null) {
            mActionbarTitle.setText(titleId);
        }
    }


    public void setActionbarLeftButton(String text, View.OnClickListener listener) {
        if (mActionbarLeft != null) {
            mActionbarLeft.setText(text);
            mActionbarLeft.setVisibility(View.VISIBLE);
            mActionbarLeft.setOnClickListener(listener);
        }
    }


    public void setActionbarLeftImgVisible() {
        mLeftImg.setVisibility(View.VISIBLE);
    }


    public void setBackViewGoneCloseVisible() {
        mLeftImg.setVisibility(View.GONE);
        mLeftCloseImg.setVisibility(View.VISIBLE);
    }

    public void setActionbarLeftImgGone() {
        mLeftImg.setVisibility(View.GONE);
    }


    public void setActionbarRightButton(String text, View.OnClickListener listener) {
        if (mActionbarRight != null) {
            mActionbarRight.setText(text);
            mActionbarRight.setVisibility(View.VISIBLE);
            mActionbarRight.setOnClickListener(listener);
        }
    }

    /**
     * 标题栏是否显示Home按钮
     */
    protected boolean showHomeButton() {
        return false;
    }

    /**
     * 查找控件
     */
    protected abstract void findView();

    /**
     * 设置监听器
     */
    protected abstract void setListener();

    /**
     * 加载数据
     */
    protected abstract void loadData();

    /**
     * 设置沉浸式状态栏
     */
    protected void setStatusBarView() {
        // From API 19 the status bar is made translucent and a tint view is drawn under it; on
        // older versions nothing happens and tintManager stays null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            // Translucent status bar
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // Create status bar manager
            tintManager = new SystemBarTintManager(this);
            // enable Status bar tint
            tintManager.setNavigationBarTintEnabled(false);
            tintManager.setStatusBarTintEnabled(true);
            // Apply bar color
            setStatusBarTintColor();
        }
    }

    /**
     * Depends on the tintManager created by setStatusBarView, so call it only after that method
     * has run on API 19 or later.
     */
    public void setStatusBarTintColor() {
        tintManager.setStatusBarTintResource(R.drawable.statusbar_color);
    }


    protected void hideBottomUIMenu() {
        //隐藏虚拟按键，并且全屏
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) { // lower api
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //for new api versions.
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    private void initWindow() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Every finish, including the ones from showError and reLogin, plays the right-push exit
        // animation.
        overridePendingTransition(R.anim.push_right_in,
                R.anim.push_right_out);
    }

    /**
     * 弹出短提示
     *
     * @param tipMessage
     */
    public void showToastShort(final String tipMessage) {
        // Posts to the UI thread, so it can be called from network callback threads.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.shortToast(tipMessage);
            }
        });

    }

    /**
     * @Description: 网络状况不佳时候的提示语
     */
    public void showNetErrorToast() {
        showToastShort("网络异常，请检查网络");
    }

    /**
     * @Description: 判断网络是否连接
     * @Title: isNetWorkConnected
     */
    public boolean isNetWorkConnected() {
        // Shows the network error toast as a side effect before returning false.
        if (!NetUtils.isConnected(this)) {
            showNetErrorToast();
            return false;
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The keyboard listener exists only if setKeyBoardListener ran, that is, if setContentView
        // was called.
        if (unregistrar != null) {
            unregistrar.unregister();
        }
        EventBus.getDefault().unregister(this);
        // Cancels the OkHttp requests tagged with this activity instance.
        OkHttpUtils.getInstance().cancelTag(this);
        dissmissProgress();
        overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
    }


    public void showError(String code, String message) {
        // An empty code returns before any check. A null or empty message falls back to each
        // branch's default text.
        if (TextUtils.isEmpty(code))
            return;
        // Codes match case-sensitively. The three session codes below ignore message and log out
        // via reLogin; an unknown code such as "E_X" with message "oops" just toasts "oops".
        if (code.equals("E_FAIL")) { //请求失败
            showToastShort(TextUtils.isEmpty(message) ? "一般错误" : message);
        } else if (code.equals("E_INVALID_PARAM")) { //参数错误
            showToastShort(TextUtils.isEmpty(message) ? "参数错误" : message);
        } else if (code.equals("E_SESSION_TIMEOUT")) { //登陆过期，请重新登录
            showToastShort("登陆过期，请重新登录");
            reLogin();
        } else if (code.equals("E_KICK_OFF")) { //已在别处登录，被踢下线
            showToastShort("已在别处登录，被踢下线");
            reLogin();
        } else if (code.equals("E_NOT_LOGIN")) {//未登录
            showToastShort("未登录");
            reLogin();
        } else if (code.equals("E_PERMISSION_DENIED")) { //未授权的操作
            showToastShort("未授权的操作");
        } else if (code.equals("E_USER_NOT_EXIST")) { //用户不存在，请注册
            showToastShort("用户不存在，请注册");
            // Opens registration and closes this screen; stored login data is left as it is.
            startActivity(new Intent(BaseActivityCurrent.this, RegisterActivity.class));
            finish();
        } else if (code.equals("E_NEED_VIP")) { //需要VIP
            showToastShort("升级为VIP，才能使用此功能");
            // Only toasts and opens the payment screen; this activity stays open.
            IntentUtil.toPayMemberActivity(BaseActivityCurrent.this);
        } else {
            showToastShort(TextUtils.isEmpty(message) ? "请求出错了！" : message);
        }
    }

    private void removeLocalUserData() {
        // Clearing is skipped when the preferences object is not available.
        if (AppContext.getPreferences() != null) {
            AppContext.getPreferences().setLogin(false);
            AppContext.getPreferences().removeUserInfoBean();
            AppContext.getPreferences().removeUserMeta();
        }
    }

    private void reLogin() {
        // Order: the stored password goes first, then the login flag and the cached user info and
        // meta, then the login screen opens and this activity finishes.
        AppContext.getPreferences().removePassword();
        removeLocalUserData();
        IntentUtil.toLoginActivity(BaseActivityCurrent.this);
        BaseActivityCurrent.this.finish();
    }

    /**
     * Soft-keyboard show and hide callbacks, fed by setKeyBoardListener.
     */
    public interface OnKeyBoardListener {
        void onKeyBoardShow();

        void onKeyBoardHidden();
    }

    /**
     * Lets a subclass build its own toolbar; initActionbar calls it when the default toolbar is
     * off.
     */
    public interface InitOwnToolBar {
        void initMyToolBar();
    }

    public void onBackPressed() {
        super.onBackPressed();
        try {
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the main thread for each posted BaseEventBean; empty here, so subclasses override it
     * to react.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = false)
    public void onEvent(BaseEventBean baseEventBean) {
    }
}
