/*
 * Binds the holder for an index title row: the constructor finds the required title TextView, and
 * unbind clears it.
 */
package com.nortatia.lumbarvertebra.adapter.city;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nortatia.lumbarvertebra.R;

public class CityNameAdapter$CityTitleNameViewHolder_ViewBinding implements Unbinder {
  private CityNameAdapter.CityTitleNameViewHolder target;

  public CityNameAdapter$CityTitleNameViewHolder_ViewBinding(CityNameAdapter.CityTitleNameViewHolder target,
      View source) {
    this.target = target;

    target.mTitleView = Utils.findRequiredViewAsType(source, R.id.city_title_name_tv, "field 'mTitleView'", TextView.class);
  }

  @Override
  public void unbind() {
    CityNameAdapter.CityTitleNameViewHolder target = this.target;
    // Only the first unbind succeeds; after that, target is null and this exception is thrown.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleView = null;
  }
}
