/*
 * Builds the bottom tab bar and switches tab fragments in selectTab, which hides every other tab
 * and shows or adds the chosen one in one transaction. Each fragment is also kept in a field, and
 * the tag "home_tab_" + index is used both when adding and when looking up restored fragments.
 * mCurrentTab makes a repeated tap scroll to top instead of switching. Push-launch intents are
 * read on create and on each new intent. Events from the bus show the network progress overlay or
 * send the user to login or register.
 */
package com.nortatia.lumbarvertebra.views.activitys;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.BindViews;

import com.nortatia.lumbarvertebra.AppContext;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.activity.DynamicDetailActivity;
import com.nortatia.lumbarvertebra.activity.RegisterActivity;
import com.nortatia.lumbarvertebra.event.DisplayNetworkProgressEvent;
import com.nortatia.lumbarvertebra.event.ReLoginEvent;
import com.nortatia.lumbarvertebra.event.RegistersEvent;
import com.nortatia.lumbarvertebra.utils.IntentUtil;
import com.nortatia.lumbarvertebra.views.fragments.CounselTabFragment;
import com.nortatia.lumbarvertebra.views.fragments.HomePageTabFragment;
import com.nortatia.lumbarvertebra.views.fragments.MeTabFragment;
import com.nortatia.lumbarvertebra.views.fragments.RecoveryTabFragment;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 首页：底部四个tab（首页、康复、咨询、我的），每个tab一个fragment，同一时间只显示其中一个。
 * Fragments are added the first time their tab is chosen and then only hidden and shown again.
 */
public class HomeTabActivity extends BaseActivity implements View.OnClickListener {

    public static final int TAB_HOME_PAGE = 0;
    public static final int TAB_RECOVERY = 1;
    public static final int TAB_COUNSEL = 2;
    public static final int TAB_ME = 3;

    /**
     * The selected colour tints the chosen tab's text and icon; all others get the normal grey.
     */
    private static final int COLOR_TAB_SELECTED = Color.parseColor("#00D2D2");
    private static final int COLOR_TAB_NORMAL = Color.parseColor("#929292");

    @BindView(R.id.home_framelayout)
    FrameLayout home_framelayout;
    @BindView(R.id.home_bottom_tab_ll)
    LinearLayout home_bottom_tab_ll;
    @BindView(R.id.home_tab_root_layout_rl)
    RelativeLayout mRootView;
    //网络请求进度
    @BindView(R.id.home_progress_fl)
    FrameLayout progressView;
    //咨询tab的未读消息数
    @BindView(R.id.id_tv_counsetab_bage)
    TextView mUnReadTv;
    /**
     * onClick finds the tab through indexOf on this list, so its order fixes which tab each view
     * opens.
     */
    @BindViews({R.id.tab_homepage_layout_rl, R.id.tab_recovery_layout_rl, R.id.tab_counsel_layout_rl, R.id.tab_me_layout_rl})
    List<RelativeLayout> mTabRelatives;
    @BindViews({R.id.tab_homepage_iv, R.id.tab_recovery_iv, R.id.tab_counsel_iv, R.id.tab_me_iv})
    List<ImageView> mTabImageViews;
    @BindViews({R.id.tab_homepage_tv, R.id.tab_recovery_tv, R.id.tab_counsel_tv, R.id.tab_me_tv})
    List<TextView> mTabTextViews;

    private HomePageTabFragment mHomePageTabFragment;
    private RecoveryTabFragment mRecoveryTabFragment;
    private CounselTabFragment mCounselTabFragment;
    private MeTabFragment mMeTabFragment;

    /**
     * -1 means no tab is shown yet, so the first selectTab never counts as a repeat tap.
     */
    private int mCurrentTab = -1;

    @Override
    public void dealEventBeforeSuper(Bundle savedInstanceState) {
    }

    @Override
    public void setContentViewOnCreate() {
        setContentView(R.layout.activity_home_tab);
        // Paired with the unregister call in viewOnDestroy.
        AppContext.registerEventBus(this);
    }

