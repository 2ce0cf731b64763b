// Stand-in for ExpandableLinearLayout (com.chaychan.library), which no registry serves: a vertical
// LinearLayout of items that, folded, shows only the first defaultItemCount of them (layout attribute
// app:defaultItemCount, 10 when absent); toggle() unfolds or folds and tells the listener.
package com.chaychan.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class ExpandableLinearLayout extends LinearLayout {

    public interface OnStateChangeListener {
        void onStateChanged(boolean isExpanded);
    }

    private static final String APP_NS = "http://schemas.android.com/apk/res-auto";

    private final int defaultItemCount;
    private boolean expanded;
    private OnStateChangeListener listener;

    public ExpandableLinearLayout(Context context) {
        this(context, null);
    }

    public ExpandableLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        defaultItemCount = attrs != null ? attrs.getAttributeIntValue(APP_NS, "defaultItemCount", 10) : 10;
    }

    public void addItem(View view) {
        view.setVisibility(expanded || getChildCount() < defaultItemCount ? VISIBLE : GONE);
        addView(view);
    }

    public void toggle() {
        expanded = !expanded;
        for (int i = defaultItemCount; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(expanded ? VISIBLE : GONE);
        }
        if (listener != null) listener.onStateChanged(expanded);
    }

    public void setOnStateChangeListener(OnStateChangeListener listener) {
        this.listener = listener;
    }
}
