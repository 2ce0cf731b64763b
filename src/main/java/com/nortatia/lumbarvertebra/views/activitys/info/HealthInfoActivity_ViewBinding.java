/*
 * Binds sixteen view fields of HealthInfoActivity to views found by id, and clears them again on
 * unbind. The one-argument constructor searches the window's decor view, while the other
 * constructor searches the given view. Each lookup throws if its id is missing or has the wrong
 * view type. unbind nulls the same sixteen fields and forgets the target, so calling it twice
 * throws.
 */
package com.nortatia.lumbarvertebra.views.activitys.info;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nortatia.lumbarvertebra.R;

public class HealthInfoActivity_ViewBinding implements Unbinder {
  private HealthInfoActivity target;

  public HealthInfoActivity_ViewBinding(HealthInfoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public HealthInfoActivity_ViewBinding(HealthInfoActivity target, View source) {
    this.target = target;

    // The id, not the field name, decides which view each field receives; instrumentNameView, for
    // one, takes health_info_tv.
    target.mTitleView = Utils.findRequiredViewAsType(source, R.id.title_title_tv, "field 'mTitleView'", TextView.class);
    target.illTypeView = Utils.findRequiredViewAsType(source, R.id.ill_type_tv, "field 'illTypeView'", TextView.class);
    target.drugNameView = Utils.findRequiredViewAsType(source, R.id.drug_name_tv, "field 'drugNameView'", TextView.class);
    target.instrumentNameView = Utils.findRequiredViewAsType(source, R.id.health_info_tv, "field 'instrumentNameView'", TextView.class);
    target.surgeryNameView = Utils.findRequiredViewAsType(source, R.id.surgical_name_tv, "field 'surgeryNameView'", TextView.class);
    target.painIndexView = Utils.findRequiredViewAsType(source, R.id.pain_index_tv, "field 'painIndexView'", TextView.class);
    target.numbIndexView = Utils.findRequiredViewAsType(source, R.id.bumb_index_tv, "field 'numbIndexView'", TextView.class);
    target.nextButton = Utils.findRequiredViewAsType(source, R.id.health_info_next_button_iv, "field 'nextButton'", ImageView.class);
    // The view under this id must be a FrameLayout, or the lookup throws.
    target.networkProgressView = Utils.findRequiredViewAsType(source, R.id.home_progress_fl, "field 'networkProgressView'", FrameLayout.class);
    target.illTypeLayoutView = Utils.findRequiredViewAsType(source, R.id.health_info_name_rl, "field 'illTypeLayoutView'", RelativeLayout.class);
    target.editDrugNameView = Utils.findRequiredViewAsType(source, R.id.health_info_drug_name_rl, "field 'editDrugNameView'", RelativeLayout.class);
    target.painIndexLayoutView = Utils.findRequiredViewAsType(source, R.id.health_info_pain_index_rl, "field 'painIndexLayoutView'", RelativeLayout.class);
    target.numbIndexLayoutView = Utils.findRequiredViewAsType(source, R.id.health_info_numbness_index_rl, "field 'numbIndexLayoutView'", RelativeLayout.class);
    target.editInstrumentNameView = Utils.findRequiredViewAsType(source, R.id.health_info_auxiliary_device_rl, "field 'editInstrumentNameView'", RelativeLayout.class);
    target.surgicalNameRootView = Utils.findRequiredViewAsType(source, R.id.health_info_surgical_name_rl, "field 'surgicalNameRootView'", RelativeLayout.class);
    // backView is fetched as a plain View without a type check.
    target.backView = Utils.findRequiredView(source, R.id.title_close_back_iv, "field 'backView'");
  }

  @Override
  public void unbind() {
    HealthInfoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes any later unbind throw instead of nulling again.
    this.target = null;

    // Mirrors the constructor field for field.
    target.mTitleView = null;
    target.illTypeView = null;
    target.drugNameView = null;
    target.instrumentNameView = null;
    target.surgeryNameView = null;
    target.painIndexView = null;
    target.numbIndexView = null;
    target.nextButton = null;
    target.networkProgressView = null;
    target.illTypeLayoutView = null;
    target.editDrugNameView = null;
    target.painIndexLayoutView = null;
    target.numbIndexLayoutView = null;
    target.editInstrumentNameView = null;
    target.surgicalNameRootView = null;
    target.backView = null;
  }
}
