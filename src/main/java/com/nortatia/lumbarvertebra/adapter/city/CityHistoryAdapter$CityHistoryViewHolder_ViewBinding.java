/*
 * Binds a history row's view holder to its inflated layout: the constructor looks up the required
 * root LinearLayout by id and stores it in the holder's field, and unbind nulls that field again.
 */
package com.nortatia.lumbarvertebra.adapter.city;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nortatia.lumbarvertebra.R;

public class CityHistoryAdapter$CityHistoryViewHolder_ViewBinding implements Unbinder {
  private CityHistoryAdapter.CityHistoryViewHolder target;

  public CityHistoryAdapter$CityHistoryViewHolder_ViewBinding(CityHistoryAdapter.CityHistoryViewHolder target,
      View source) {
    this.target = target;

    target.mRootLinearLayout = Utils.findRequiredViewAsType(source, R.id.city_name_root_ll, "field 'mRootLinearLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    CityHistoryAdapter.CityHistoryViewHolder target = this.target;
    // unbind works only once; a second call finds the target already cleared and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRootLinearLayout = null;
  }
}
