/*
 * Binds a search result row's holder: the required result TextView is found by id in the
 * constructor and dropped in unbind.
 */
package com.nortatia.lumbarvertebra.adapter.city;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nortatia.lumbarvertebra.R;

public class SearchCityAdapter$SearchCityViewHolder_ViewBinding implements Unbinder {
  private SearchCityAdapter.SearchCityViewHolder target;

  public SearchCityAdapter$SearchCityViewHolder_ViewBinding(SearchCityAdapter.SearchCityViewHolder target,
      View source) {
    this.target = target;

    target.mResultView = Utils.findRequiredViewAsType(source, R.id.search_city_result_tv, "field 'mResultView'", TextView.class);
  }

  @Override
  public void unbind() {
    SearchCityAdapter.SearchCityViewHolder target = this.target;
    // Since target is cleared right after this check, unbinding twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mResultView = null;
  }
}
