/*
 * Binds the tab host screen's views into HomeTabActivity fields by id, including three parallel
 * four-item tab lists, and clears them in unbind. Every lookup here is required, so a missing id
 * or wrong view type fails the binding with an exception. Fields are assigned directly, so they
 * must be visible within this package. unbind nulls the target first, so it works only once.
 */
package com.nortatia.lumbarvertebra.views.activitys;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nortatia.lumbarvertebra.R;

public class HomeTabActivity_ViewBinding implements Unbinder {
    private HomeTabActivity target;

    public HomeTabActivity_ViewBinding(HomeTabActivity target) {
        // The decor view is the window's root, so every view of the content layout can be found
        // from it.
        this(target, target.getWindow().getDecorView());
    }

    public HomeTabActivity_ViewBinding(HomeTabActivity target, View source) {
        this.target = target;

        // Lookups run in order, and the first failure throws, leaving later fields unset.
        target.home_framelayout = Utils.findRequiredViewAsType(source, R.id.home_framelayout, "field 'home_framelayout'", FrameLayout.class);
        target.home_bottom_tab_ll = Utils.findRequiredViewAsType(source, R.id.home_bottom_tab_ll, "field 'home_bottom_tab_ll'", LinearLayout.class);
        target.mRootView = Utils.findRequiredViewAsType(source, R.id.home_tab_root_layout_rl, "field 'mRootView'", RelativeLayout.class);
        target.progressView = Utils.findRequiredViewAsType(source, R.id.home_progress_fl, "field 'progressView'", FrameLayout.class);
        target.mUnReadTv = Utils.findRequiredViewAsType(source, R.id.id_tv_counsetab_bage, "field 'mUnReadTv'", TextView.class);
        // All three lists use the order homepage, recovery, counsel, me, so index i names the same
        // tab in mTabRelatives, mTabImageViews and mTabTextViews. For example, index 2 is the
        // counsel layout, icon and label.
        target.mTabRelatives = Utils.listOf(
            Utils.findRequiredViewAsType(source, R.id.tab_homepage_layout_rl, "field 'mTabRelatives'", RelativeLayout.class),
            Utils.findRequiredViewAsType(source, R.id.tab_recovery_layout_rl, "field 'mTabRelatives'", RelativeLayout.class),
            Utils.findRequiredViewAsType(source, R.id.tab_counsel_layout_rl, "field 'mTabRelatives'", RelativeLayout.class),
            Utils.findRequiredViewAsType(source, R.id.tab_me_layout_rl, "field 'mTabRelatives'", RelativeLayout.class));
        target.mTabImageViews = Utils.listOf(
            Utils.findRequiredViewAsType(source, R.id.tab_homepage_iv, "field 'mTabImageViews'", ImageView.class),
            Utils.findRequiredViewAsType(source, R.id.tab_recovery_iv, "field 'mTabImageViews'", ImageView.class),
            Utils.findRequiredViewAsType(source, R.id.tab_counsel_iv, "field 'mTabImageViews'", ImageView.class),
            Utils.findRequiredViewAsType(source, R.id.tab_me_iv, "field 'mTabImageViews'", ImageView.class));
        target.mTabTextViews = Utils.listOf(
            Utils.findRequiredViewAsType(source, R.id.tab_homepage_tv, "field 'mTabTextViews'", TextView.class),
            Utils.findRequiredViewAsType(source, R.id.tab_recovery_tv, "field 'mTabTextViews'", TextView.class),
            Utils.findRequiredViewAsType(source, R.id.tab_counsel_tv, "field 'mTabTextViews'", TextView.class),
            Utils.findRequiredViewAsType(source, R.id.tab_me_tv, "field 'mTabTextViews'", TextView.class));
    }

    @Override
    public void unbind() {
        HomeTabActivity target = this.target;
        // A second call finds the target already null and throws instead of clearing the fields
        // again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Every field, the lists included, is nulled, so the activity keeps no references to these
        // views.
        target.home_framelayout = null;
        target.home_bottom_tab_ll = null;
        target.mRootView = null;
        target.progressView = null;
        target.mUnReadTv = null;
        target.mTabRelatives = null;
        target.mTabImageViews = null;
        target.mTabTextViews = null;
    }
}
