/*
 * Binds the views of an InstrumentListActivity to its fields by looking each one up by resource id
 * inside a source view, and clears those fields again on unbind. The one-argument constructor
 * searches the activity window's decor view, so the activity's layout must already be set when it
 * runs. The instance keeps the target only until unbind, which checks and clears it first, so each
 * binding can be released once.
 */
package com.nortatia.lumbarvertebra.views.activitys.health;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.views.view.edit.SearchEditText;

public class InstrumentListActivity_ViewBinding implements Unbinder {
  private InstrumentListActivity target;

  public InstrumentListActivity_ViewBinding(InstrumentListActivity target) {
    // The decor view holds the whole window hierarchy, so any id in the activity's content layout
    // or title area can be found from it.
    this(target, target.getWindow().getDecorView());
  }

  public InstrumentListActivity_ViewBinding(InstrumentListActivity target, View source) {
    this.target = target;

    // Each required lookup fails at construction if the id is absent from the layout, and the
    // typed variants also check the view's class, so changing a widget type in the XML breaks
    // binding here rather than later at use.
    target.addInstrumentTextView = Utils.findRequiredViewAsType(source, R.id.add_others_drug_instrument_tv, "field 'addInstrumentTextView'", TextView.class);
    target.addInstrumentView = Utils.findRequiredViewAsType(source, R.id.drug_add_others, "field 'addInstrumentView'", RelativeLayout.class);
    // backView and completeView are bound as plain View because only View methods are needed from
    // them.
    target.backView = Utils.findRequiredView(source, R.id.home_title_left_tv, "field 'backView'");
    target.completeView = Utils.findRequiredView(source, R.id.title_notify_tv, "field 'completeView'");
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.drug_recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.unitRootView = Utils.findRequiredViewAsType(source, R.id.drug_unit_root_rl, "field 'unitRootView'", RelativeLayout.class);
    target.unitBgView = Utils.findRequiredViewAsType(source, R.id.drug_unit_bg_fl, "field 'unitBgView'", FrameLayout.class);
    target.unitContentView = Utils.findRequiredViewAsType(source, R.id.drug_unit_ll, "field 'unitContentView'", LinearLayout.class);
    target.mSearchView = Utils.findRequiredViewAsType(source, R.id.title_search_et, "field 'mSearchView'", SearchEditText.class);
  }

  @Override
  public void unbind() {
    InstrumentListActivity target = this.target;
    // Because target is cleared before the fields, a repeated unbind hits this check instead of
    // nulling an unrelated activity's fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every bound field drops the activity's references to its views after teardown.
    target.addInstrumentTextView = null;
    target.addInstrumentView = null;
    target.backView = null;
    target.completeView = null;
    target.mRecyclerView = null;
    target.unitRootView = null;
    target.unitBgView = null;
    target.unitContentView = null;
    target.mSearchView = null;
  }
}
