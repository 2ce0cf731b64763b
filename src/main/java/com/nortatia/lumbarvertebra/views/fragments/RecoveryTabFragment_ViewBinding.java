/*
 * Connects the views of the recovery-tab layout to the fields of a RecoveryTabFragment and
 * releases them again. The constructor finds each view by id under the given root and stores it in
 * the fragment. unbind() sets the same fields to null and can be called only once per binding.
 */
package com.nortatia.lumbarvertebra.views.fragments;

import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.views.view.tablayout.SlidingTabLayout;

public class RecoveryTabFragment_ViewBinding implements Unbinder {
  private RecoveryTabFragment target;

  /**
   * Each lookup throws an IllegalStateException if the id is missing from the source layout or the
   * view is not of the named class.
   */
  public RecoveryTabFragment_ViewBinding(RecoveryTabFragment target, View source) {
    this.target = target;

    target.mFb = Utils.findRequiredViewAsType(source, R.id.id_fb, "field 'mFb'", FloatingActionButton.class);
    target.mTitleView = Utils.findRequiredViewAsType(source, R.id.home_title_left_tv, "field 'mTitleView'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.home_recovery_nrv, "field 'mRecyclerView'", RecyclerView.class);
    target.mFixTabLayout = Utils.findRequiredViewAsType(source, R.id.fix_recovery_tl, "field 'mFixTabLayout'", SlidingTabLayout.class);
    target.mSearchRootLayout = Utils.findRequiredViewAsType(source, R.id.recovery_title_rl, "field 'mSearchRootLayout'", RelativeLayout.class);
    target.refreshLayoutView = Utils.findRequiredViewAsType(source, R.id.recovery_srl, "field 'refreshLayoutView'", SwipeRefreshLayout.class);
    target.publishLeftView = Utils.findRequiredViewAsType(source, R.id.publish_left_iv, "field 'publishLeftView'", ImageView.class);
    target.publishRightView = Utils.findRequiredViewAsType(source, R.id.publish_right_iv, "field 'publishRightView'", ImageView.class);
    target.publishLayoutView = Utils.findRequiredViewAsType(source, R.id.publish_rl, "field 'publishLayoutView'", LinearLayout.class);
    // searchView, notifyView and badgeView are bound as plain View, so any view class with these
    // ids is accepted.
    target.searchView = Utils.findRequiredView(source, R.id.search_rl, "field 'searchView'");
    target.notifyView = Utils.findRequiredView(source, R.id.title_notify_iv, "field 'notifyView'");
    target.badgeView = Utils.findRequiredView(source, R.id.id_tv_bage, "field 'badgeView'");
  }

  @Override
  public void unbind() {
    // Keeps a local copy before clearing this.target, so the field resets below still reach the
    // fragment. A repeated call throws.
    RecoveryTabFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFb = null;
    target.mTitleView = null;
    target.mRecyclerView = null;
    target.mFixTabLayout = null;
    target.mSearchRootLayout = null;
    target.refreshLayoutView = null;
    target.publishLeftView = null;
    target.publishRightView = null;
    target.publishLayoutView = null;
    target.searchView = null;
    target.notifyView = null;
    target.badgeView = null;
  }
}