    @Override
    public void initializeView() {
        // All four tabs share this activity's onClick.
        for (RelativeLayout tabView : mTabRelatives) {
            tabView.setOnClickListener(this);
        }
        // After the activity is recreated, the fragment manager brings back fragments under their
        // tags. Finding them here keeps selectTab from adding a second copy.
        FragmentManager restoredManager = getSupportFragmentManager();
        mHomePageTabFragment = (HomePageTabFragment) restoredManager.findFragmentByTag("home_tab_" + TAB_HOME_PAGE);
        mRecoveryTabFragment = (RecoveryTabFragment) restoredManager.findFragmentByTag("home_tab_" + TAB_RECOVERY);
        mCounselTabFragment = (CounselTabFragment) restoredManager.findFragmentByTag("home_tab_" + TAB_COUNSEL);
        mMeTabFragment = (MeTabFragment) restoredManager.findFragmentByTag("home_tab_" + TAB_ME);
        // The activity always opens on the home tab. Any restored other tab is hidden by this
        // call.
        selectTab(TAB_HOME_PAGE);
        dealPushMessage(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Push launches that reach the running activity arrive here instead of through
        // initializeView.
        dealPushMessage(intent);
    }

    /**
     * push_msg, type and dynamic_id are copied here by IntentUtil.toMainActivity from a launch out
     * of a push notification. Type 1 (dynamic, as in the message list) with an id opens that
     * dynamic; any other push opens the message list.
     */
    private void dealPushMessage(Intent intent) {
        if (intent == null || !intent.getBooleanExtra("push_msg", false)) {
            return;
        }
        int type = intent.getIntExtra("type", 0);
        String dynamicId = intent.getStringExtra("dynamic_id");
        // A type 1 push without an id falls through to the message list.
        if (type == 1 && !TextUtils.isEmpty(dynamicId)) {
            Intent dynamicDetailIntent = new Intent(this, DynamicDetailActivity.class);
            dynamicDetailIntent.putExtra("dynamic_id", dynamicId);
            startActivity(dynamicDetailIntent);
        } else {
            IntentUtil.toMessageActivity(this);
        }
    }

    @Override
    public void onClick(View v) {
        // indexOf returns -1 for views outside the tab list; those clicks are ignored.
        int index = mTabRelatives.indexOf(v);
        if (index < 0) {
            return;
        }
        // A second tap on the tab already shown scrolls its list back to the top.
        if (index == mCurrentTab) {
            // Only the home and recovery tabs react to a repeat tap; counsel and me do nothing.
            if (index == TAB_HOME_PAGE) {
                mHomePageTabFragment.scrollToTop();
            } else if (index == TAB_RECOVERY) {
                mRecoveryTabFragment.scrollToTop();
            }
            return;
        }
        // The chat list of the counsel tab belongs to a user, so a logged-out user is sent to
        // login instead.
        if (index == TAB_COUNSEL && !AppContext.isLogin()) {
            IntentUtil.toLoginActivity(this);
            return;
        }
        selectTab(index);
    }

    /**
     * Hides the fragments of the other tabs and shows (adding it the first time) the one of the given tab,
     * then colours that tab's icon and text.
     */
    private void selectTab(int index) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Tabs never opened have null fields and are skipped.
        for (int i = TAB_HOME_PAGE; i <= TAB_ME; i++) {
            Fragment other = getTabFragment(i);
            if (i != index && other != null) {
                transaction.hide(other);
            }
        }
        Fragment target = getTabFragment(index);
        if (target == null) {
            target = createTabFragment(index);
            // The tag must match the one initializeView searches for after recreation.
            transaction.add(R.id.home_framelayout, target, "home_tab_" + index);
        } else {
            transaction.show(target);
        }
        // commit() schedules the transaction rather than running it at once; mCurrentTab and the
        // colours change immediately.
        transaction.commit();
        mCurrentTab = index;

        for (int i = 0; i < mTabRelatives.size(); i++) {
            int color = i == index ? COLOR_TAB_SELECTED : COLOR_TAB_NORMAL;
            mTabTextViews.get(i).setTextColor(color);
            // The icon gets the same colour as its text through a colour filter.
            mTabImageViews.get(i).setColorFilter(color);
            // Selected state lets state-list backgrounds on the tab views follow the current tab.
            mTabRelatives.get(i).setSelected(i == index);
        }
    }

    /**
     * Returns null for a tab whose fragment has not been created or restored yet.
     */
    private Fragment getTabFragment(int index) {
        switch (index) {
            case TAB_HOME_PAGE:
                return mHomePageTabFragment;
            case TAB_RECOVERY:
                return mRecoveryTabFragment;
            case TAB_COUNSEL:
                return mCounselTabFragment;
            case TAB_ME:
                return mMeTabFragment;
            default:
                return null;
        }
    }

    /**
     * Each case stores the new fragment in its field, so later getTabFragment calls find it. The
     * default case builds the home fragment for TAB_HOME_PAGE and any unknown index.
     */
    private Fragment createTabFragment(int index) {
        switch (index) {
            case TAB_RECOVERY:
                mRecoveryTabFragment = RecoveryTabFragment.getInstance();
                return mRecoveryTabFragment;
            case TAB_COUNSEL:
                mCounselTabFragment = CounselTabFragment.getInstance();
                return mCounselTabFragment;
            case TAB_ME:
                mMeTabFragment = MeTabFragment.getInstance();
                return mMeTabFragment;
            default:
                mHomePageTabFragment = HomePageTabFragment.getInstance();
                return mHomePageTabFragment;
        }
    }

    /**
     * 清除所有未读标记：咨询tab的数字和各个tab标题栏的小红点（退出登录后调用）。
     * Tabs whose view is not created yet have no badge to clear.
     */
    public void clearAllBadge() {
        // INVISIBLE keeps the badge's space in the tab layout. The counsel fragment itself is not
        // asked to clear anything; only this count is hidden.
        mUnReadTv.setVisibility(View.INVISIBLE);
        if (mHomePageTabFragment != null && mHomePageTabFragment.getView() != null) {
            mHomePageTabFragment.clearBadge();
        }
        if (mRecoveryTabFragment != null && mRecoveryTabFragment.getView() != null) {
            mRecoveryTabFragment.clearBadge();
        }
        if (mMeTabFragment != null && mMeTabFragment.getView() != null) {
            mMeTabFragment.clearBadge();
        }
    }

    /**
     * The tabs post true before a request and false when it ends.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(DisplayNetworkProgressEvent event) {
        // GONE removes the overlay from layout entirely while no request runs.
        progressView.setVisibility(event.isDisplayProgress() ? View.VISIBLE : View.GONE);
    }

    /**
     * Posted by DataController.showError after it cleared the stored login.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(ReLoginEvent event) {
        // The message comes with the event, so the toast shows the error text produced elsewhere.
        showToastShort(event.getDisplayMessage());
        IntentUtil.toLoginActivity(this);
    }

    /**
     * Posted by DataController.showError for E_USER_NOT_EXIST.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(RegistersEvent event) {
        showToastShort(event.getDisplayMessage());
        startActivity(new Intent(this, RegisterActivity.class));
    }

    @Override
    public void viewOnResume() {
    }

    @Override
    public void viewOnPause() {
    }

    @Override
    public void viewOnDestroy() {
        // Stops bus delivery to this activity, so no event handler touches its views after
        // destroy.
        AppContext.unRegisterEventBus(this);
    }
}
