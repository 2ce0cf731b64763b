/*
 * Binds each view field of a LineActivity to the view with the matching id inside a source view,
 * and clears those fields again on unbind. The one-argument constructor searches the window's
 * decor view, so the activity's layout must already be set when it is called. Binding and
 * unbinding are a one-shot pair: unbind nulls the stored target, so a second call throws.
 */
package com.nortatia.lumbarvertebra.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.views.ChartView;

public class LineActivity_ViewBinding implements Unbinder {
    /**
     * Set only between construction and unbind; null afterwards marks the bindings as cleared.
     */
    private LineActivity target;

    public LineActivity_ViewBinding(LineActivity target) {
        // Using the decor view as the source searches the whole window hierarchy, which holds
        // these ids only after the content view has been inflated into it.
        this(target, target.getWindow().getDecorView());
    }

    public LineActivity_ViewBinding(LineActivity target, View source) {
        this.target = target;

        // Each lookup throws if the id is absent or the view is not of the given class, and the
        // quoted field name appears in that error. If one lookup fails, the fields assigned before
        // it stay set.
        target.dayView = Utils.findRequiredViewAsType(source, R.id.line_day, "field 'dayView'", TextView.class);
        target.weekView = Utils.findRequiredViewAsType(source, R.id.line_week, "field 'weekView'", TextView.class);
        target.monthView = Utils.findRequiredViewAsType(source, R.id.line_month, "field 'monthView'", TextView.class);
        target.contentRecycler = Utils.findRequiredViewAsType(source, R.id.line_des_list, "field 'contentRecycler'", RecyclerView.class);
        target.chartView = Utils.findRequiredViewAsType(source, R.id.line_chart, "field 'chartView'", ChartView.class);
        target.lineTitleView = Utils.findRequiredViewAsType(source, R.id.line_title, "field 'lineTitleView'", TextView.class);
        target.lineTrainNumberView = Utils.findRequiredViewAsType(source, R.id.line_train_number, "field 'lineTrainNumberView'", TextView.class);
        target.lineTrainTimeView = Utils.findRequiredViewAsType(source, R.id.line_time, "field 'lineTrainTimeView'", TextView.class);
        target.lineTrainT = Utils.findRequiredViewAsType(source, R.id.line_train_t, "field 'lineTrainT'", TextView.class);
        target.lineProgress = Utils.findRequiredViewAsType(source, R.id.line_progress, "field 'lineProgress'", ProgressBar.class);
        target.backView = Utils.findRequiredViewAsType(source, R.id.title_close_back_iv, "field 'backView'", ImageView.class);
        target.closeView = Utils.findRequiredViewAsType(source, R.id.edit_info_close_iv, "field 'closeView'", ImageView.class);
        target.titleView = Utils.findRequiredViewAsType(source, R.id.title_title_tv, "field 'titleView'", TextView.class);
        target.rootTitleView = Utils.findRequiredViewAsType(source, R.id.toolbar_layout, "field 'rootTitleView'", RelativeLayout.class);
        target.bottomRootView = Utils.findRequiredViewAsType(source, R.id.bottom_content_ll, "field 'bottomRootView'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        LineActivity target = this.target;
        // A second unbind fails here instead of silently nulling fields that may have been bound
        // again by a new binding.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The reference is dropped before the fields are cleared, so the binding object no longer
        // holds the activity once unbind has started.
        this.target = null;

        // Clearing every bound field drops the activity's references to its views, so the views
        // can be released even while the activity object is still referenced.
        target.dayView = null;
        target.weekView = null;
        target.monthView = null;
        target.contentRecycler = null;
        target.chartView = null;
        target.lineTitleView = null;
        target.lineTrainNumberView = null;
        target.lineTrainTimeView = null;
        target.lineTrainT = null;
        target.lineProgress = null;
        target.backView = null;
        target.closeView = null;
        target.titleView = null;
        target.rootTitleView = null;
        target.bottomRootView = null;
    }
}
