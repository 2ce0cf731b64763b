/*
 * Binds EditUserInfoActivity's view fields to views found by id, and clears them again on unbind.
 * The one-argument constructor searches the activity window's decor view, while the two-argument
 * one searches any given view. ButterKnife's findRequired helpers throw when an id is missing or
 * has the wrong type, naming the field in the message. unbind nulls every field the constructor
 * set and drops the target, so a second call throws IllegalStateException.
 */
package com.nortatia.lumbarvertebra.views.activitys.info;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nortatia.lumbarvertebra.R;

public class EditUserInfoActivity_ViewBinding implements Unbinder {
  private EditUserInfoActivity target;

  public EditUserInfoActivity_ViewBinding(EditUserInfoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public EditUserInfoActivity_ViewBinding(EditUserInfoActivity target, View source) {
    this.target = target;

    // Fields are assigned directly, so the activity must not declare them private.
    target.mRootView = Utils.findRequiredViewAsType(source, R.id.edit_user_root_rl, "field 'mRootView'", RelativeLayout.class);
    target.mAgeButtonView = Utils.findRequiredViewAsType(source, R.id.edit_user_age_rl, "field 'mAgeButtonView'", RelativeLayout.class);
    target.mTitleView = Utils.findRequiredViewAsType(source, R.id.title_title_tv, "field 'mTitleView'", TextView.class);
    target.mAgeView = Utils.findRequiredViewAsType(source, R.id.edit_user_input_tv, "field 'mAgeView'", TextView.class);
    target.mHeightView = Utils.findRequiredViewAsType(source, R.id.edit_user_height_input_tv, "field 'mHeightView'", TextView.class);
    target.mLocationView = Utils.findRequiredViewAsType(source, R.id.edit_user_location_input_tv, "field 'mLocationView'", TextView.class);
    target.mNameView = Utils.findRequiredViewAsType(source, R.id.edit_user_name_et, "field 'mNameView'", TextView.class);
    target.mFemaleCheckBox = Utils.findRequiredViewAsType(source, R.id.edit_user_woman_cb, "field 'mFemaleCheckBox'", CheckBox.class);
    target.mMaleCheckBox = Utils.findRequiredViewAsType(source, R.id.edit_user_man_cb, "field 'mMaleCheckBox'", CheckBox.class);
    target.mWeightView = Utils.findRequiredViewAsType(source, R.id.edit_user_weight_input_tv, "field 'mWeightView'", TextView.class);
    target.mHeightLayoutView = Utils.findRequiredViewAsType(source, R.id.edit_user_height_rl, "field 'mHeightLayoutView'", RelativeLayout.class);
    target.mWeightLayoutView = Utils.findRequiredViewAsType(source, R.id.edit_user_weight_rl, "field 'mWeightLayoutView'", RelativeLayout.class);
    target.mLocationLayoutView = Utils.findRequiredViewAsType(source, R.id.edit_user_location_rl, "field 'mLocationLayoutView'", RelativeLayout.class);
    target.mNextButton = Utils.findRequiredViewAsType(source, R.id.edit_user_next_button_iv, "field 'mNextButton'", ImageView.class);
    target.maleButton = Utils.findRequiredViewAsType(source, R.id.male_ll, "field 'maleButton'", LinearLayout.class);
    target.femaleButton = Utils.findRequiredViewAsType(source, R.id.female_ll, "field 'femaleButton'", LinearLayout.class);
    // backView is fetched as a plain View, so no type check is made for it.
    target.backView = Utils.findRequiredView(source, R.id.title_close_back_iv, "field 'backView'");
  }

  @Override
  public void unbind() {
    EditUserInfoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each field set in the constructor is nulled here; a field added to one list belongs in the
    // other too.
    target.mRootView = null;
    target.mAgeButtonView = null;
    target.mTitleView = null;
    target.mAgeView = null;
    target.mHeightView = null;
    target.mLocationView = null;
    target.mNameView = null;
    target.mFemaleCheckBox = null;
    target.mMaleCheckBox = null;
    target.mWeightView = null;
    target.mHeightLayoutView = null;
    target.mWeightLayoutView = null;
    target.mLocationLayoutView = null;
    target.mNextButton = null;
    target.maleButton = null;
    target.femaleButton = null;
    target.backView = null;
  }
}
