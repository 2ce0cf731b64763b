/*
 * Connects the result list and the visibility text view of the city-search layout to a
 * SearchCityFragment. Both are released again in unbind(), which may run only once per binding.
 */
package com.nortatia.lumbarvertebra.views.fragments.city;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nortatia.lumbarvertebra.R;

public class SearchCityFragment_ViewBinding implements Unbinder {
  private SearchCityFragment target;

  public SearchCityFragment_ViewBinding(SearchCityFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.search_city_result_rv, "field 'mRecyclerView'", RecyclerView.class);
    target.mResultView = Utils.findRequiredViewAsType(source, R.id.search_city_result_visibility_tv, "field 'mResultView'", TextView.class);
  }

  @Override
  public void unbind() {
    SearchCityFragment target = this.target;
    // A second call sees the null reference cleared on the first call and throws instead of
    // clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mResultView = null;
  }
}
