/*
 * Fills HealthManagerPromptActivity's view fields by looking up each resource id in a source view,
 * and nulls them again on unbind. mBgView and backView are bound as plain View, while the others
 * are cast-checked to their widget types. The one-argument constructor uses the window's decor
 * view as the source.
 */
package com.nortatia.lumbarvertebra.views.activitys.healthmanager;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nortatia.lumbarvertebra.R;

public class HealthManagerPromptActivity_ViewBinding implements Unbinder {
  private HealthManagerPromptActivity target;

  public HealthManagerPromptActivity_ViewBinding(HealthManagerPromptActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public HealthManagerPromptActivity_ViewBinding(HealthManagerPromptActivity target,
      View source) {
    this.target = target;

    // The activity only changes this view's layout params, so no specific widget type is required.
    target.mBgView = Utils.findRequiredView(source, R.id.health_prompt_bg_view, "field 'mBgView'");
    target.mLogoImageView = Utils.findRequiredViewAsType(source, R.id.health_prompt_logo_iv, "field 'mLogoImageView'", ImageView.class);
    target.mTitleRelativeLayout = Utils.findRequiredViewAsType(source, R.id.health_prompt_title_rl, "field 'mTitleRelativeLayout'", RelativeLayout.class);
    target.mDescriptionView = Utils.findRequiredViewAsType(source, R.id.health_prompt_description_detail_tv, "field 'mDescriptionView'", TextView.class);
    target.nextActivityButton = Utils.findRequiredViewAsType(source, R.id.health_prompt_next_button_iv, "field 'nextActivityButton'", ImageView.class);
    // This id must match the back case in the activity's onClick, or the back button does nothing.
    target.backView = Utils.findRequiredView(source, R.id.health_prompt_back_iv, "field 'backView'");
  }

  @Override
  public void unbind() {
    HealthManagerPromptActivity target = this.target;
    // The target is cleared before the fields are nulled, so a second unbind throws instead of
    // repeating the work.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBgView = null;
    target.mLogoImageView = null;
    target.mTitleRelativeLayout = null;
    target.mDescriptionView = null;
    target.nextActivityButton = null;
    target.backView = null;
  }
}
