/*
 * Compound row view that inflates its own layout into this frame and offers setters for a name on
 * the left and a value, unit and trailing text on the right. The right value group and a separate
 * single text view share one slot, and setUnusedViewVisible shows one of them and removes the
 * other from layout.
 */
package com.nortatia.lumbarvertebra.views.view.textview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortatia.lumbarvertebra.R;

/**
 * Horizontal row showing a name on the left and a dose, unit and extra text on the right
 */
public class HealthPlanHorTextView extends FrameLayout {

    private TextView rightTextView, mLeftNameView, mRightNumberView, mRightUnitView;
    private LinearLayout mRightLayoutView;
    private TextView unUsedView;

    public HealthPlanHorTextView(Context context) {
        this(context, null);
    }

    public HealthPlanHorTextView(Context context, android.util.AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HealthPlanHorTextView(Context context, android.util.AttributeSet attrs,
                                 int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet set) {
        // Passing this as the root attaches the inflated layout to this frame, so the lookups
        // below search this view's own children.
        View view = inflate(context, R.layout.view_health_plan_text, this);
        mLeftNameView = (TextView) view.findViewById(R.id.health_plan_drug_name_tv);
        mRightNumberView = (TextView) view.findViewById(R.id.drug_dose_num_tv);
        mRightUnitView = (TextView) view.findViewById(R.id.number_unit_tv);
        mRightLayoutView = (LinearLayout) view.findViewById(R.id.drug_day_unit_ll);
        unUsedView = (TextView) view.findViewById(R.id.drug_day_unit_tv);
        rightTextView = (TextView) view.findViewById(R.id.right_text_tv);
    }

    public void setLeftNameStr(String str) {
        mLeftNameView.setText(str);
    }

    public void setRightStr(String str, String unitStr, String rightText) {
        mRightNumberView.setText(str);
        mRightUnitView.setText(unitStr);
        rightTextView.setText(rightText);
    }

    /**
     * Takes a View visibility constant such as View.VISIBLE or View.GONE and applies it to the
     * right value group only, leaving the single text view as it is.
     */
    public void setRightLayoutVisible(int visible) {
        mRightLayoutView.setVisibility(visible);
    }

    /**
     * True shows the single text view and removes the value group with GONE; false does the
     * reverse, so this method never leaves both showing.
     */
    public void setUnusedViewVisible(boolean isVisible){
        if (isVisible){
            unUsedView.setVisibility(View.VISIBLE);
            mRightLayoutView.setVisibility(View.GONE);
        }else {
            unUsedView.setVisibility(View.GONE);
            mRightLayoutView.setVisibility(View.VISIBLE);
        }
    }


}
