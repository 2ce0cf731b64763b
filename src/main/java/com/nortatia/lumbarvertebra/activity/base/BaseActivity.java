/*
 * Base activity that fixes the setup order for each screen: setContentView(int) inflates the
 * layout, binds the shared toolbar or runs a custom toolbar callback, styles the status bar, runs
 * the subclass hooks findView, setListener and loadData, and then starts a keyboard visibility
 * listener. EventBus registration in onCreate is undone in onDestroy, which also releases the
 * keyboard listener, cancels OkHttp requests tagged with the activity and closes the progress
 * dialog. Pause and resume are forwarded to the JPush and Umeng SDKs. Helpers cover toolbar
 * buttons, toasts, a progress dialog, and mapping server error codes to messages, logout or
 * navigation.
 */
package com.nortatia.lumbarvertebra.activity.base;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.afollestad.materialdialogs.MaterialDialog;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.umeng.analytics.MobclickAgent;
import com.nortatia.lumbarvertebra.AppContext;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.activity.LumbarMessageActivity;
import com.nortatia.lumbarvertebra.activity.RegisterActivity;
import com.nortatia.lumbarvertebra.javabean.eventbean.BaseEventBean;
import com.nortatia.lumbarvertebra.utils.IntentUtil;
import com.nortatia.lumbarvertebra.utils.NetUtils;
import com.nortatia.lumbarvertebra.utils.ToastUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener;
import net.yslibrary.android.keyboardvisibilityevent.Unregistrar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Only the setContentView(int) overload is overridden, so a subclass must set its layout through
 * it or through setContentViewWithoutActionBar for the three abstract hooks to run.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * The toolbar view fields are assigned only by initActionbar on the default toolbar path; with
     * a custom toolbar they stay null, which is why most setters below check for null first.
     */
    protected RelativeLayout mToolbarRelativelayout;
    protected RelativeLayout mRightRelativelayout;
    protected ImageView mActionBarRightImg;
    private TextView mBageTextView;//小红点
    public TextView mActionbarRight;
    private TextView mActionBarRight2;
    private TextView mActionbarLeft;
    private TextView mActionbarTitle;
    public ImageView mLeftImg;
    private TextView mTextViewRightNew;
    /**
     * Zero means no colour has been set; getStatusBarColor replaces it lazily.
     */
    private int mStatusBarColor;
    /**
     * Only one dialog is tracked at a time; showProgress closes a showing one before it overwrites
     * this reference.
     */
    private ProgressDialog progressDialog;
    private AppContext mAppContext;   //应用全局配置信息
    /**
     * Read only when mDefaultToolBar is false, and only during setContentView, so it must be set
     * before the layout is set.
     */
    private InitOwnToolBar initOwnToolBar;
    protected boolean useThemestatusBarColor = false;//是否使用特殊的标题栏背景颜色
    protected boolean useStatusBarColor = true;//设置是否使用状态栏颜色

    public ImageView mLeftImageView;

    /**
     * Must be changed before setContentView, because initActionbar reads it only there.
     */
    private boolean mDefaultToolBar = true;
    MaterialDialog.Builder builder;
    MaterialDialog mMaterialDialog;
    /**
     * Called after the layout and toolbar are bound, so subclasses can look up views and use the
     * toolbar fields here.
     */
    protected abstract void findView();

    protected abstract void setListener();

    /**
     * Runs synchronously inside setContentView, after findView and setListener, so views and
     * listeners already exist when data loading starts.
     */
    protected abstract void loadData();

    /**
     * Created only by setStatusBarView on KitKat and later; setStatusBarTintColor needs it to
     * exist first.
     */
    public SystemBarTintManager tintManager;

    /**
     * 判断是否是使用默认自带的返回toolbar，不是如果是特殊页面需要另外添加toolbar，设置为false,默认为true
     */
    public void setmDefaultToolBar(boolean mDefaultToolBar) {
        this.mDefaultToolBar = mDefaultToolBar;
    }

    protected boolean showHomeButton() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //注册 EventBus
        EventBus.getDefault().register(this);
    }

    protected void setStatusBar() {
        // Android 5.0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Lets the content lay out under the status bar, which the status bar colour then
            // shows through.
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

            if (useThemestatusBarColor) {
                getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.white));
            } else {
                getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.white));
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();//透明状态栏
            // On KitKat the status bar is made translucent by ORing the flag into the window
            // attributes, which keeps any flags already set.
            localLayoutParams.flags = (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                    | localLayoutParams.flags);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//Android 6.0状态栏字体变成黑色
            // On 6.0 and later this call replaces the flags set above, so the final value is light
            // status bar (dark icons) plus layout fullscreen.
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }


    /**
     * The flag is cleared before setContentView so that initActionbar takes the custom toolbar
     * path.
     */
    public void setContentViewWithoutActionBar(int layoutViewID) {
        mDefaultToolBar = false;
        setContentView(layoutViewID);
    }

    @Override
    public void setContentView(int layoutViewID) {
        // Order matters: the layout must be inflated before any findViewById, the toolbar is bound
        // before findView so subclasses can use it, and loadData comes last.
        super.setContentView(layoutViewID);
        initActionbar();
        setStatusBar();
        findView();
        setListener();
        loadData();
        //设置键盘监听事件
        setKeyBoardListener();
    }

    //这个是对键盘弹起和隐藏的监听
    public OnKeyBoardListener onKeyBoardListener;
    /**
     * Kept so onDestroy can release the keyboard listener; it stays null if setContentView was
     * never called.
     */
    public Unregistrar unregistrar;

    public void setKeyBoardListener() {
        // onKeyBoardListener is read on every visibility change, so it can be set or replaced at
        // any time after registration.
        unregistrar = KeyboardVisibilityEvent.registerEventListener(this, new KeyboardVisibilityEventListener() {
            @Override
            public void onVisibilityChanged(boolean isOpen) {
                if (isOpen) {
                    if (onKeyBoardListener != null) {
                        onKeyBoardListener.onKeyBoardShow();
                    }
                } else {
                    if (onKeyBoardListener != null) {
                        onKeyBoardListener.onKeyBoardHidden();
                    }
                }
            }
        });
    }


    boolean mIsOpen = false;

    public void onStop() {
        super.onStop();
    }

    protected void onPause() {
        super.onPause();
        // JPush and Umeng are each called as a pause and resume pair, tied to this activity's
        // lifecycle.
        JPushInterface.onPause(this);
        MobclickAgent.onPause(this);
    }

    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(this);
        MobclickAgent.onResume(this);
    }

    /**
     * 关闭当前页面
     */
    public void onFinish(View view) {
        // The (View) signature lets a layout bind it with android:onClick.
        finish();
    }


    /**
     * Callback for screens with their own toolbar; it is invoked in place of the default toolbar
     * binding.
     */
    public interface InitOwnToolBar {
        void initMyToolBar();
    }

    public void setInitMyToolBar(InitOwnToolBar initToolBar) {
        this.initOwnToolBar = initToolBar;
    }

    /**
     * 初始化actionbar
     */
    private void initActionbar() {

        // Custom path: no toolbar field is assigned, so the toolbar setters below find null views
        // and do nothing, except the left image methods, which do not check for null.
        if (!mDefaultToolBar) {
            if (null != initOwnToolBar) {
                initOwnToolBar.initMyToolBar();
            }
            return;
        }

        // The layout must contain toolbar_layout on this path, because the result is used without
        // a null check.
        mToolbarRelativelayout = (RelativeLayout) findViewById(R.id.toolbar_layout);
        mActionbarTitle = (TextView) mToolbarRelativelayout.findViewById(R.id.toolbar_title);
        if (null != mActionbarTitle)
            mActionbarTitle.setText(getTitle());

        mLeftImageView = (ImageView) mToolbarRelativelayout.findViewById(R.id.id_iv_left_img);

        mRightRelativelayout = (RelativeLayout) mToolbarRelativelayout.findViewById(R.id.id_rl_right);
        mActionBarRightImg = (ImageView) mToolbarRelativelayout.findViewById(R.id.id_iv_right_img);
        mBageTextView = (TextView) mToolbarRelativelayout.findViewById(R.id.id_tv_bage);

        mActionbarLeft = (TextView) mToolbarRelativelayout.findViewById(R.id.toolbar_left);
        mActionbarRight = (TextView) mToolbarRelativelayout.findViewById(R.id.toolbar_right);
        mActionBarRight2 = (TextView) mToolbarRelativelayout.findViewById(R.id.toolbar_right2);
        mTextViewRightNew = (TextView) mToolbarRelativelayout.findViewById(R.id.textview_right_badge);

        mLeftImg = (ImageView) mToolbarRelativelayout.findViewById(R.id.toolbar_left_img);
        if (null != mActionBarRightImg) {
            // By default the right image closes the screen; setActionBarRightImgVisible replaces
            // this listener.
            mActionBarRightImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        }
    }

    public void onLeftImgClick(View view) {
        // Also shaped for android:onClick; it opens the message screen without closing this one.
        startActivity(new Intent(this, LumbarMessageActivity.class));
    }

    //设置右上角图片按钮是否显示
    public void setActionBarRightImgVisible(View.OnClickListener onClickListener) {
        if (null != mActionBarRightImg) {
            if (mActionBarRightImg.getVisibility() != View.VISIBLE) {
                mActionBarRightImg.setVisibility(View.VISIBLE);
            }
            // The new listener replaces the default finish-on-click set in initActionbar.
            mActionBarRightImg.setOnClickListener(onClickListener);
        }
    }

    //设置右上角图片按钮的图片
    public void setActionBarRightImgSrc(int resID) {
        if (null != mActionBarRightImg)
            mActionBarRightImg.setImageResource(resID);
    }

    public TextView getmBageTextView() {
        return mBageTextView;
    }

    //隐藏右上角图片按钮
    public void setActionBarRightImgGone() {
        if (null != mActionBarRightImg) {
            if (mActionBarRightImg.getVisibility() != View.GONE) {
                mActionBarRightImg.setVisibility(View.GONE);
            }
        }
    }


    @Override
    public void setTitle(CharSequence title) {
        // A null or empty title hides the whole toolbar instead of clearing the text.
        if (!TextUtils.isEmpty(title)) {
            mActionbarTitle.setText(title);
        } else {
            mToolbarRelativelayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void setTitle(int titleId) {
        if (null != mActionbarTitle)
            mActionbarTitle.setText(titleId);
    }

    public void setActionbarLeftButton(String text, View.OnClickListener onClickListener) {
        if (null != mActionbarLeft) {
            mActionbarLeft.setText(text);
            mActionbarLeft.setVisibility(View.VISIBLE);
            mActionbarLeft.setOnClickListener(onClickListener);
        }
    }

    public void setActionbarLeftImgVisible() {
        // Has no null check, so it needs the default toolbar path to have bound mLeftImg.
        mLeftImg.setVisibility(View.VISIBLE);
    }

    public void setActionbarLeftImgGone() {
        mLeftImg.setVisibility(View.GONE);
    }

    /**
     * 设置右上角第1个按钮
     */
    public void setActionbarRightButton(String text, View.OnClickListener onClickListener) {
        if (null != mActionbarRight) {
            mActionbarRight.setText(text);
            mActionbarRight.setVisibility(View.VISIBLE);
            mActionbarRight.setOnClickListener(onClickListener);
        }

    }

    /**
     * 设置右上角第2个按钮
     */
    public void setActionbarRight2Button(String text, View.OnClickListener onClickListener) {
        if (null != mActionBarRight2) {
            mActionBarRight2.setText(text);
            mActionBarRight2.setVisibility(View.VISIBLE);
            mActionBarRight2.setOnClickListener(onClickListener);
        }

    }

    //设置状态栏
    protected void setStatusBarView() {
        // Below KitKat nothing happens and tintManager stays null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);//透明状态栏
            tintManager = new SystemBarTintManager(this);
            // enable navigation bar tint false
            tintManager.setNavigationBarTintEnabled(false);
            // enable status bar tint
            tintManager.setStatusBarTintEnabled(true);
            setStatusBarTintColor();
        }
    }

    //设置状态栏颜色
    public void setStatusBarTintColor() {
        // Requires setStatusBarView to have created tintManager first.
        tintManager.setStatusBarTintResource(R.drawable.statusbar_color);
    }

    protected void hideBottomUIMenu() {
        //隐藏虚拟按键，并且全屏
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) { // lower api
            View v = getWindow().getDecorView();
            v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //for new api versions.
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    /**
     * 让根部局飘在状态栏
     */
    private void initWindow() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//激活状态栏
            // Makes the status bar translucent so the root layout draws beneath it.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

    }

    public void setStatusBarColor(int color) {
        this.mStatusBarColor = color;
    }

    public int getStatusBarColor() {
        // Only zero (no colour set) falls back to gray1. Colours with alpha 0x80 or higher are
        // negative as signed ints and are kept as they are.
        if (mStatusBarColor == 0) {
            mStatusBarColor = getResources().getColor(R.color.gray1);
        }
        return mStatusBarColor;
    }

    @Override
    public void finish() {
        // Every close goes through here, including closes from reLogin and the error handler, so
        // all of them play the push-right animation.
        super.finish();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    public void showToastShort(final String tipMessage) {
        // Posting through runOnUiThread lets background callbacks show toasts; on the UI thread
        // the toast is shown at once.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.shortToast(tipMessage);
            }
        });
    }

    public void showToastLong(final String tipMessage) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.longToast(tipMessage);
            }
        });
    }

    /**
     * 网络异常提示
     */
    public void showNetErrorToast() {
        showToastShort("网络异常，请检查网络");
    }

    /**
     * 显示进度框
     */
    public void showProgress(String message) {
        // Unlike dissmissProgress, this calls the dialog directly, so it must be called on the UI
        // thread.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = ProgressDialog.show(this, "提示", "正在处理中...");
    }

    /**
     * 关闭进度框
     */
    public void dissmissProgress() {
        // Posted to the UI thread so network callbacks on worker threads can close the dialog.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        });

    }

    /**
     * 移除本地用户登录信息数据
     */
    public void removeLocalUserData() {
        // Clears the login flag, user info and user meta only when preferences exist; otherwise it
        // does nothing.
        if (AppContext.getPreferences() != null) {
            AppContext.getPreferences().setLogin(false);
            AppContext.getPreferences().removeUserInfoBean();
            AppContext.getPreferences().removeUserMeta();
        }
    }


    //网络连接是否可用
    public boolean isNetWorkConnected() {
        // Returns false and also shows the network error toast, so callers need not show their
        // own.
        if (!NetUtils.isConnected(this)) {
            showNetErrorToast();
            return false;
        }
        return true;
    }


    @Override
    protected void onDestroy() {

        // The check avoids unregistering a subscriber that was never registered.
        if (EventBus.getDefault().isRegistered(this))//加上判断
            EventBus.getDefault().unregister(this);//反注册EventBus

        super.onDestroy();
        if (unregistrar != null)
            unregistrar.unregister();

        //取消当前activtiy发起的ok请求
        OkHttpUtils.getInstance().cancelTag(this);

        //关闭进度框
        dissmissProgress();

        //上一个activity的左边out,上一个activiy的右边in
        overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
    }


    /**
     * 显示服务器后台的错误
     *
     * @param error_code
     * @param error_desc
     */
    public void showError(String error_code, String error_desc) {
        // An empty error code returns before any check. An empty description still reaches the
        // code checks, which fall back to default text where needed.
        if (TextUtils.isEmpty(error_code))
            return;
        // Codes are compared exactly, case-sensitive. For example, E_FAIL with an empty
        // description shows the default general error text, while an unknown code with the
        // description "busy" shows "busy".
        if (error_code.equals("E_FAIL")) {
            showToastShort(TextUtils.isEmpty(error_desc) ? "一般错误" : error_desc);
        } else if (error_code.equals("E_INVALID_PARAM")) {
            showToastShort(TextUtils.isEmpty(error_desc) ? "参数错误" : error_desc);
        } else if (error_code.equals("E_SESSION_TIMEOUT")) {
            showToastShort("登陆过期，请重新登录");
            // Session timeout, kick-off and not-logged-in all end in reLogin, which closes this
            // screen.
            reLogin();
        } else if (error_code.equals("E_KICK_OFF")) {
            showToastShort("已在别处登录，被踢下线");
            reLogin();
        } else if (error_code.equals("E_NOT_LOGIN")) {
            removeLocalUserData();
            showToastShort("未登录");
            reLogin();
        } else if (error_code.equals("E_PERMISSION_DENIED")) {
            showToastShort("未授权的操作");
        } else if (error_code.equals("E_USER_NOT_EXIST")) {
            showToastShort("用户不存在，请注册");
            // A missing user is sent to registration and this screen is closed.
            Intent intent = new Intent(this, RegisterActivity.class);
            startActivity(intent);
            finish();
        } else if (error_code.equals("E_NEED_VIP")) {
            showToastShort("升级为VIP，才能使用此功能");
            // Opens the membership payment screen without closing this one.
            IntentUtil.toPayMemberActivity(this);
        } else {
            showToastShort(TextUtils.isEmpty(error_desc) ? "请求出错了！" : error_desc);
        }
    }

    private void reLogin() {
        // Uses preferences without a null check, unlike removeLocalUserData, so preferences must
        // exist here. It clears the password, then the login data, then opens login and closes
        // this screen.
        AppContext.getPreferences().removePassword();
        removeLocalUserData();
        IntentUtil.toLoginActivity(this);
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        try {
            finish();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Runs on the main thread for each BaseEventBean posted; subclasses override it to react.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = false)
    public void onEvent(BaseEventBean baseEventBean) {
    }


    /**
     * Set it through the public field onKeyBoardListener; it receives the show and hide callbacks
     * from setKeyBoardListener.
     */
    public interface OnKeyBoardListener {
        void onKeyBoardShow();

        void onKeyBoardHidden();
    }

}
