/*
 * Binds the holder for a city-name row to its layout by finding the required name TextView by id;
 * unbind clears the reference.
 */
package com.nortatia.lumbarvertebra.adapter.city;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nortatia.lumbarvertebra.R;

public class CityNameAdapter$CityContentNameViewHolder_ViewBinding implements Unbinder {
  private CityNameAdapter.CityContentNameViewHolder target;

  public CityNameAdapter$CityContentNameViewHolder_ViewBinding(CityNameAdapter.CityContentNameViewHolder target,
      View source) {
    this.target = target;

    target.mContentView = Utils.findRequiredViewAsType(source, R.id.city_content_name_tv, "field 'mContentView'", TextView.class);
  }

  @Override
  public void unbind() {
    CityNameAdapter.CityContentNameViewHolder target = this.target;
    // The target is nulled before the field, so any later unbind call fails with this exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mContentView = null;
  }
}
