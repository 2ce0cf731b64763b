/*
 * Connects the views of the personal-centre layout to the fields of a MeTabFragment and later
 * releases them. The constructor looks up each view by id under the given root, checks that it has
 * the expected type, and stores it in the matching fragment field. unbind() sets every one of
 * those fields back to null and clears its own reference to the fragment, so each binding can be
 * released only once. The fragment must not use these fields before the constructor runs or after
 * unbind().
 */
package com.nortatia.lumbarvertebra.views.fragments;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.views.view.MeTabMoneyView;

/**
 * 描述 个人中心
 */
public class MeTabFragment_ViewBinding implements Unbinder {
  /**
   * The fragment whose fields are filled in; unbind() sets it to null, and that null is how a
   * second unbind() call is detected.
   */
  private MeTabFragment target;

  /**
   * The source must be the inflated layout that holds every id below. If any id is missing or has
   * the wrong view class, ButterKnife throws an IllegalStateException at that line, and the fields
   * assigned before it stay set.
   */
  public MeTabFragment_ViewBinding(MeTabFragment target, View source) {
    this.target = target;

    // The quoted text names the field only for the exception message when the lookup fails. The id
    // and the cast class must match the layout, or binding fails at runtime.
    target.mTitleRootView = Utils.findRequiredViewAsType(source, R.id.me_title_root_rl, "field 'mTitleRootView'", RelativeLayout.class);
    target.id_fl_vip = Utils.findRequiredViewAsType(source, R.id.id_fl_vip, "field 'id_fl_vip'", FrameLayout.class);
    target.id_tv_vip_end_date = Utils.findRequiredViewAsType(source, R.id.id_tv_vip_end_date, "field 'id_tv_vip_end_date'", TextView.class);
    target.mNameView = Utils.findRequiredViewAsType(source, R.id.me_name_tv, "field 'mNameView'", TextView.class);
    target.id_tv_vip = Utils.findRequiredViewAsType(source, R.id.id_tv_vip, "field 'id_tv_vip'", TextView.class);
    target.id_tv_signatrue = Utils.findRequiredViewAsType(source, R.id.id_tv_signatrue, "field 'id_tv_signatrue'", TextView.class);
    target.mLoginImg = Utils.findRequiredViewAsType(source, R.id.me_tab_user_right_iv, "field 'mLoginImg'", ImageView.class);
    target.mFollowCountView = Utils.findRequiredViewAsType(source, R.id.me_follow_count_tv, "field 'mFollowCountView'", TextView.class);
    target.mCollectCountView = Utils.findRequiredViewAsType(source, R.id.me_collect_tv, "field 'mCollectCountView'", TextView.class);
    target.mMoneyView = Utils.findRequiredViewAsType(source, R.id.me_money_mmv, "field 'mMoneyView'", MeTabMoneyView.class);
    target.mHealthMoneyView = Utils.findRequiredViewAsType(source, R.id.me_health_money_mmv, "field 'mHealthMoneyView'", MeTabMoneyView.class);
    // Looked up without a type, so this field stays a plain View and any view class with this id
    // is accepted. badgeView below works the same way.
    target.mMoneyLineView = Utils.findRequiredView(source, R.id.me_money_health_line, "field 'mMoneyLineView'");
    target.mMoneyRootView = Utils.findRequiredViewAsType(source, R.id.me_money_root_ll, "field 'mMoneyRootView'", LinearLayout.class);
    target.mAvatarView = Utils.findRequiredViewAsType(source, R.id.me_avatar_sdv, "field 'mAvatarView'", SimpleDraweeView.class);
    target.mSettingView = Utils.findRequiredViewAsType(source, R.id.me_setup_iv, "field 'mSettingView'", ImageView.class);
    target.mMyHealthView = Utils.findRequiredViewAsType(source, R.id.me_my_health_rl, "field 'mMyHealthView'", RelativeLayout.class);
    target.mMyArticleView = Utils.findRequiredViewAsType(source, R.id.me_my_article_rl, "field 'mMyArticleView'", RelativeLayout.class);
    target.mMyDynamicView = Utils.findRequiredViewAsType(source, R.id.me_my_dynamic_rl, "field 'mMyDynamicView'", RelativeLayout.class);
    target.mMyCaseView = Utils.findRequiredViewAsType(source, R.id.me_my_case_rl, "field 'mMyCaseView'", RelativeLayout.class);
    target.mAvatarRootView = Utils.findRequiredViewAsType(source, R.id.me_avatar_root_rl, "field 'mAvatarRootView'", RelativeLayout.class);
    target.mMessageSettingView = Utils.findRequiredViewAsType(source, R.id.message_setting_iv, "field 'mMessageSettingView'", ImageView.class);
    target.myCourseButtonView = Utils.findRequiredViewAsType(source, R.id.my_course_rl, "field 'myCourseButtonView'", RelativeLayout.class);
    target.myExerciseView = Utils.findRequiredViewAsType(source, R.id.my_exercise_rl, "field 'myExerciseView'", RelativeLayout.class);
    target.myCustomerView = Utils.findRequiredViewAsType(source, R.id.me_customer_iv, "field 'myCustomerView'", ImageView.class);
    target.notifyView = Utils.findRequiredViewAsType(source, R.id.me_notify_iv, "field 'notifyView'", ImageView.class);
    // The badge is bound as a plain View, so the fragment can only use View methods such as
    // setVisibility on it unless it casts.
    target.badgeView = Utils.findRequiredView(source, R.id.id_tv_badge_me, "field 'badgeView'");
    target.myInviteView = Utils.findRequiredViewAsType(source, R.id.me_mine_invite_rl, "field 'myInviteView'", RelativeLayout.class);
    target.mFeedbackView = Utils.findRequiredViewAsType(source, R.id.me_feed_back_rl, "field 'mFeedbackView'", RelativeLayout.class);
    target.mContactServiceView = Utils.findRequiredViewAsType(source, R.id.me_contact_service_rl, "field 'mContactServiceView'", RelativeLayout.class);
    target.mSettingsView = Utils.findRequiredViewAsType(source, R.id.me_settings_rl, "field 'mSettingsView'", RelativeLayout.class);
    target.mAboutMeView = Utils.findRequiredViewAsType(source, R.id.me_about_me_rl, "field 'mAboutMeView'", RelativeLayout.class);
    target.mRatingView = Utils.findRequiredViewAsType(source, R.id.me_app_rating_rl, "field 'mRatingView'", RelativeLayout.class);
    target.mSystemLogView = Utils.findRequiredViewAsType(source, R.id.me_system_log_rl, "field 'mSystemLogView'", RelativeLayout.class);
    target.mOpenVip = Utils.findRequiredViewAsType(source, R.id.id_fl_open_vip, "field 'mOpenVip'", FrameLayout.class);
    target.me_ll_collect = Utils.findRequiredViewAsType(source, R.id.me_ll_collect, "field 'me_ll_collect'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    // The fragment is copied to a local first so its fields can still be cleared after this.target
    // is set to null. A second call finds null and throws instead of running twice.
    MeTabFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing every field stops the fragment from keeping the old view tree reachable after that
    // view is gone. Any later use of these fields before a new binding gives a
    // NullPointerException.
    target.mTitleRootView = null;
    target.id_fl_vip = null;
    target.id_tv_vip_end_date = null;
    target.mNameView = null;
    target.id_tv_vip = null;
    target.id_tv_signatrue = null;
    target.mLoginImg = null;
    target.mFollowCountView = null;
    target.mCollectCountView = null;
    target.mMoneyView = null;
    target.mHealthMoneyView = null;
    target.mMoneyLineView = null;
    target.mMoneyRootView = null;
    target.mAvatarView = null;
    target.mSettingView = null;
    target.mMyHealthView = null;
    target.mMyArticleView = null;
    target.mMyDynamicView = null;
    target.mMyCaseView = null;
    target.mAvatarRootView = null;
    target.mMessageSettingView = null;
    target.myCourseButtonView = null;
    target.myExerciseView = null;
    target.myCustomerView = null;
    target.notifyView = null;
    target.badgeView = null;
    target.myInviteView = null;
    target.mFeedbackView = null;
    target.mContactServiceView = null;
    target.mSettingsView = null;
    target.mAboutMeView = null;
    target.mRatingView = null;
    target.mSystemLogView = null;
    target.mOpenVip = null;
    target.me_ll_collect = null;
  }
}
