/*
 * Binds the activity's mCityListView field to the view with id search_city_list_il and clears that
 * field again on unbind.
 */
package com.nortatia.lumbarvertebra.views.activitys.city;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nortatia.lumbarvertebra.R;

import me.yokeyword.indexablerv.IndexableLayout;

public class SearchAndDisplayCityActivity_ViewBinding implements Unbinder {
  private SearchAndDisplayCityActivity target;

  @UiThread
  public SearchAndDisplayCityActivity_ViewBinding(SearchAndDisplayCityActivity target) {
    // Uses the window's decor view as the search root, so the content view must already be set
    // when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SearchAndDisplayCityActivity_ViewBinding(SearchAndDisplayCityActivity target, View source) {
    this.target = target;

    // Throws if search_city_list_il is missing or is not an IndexableLayout.
    target.mCityListView = Utils.findRequiredViewAsType(source, R.id.search_city_list_il, "field 'mCityListView'", IndexableLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchAndDisplayCityActivity target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCityListView = null;
  }
}
