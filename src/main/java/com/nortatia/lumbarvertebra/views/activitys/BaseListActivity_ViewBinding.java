/*
 * Binds a BaseListActivity's package-private fields to views by resource id, searching either a
 * given view or the activity's decor view, and nulls them all again in unbind. Required lookups
 * throw when the view is missing or of the wrong type, while optional ones leave the field null.
 * unbind may be called only once.
 */
package com.nortatia.lumbarvertebra.views.activitys;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nortatia.lumbarvertebra.R;

public class BaseListActivity_ViewBinding implements Unbinder {
    private BaseListActivity target;

    public BaseListActivity_ViewBinding(BaseListActivity target) {
        // The decor view is the window's root, so every view in the content layout is reachable
        // from it.
        this(target, target.getWindow().getDecorView());
    }

    public BaseListActivity_ViewBinding(BaseListActivity target, View source) {
        this.target = target;

        // findRequired lookups throw IllegalStateException naming the field when the id is absent,
        // so the layout must contain the back arrow, right confirm text, divider and list.
        target.mBackView = Utils.findRequiredViewAsType(source, R.id.base_list_title_back_iv, "field 'mBackView'", ImageView.class);
        // findOptional lookups return null for a missing id, which is why initializeView
        // null-checks refreshView.
        target.mTitleView = Utils.findOptionalViewAsType(source, R.id.base_list_title_tv, "field 'mTitleView'", TextView.class);
        target.mId_tv_right_confirm = Utils.findRequiredViewAsType(source, R.id.id_tv_right_confirm, "field 'mId_tv_right_confirm'", TextView.class);
        target.mId_v_divider = Utils.findRequiredView(source, R.id.id_v_divider, "field 'mId_v_divider'");
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.base_list_rv, "field 'mRecyclerView'", RecyclerView.class);
        target.mCompleteView = Utils.findOptionalViewAsType(source, R.id.base_list_right_tv, "field 'mCompleteView'", TextView.class);
        target.mAddSortView = Utils.findOptionalViewAsType(source, R.id.base_list_vs, "field 'mAddSortView'", ViewStub.class);
        target.mRightAddButtonView = Utils.findOptionalViewAsType(source, R.id.title_add_iv, "field 'mRightAddButtonView'", ImageView.class);
        // Plain findViewById with no type check; grayBgView is null when the layout lacks this id.
        target.grayBgView = source.findViewById(R.id.gray_bg_View);
        target.refreshView = Utils.findOptionalViewAsType(source, R.id.fresh_data_srl, "field 'refreshView'", SwipeRefreshLayout.class);
        target.dialogLayoutView = Utils.findOptionalViewAsType(source, R.id.home_progress_fl, "field 'dialogLayoutView'", FrameLayout.class);
        target.rightTextView = Utils.findOptionalViewAsType(source, R.id.title_right_tv, "field 'rightTextView'", TextView.class);
        target.rightAddButtonView = Utils.findOptionalViewAsType(source, R.id.button_add_iv, "field 'rightAddButtonView'", ImageView.class);
    }

    @Override
    public void unbind() {
        BaseListActivity target = this.target;
        // The target is held only once; a second unbind throws instead of clearing the fields
        // again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling each field drops this activity's references to its views.
        target.mBackView = null;
        target.mTitleView = null;
        target.mId_tv_right_confirm = null;
        target.mId_v_divider = null;
        target.mRecyclerView = null;
        target.mCompleteView = null;
        target.mAddSortView = null;
        target.mRightAddButtonView = null;
        target.grayBgView = null;
        target.refreshView = null;
        target.dialogLayoutView = null;
        target.rightTextView = null;
        target.rightAddButtonView = null;
    }
}
