/*
 * Looks up eight views by id under a root view and stores them in DrugListActivity's fields, then
 * clears those fields again in unbind. The one-argument constructor searches the activity's whole
 * window. Each field is set once at construction, and unbind may run only once; a second call
 * throws.
 */
package com.nortatia.lumbarvertebra.views.activitys.health;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.views.view.edit.SearchEditText;

public class DrugListActivity_ViewBinding implements Unbinder {
    private DrugListActivity target;

    public DrugListActivity_ViewBinding(DrugListActivity target) {
        // The decor view is the root of the window, so the activity's content layout must already
        // be set when this runs, or the lookups fail.
        this(target, target.getWindow().getDecorView());
    }

    public DrugListActivity_ViewBinding(DrugListActivity target, View source) {
        this.target = target;

        // Each required lookup throws if the id is absent under the source view. The quoted field
        // name appears in that error message.
        target.addDrugView = Utils.findRequiredViewAsType(source, R.id.drug_add_others, "field 'addDrugView'", RelativeLayout.class);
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
        DrugListActivity target = this.target;
        // A second unbind reaches this check and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The binding's reference is dropped before the fields are cleared. The local copy above
        // keeps the activity reachable for that clearing.
        this.target = null;

        target.addDrugView = null;
        target.backView = null;
        target.completeView = null;
        target.mRecyclerView = null;
        target.unitRootView = null;
        target.unitBgView = null;
        target.unitContentView = null;
        target.mSearchView = null;
    }
}
