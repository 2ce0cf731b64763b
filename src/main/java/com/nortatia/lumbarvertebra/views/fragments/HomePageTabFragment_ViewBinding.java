/*
 * Connects the views of a HomePageTabFragment's layout to its fields using ButterKnife. The
 * constructor looks up each id in the given source view and assigns the result to the matching
 * target field, and unbind clears those fields again. The binding holds the target only between
 * those two calls, and a second unbind throws. Every lookup is required, so source must contain
 * all twenty-four ids.
 */
package com.nortatia.lumbarvertebra.views.fragments;

import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.views.view.banner.Banner;
import com.nortatia.lumbarvertebra.views.view.circle.CircularCoverView;

public class HomePageTabFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, and it also serves as the flag that unbind has
   * already run.
   */
  private HomePageTabFragment target;

  /**
   * Each required lookup throws IllegalStateException with the quoted field description if the id
   * is absent from source. The AsType variant also throws when the found view is not of the given
   * class, so a layout missing any of these ids fails here rather than later on a null field.
   */
  public HomePageTabFragment_ViewBinding(HomePageTabFragment target, View source) {
    this.target = target;

    target.mHomePageLLayout = Utils.findRequiredViewAsType(source, R.id.home_page_ll, "field 'mHomePageLLayout'", LinearLayout.class);
    target.mHomePageBanner = Utils.findRequiredViewAsType(source, R.id.home_page_banner, "field 'mHomePageBanner'", Banner.class);
    target.mCourseRLayout = Utils.findRequiredViewAsType(source, R.id.home_four_item_green_rl, "field 'mCourseRLayout'", RelativeLayout.class);
    target.mExerciseRLayout = Utils.findRequiredViewAsType(source, R.id.home_four_item_red_rl, "field 'mExerciseRLayout'", RelativeLayout.class);
    target.mHealthRLayout = Utils.findRequiredViewAsType(source, R.id.home_four_item_yellow_rl, "field 'mHealthRLayout'", RelativeLayout.class);
    target.mCaseRLayout = Utils.findRequiredViewAsType(source, R.id.home_four_item_blue_rl, "field 'mCaseRLayout'", RelativeLayout.class);
    target.mAllRLayout = Utils.findRequiredViewAsType(source, R.id.home_four_all_rl, "field 'mAllRLayout'", RelativeLayout.class);
    target.mBannerCoverView = Utils.findRequiredViewAsType(source, R.id.home_page_banner_cover_ccv, "field 'mBannerCoverView'", CircularCoverView.class);
    // Snake-case fields are bound the same way; the quoted description only feeds the error
    // message.
    target.exercise_recyclerview = Utils.findRequiredViewAsType(source, R.id.exercise_recyclerview, "field 'exercise_recyclerview'", RecyclerView.class);
    target.id_nscrollview = Utils.findRequiredViewAsType(source, R.id.id_nscrollview, "field 'id_nscrollview'", NestedScrollView.class);
    target.id_root = Utils.findRequiredViewAsType(source, R.id.id_root, "field 'id_root'", LinearLayout.class);
    target.mBookDesView = Utils.findRequiredViewAsType(source, R.id.four_green_content_tv, "field 'mBookDesView'", TextView.class);
    target.mTrainDesView = Utils.findRequiredViewAsType(source, R.id.four_red_content_tv, "field 'mTrainDesView'", TextView.class);
    target.mHealthDesView = Utils.findRequiredViewAsType(source, R.id.four_yellow_content_tv, "field 'mHealthDesView'", TextView.class);
    target.mHealthPainIndexView = Utils.findRequiredViewAsType(source, R.id.four_yellow_bottom_tv, "field 'mHealthPainIndexView'", TextView.class);
    target.mInquiryDesView = Utils.findRequiredViewAsType(source, R.id.four_blue_content_tv, "field 'mInquiryDesView'", TextView.class);
    target.course_recyclerview = Utils.findRequiredViewAsType(source, R.id.course_recyclerview, "field 'course_recyclerview'", RecyclerView.class);
    target.toAllCourseView = Utils.findRequiredViewAsType(source, R.id.find_all_course_ll, "field 'toAllCourseView'", LinearLayout.class);
    target.toAllTrainView = Utils.findRequiredViewAsType(source, R.id.get_all_train_ll, "field 'toAllTrainView'", LinearLayout.class);
    // This lookup and those for notifyView, courseTitleRootView and badgeView use
    // findRequiredView. It checks that the view is present but not its type, so these fields
    // receive plain View references.
    target.searchView = Utils.findRequiredView(source, R.id.search_rl, "field 'searchView'");
    target.notifyView = Utils.findRequiredView(source, R.id.title_notify_iv, "field 'notifyView'");
    target.courseTitleRootView = Utils.findRequiredView(source, R.id.course_title_root_rl, "field 'courseTitleRootView'");
    // Typed lookup again, so a view with this id that is not a SwipeRefreshLayout fails the bind.
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.home_page_refresh_srl, "field 'refreshLayout'", SwipeRefreshLayout.class);
    target.badgeView = Utils.findRequiredView(source, R.id.id_tv_bage, "field 'badgeView'");
  }

  @Override
  public void unbind() {
    // Copied to a local so the field can be cleared before the target's fields are nulled through
    // it.
    HomePageTabFragment target = this.target;
    // A second unbind fails here rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping this reference means the binding no longer keeps the fragment reachable.
    this.target = null;

    // Nulls every bound field in the order the constructor set them, so the fragment holds no view
    // references after unbind, and fragment code that reads these fields afterwards sees null.
    target.mHomePageLLayout = null;
    target.mHomePageBanner = null;
    target.mCourseRLayout = null;
    target.mExerciseRLayout = null;
    target.mHealthRLayout = null;
    target.mCaseRLayout = null;
    target.mAllRLayout = null;
    target.mBannerCoverView = null;
    target.exercise_recyclerview = null;
    target.id_nscrollview = null;
    target.id_root = null;
    target.mBookDesView = null;
    target.mTrainDesView = null;
    target.mHealthDesView = null;
    target.mHealthPainIndexView = null;
    target.mInquiryDesView = null;
    target.course_recyclerview = null;
    target.toAllCourseView = null;
    target.toAllTrainView = null;
    target.searchView = null;
    target.notifyView = null;
    target.courseTitleRootView = null;
    target.refreshLayout = null;
    // Last of the twenty-four fields; a lookup added to the constructor needs a matching line here
    // to keep the two lists in step.
    target.badgeView = null;
  }
}
