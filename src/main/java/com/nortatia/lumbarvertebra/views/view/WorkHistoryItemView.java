/*
 * Compound row view that inflates view_workout_history_item into itself and keeps its three text
 * views, for a time, a workout name and an info line. Every constructor chains to the
 * three-argument one, so the child views are looked up once at construction. setWorkoutItemInfo
 * can then be called any number of times to overwrite the texts.
 */
package com.nortatia.lumbarvertebra.views.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortatia.lumbarvertebra.R;

public class WorkHistoryItemView extends RelativeLayout {

    private TextView timeView;
    private TextView workoutNameView;
    private TextView workoutInfoView;

    public WorkHistoryItemView(Context context) {
        this(context, null);
    }

    public WorkHistoryItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WorkHistoryItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        View view = inflate(context, R.layout.view_workout_history_item, this);
        timeView = (TextView) view.findViewById(R.id.view_workout_time_tv);
        workoutNameView = (TextView) view.findViewById(R.id.view_workout_name_tv);
        workoutInfoView = (TextView) view.findViewById(R.id.view_workout_info_tv);
    }

    /**
     * Each argument goes straight to its TextView, and all three are set on every call, so none
     * keeps an earlier value.
     */
    public void setWorkoutItemInfo(String workoutTime, String workoutName, String workoutInfo) {
        timeView.setText(workoutTime);
        workoutNameView.setText(workoutName);
        workoutInfoView.setText(workoutInfo);
    }
}
