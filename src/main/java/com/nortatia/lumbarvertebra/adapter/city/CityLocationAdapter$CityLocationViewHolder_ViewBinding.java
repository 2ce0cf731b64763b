/*
 * Binds a location row's holder to its layout: the constructor finds the required city TextView by
 * id and stores it in the holder, and unbind releases it.
 */
package com.nortatia.lumbarvertebra.adapter.city;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nortatia.lumbarvertebra.R;

public class CityLocationAdapter$CityLocationViewHolder_ViewBinding implements Unbinder {
  private CityLocationAdapter.CityLocationViewHolder target;

  public CityLocationAdapter$CityLocationViewHolder_ViewBinding(CityLocationAdapter.CityLocationViewHolder target,
      View source) {
    this.target = target;

    target.mCityNameView = Utils.findRequiredViewAsType(source, R.id.city_location_tv, "field 'mCityNameView'", TextView.class);
  }

  @Override
  public void unbind() {
    CityLocationAdapter.CityLocationViewHolder target = this.target;
    // Because target is cleared right after this check, a repeated unbind throws instead of
    // running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCityNameView = null;
  }
}
