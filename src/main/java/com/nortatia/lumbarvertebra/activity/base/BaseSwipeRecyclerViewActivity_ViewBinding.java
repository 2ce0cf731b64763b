/*
 * ButterKnife binding for BaseSwipeRecyclerViewActivity. After the BaseListActivity binding runs,
 * the constructor finds the container and the swipe layout by id in the source view and writes
 * them into the activity's fields. unbind clears those fields and then calls the parent unbind; a
 * second unbind throws IllegalStateException.
 */
package com.nortatia.lumbarvertebra.activity.base;

import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.internal.Utils;

import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.views.activitys.BaseListActivity_ViewBinding;

/**
 * BaseSwipeRecyclerViewActivity 的ButterKnife专用辅助类
 */
public class BaseSwipeRecyclerViewActivity_ViewBinding extends BaseListActivity_ViewBinding {
    private BaseSwipeRecyclerViewActivity target;

    @UiThread
    public BaseSwipeRecyclerViewActivity_ViewBinding(BaseSwipeRecyclerViewActivity target) {
        // Uses the window's decor view as the root for the id search.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public BaseSwipeRecyclerViewActivity_ViewBinding(BaseSwipeRecyclerViewActivity target, View source) {
        super(target, source);
        this.target = target;
        // findRequiredViewAsType throws if the id is missing or has another type; the string names
        // the field in that error.
        target.mId_ll_container = Utils.findRequiredViewAsType(source, R.id.id_ll_container, "field 'mId_ll_container'", LinearLayout.class);
        target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeLayout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    }

    @Override
    public void unbind() {
        BaseSwipeRecyclerViewActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mId_ll_container = null;
        target.mSwipeRefreshLayout = null;

        super.unbind();
    }
}
