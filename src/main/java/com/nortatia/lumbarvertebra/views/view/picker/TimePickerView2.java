/*
 * Bottom-sheet time picker built from a TimePickerBuilder2. The constructor wraps the builder's
 * layout in a dimmed full-size frame and fills its R.id.timepicker row with one NumberPicker per
 * enabled field. show() attaches that frame to the target view group and dismiss() removes it. The
 * year and month wheels keep the day wheel's maximum in step. returnData() folds the wheel values
 * into a Calendar, clamps it to the builder's range and hands it to the select listener together
 * with the view passed to show().
 */
package com.nortatia.lumbarvertebra.views.view.picker;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.nortatia.lumbarvertebra.R;

import java.util.Calendar;

/**
 * Time picker shown over a view group: the builder's layout at the bottom over a dimmed
 * background, with one wheel for each chosen field (year, month, day, hours, minutes, seconds).
 */
public class TimePickerView2 {

    /**
     * Calendar field set by each wheel index; the order matches the builder's type and label
     * arrays.
     */
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};

    private final TimePickerBuilder2 builder;
    private final ViewGroup decorView;
    private final FrameLayout rootView;
    /**
     * Slot i stays null when field i has no wheel, and both updateDayRange and returnData check
     * for that.
     */
    private final NumberPicker[] wheels = new NumberPicker[6];
    private View clickView;

    TimePickerView2(TimePickerBuilder2 builder) {
        this.builder = builder;
        // Without a decor view the context must be an Activity, whose content view is then used.
        decorView = builder.decorView != null ? builder.decorView
                : (ViewGroup) ((Activity) builder.context).findViewById(android.R.id.content);
        rootView = new FrameLayout(builder.context);
        rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        rootView.setBackground(new ColorDrawable(builder.backgroundId));
        // Clickable so that taps on the dimmed area stop here and never reach the views below;
        // such taps dismiss the picker only when the builder allows it.
        rootView.setClickable(true);
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TimePickerView2.this.builder.outSideCancelable) {
                    dismiss();
                }
            }
        });
        View contentView = LayoutInflater.from(builder.context).inflate(builder.layoutRes, rootView, false);
        // Makes the panel consume its own taps; otherwise a tap on an empty part of it would reach
        // the frame's listener and dismiss the picker.
        contentView.setClickable(true);
        rootView.addView(contentView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        if (builder.customListener != null) {
            // Runs before initWheels, so the caller can wire its buttons but the wheels do not
            // exist yet.
            builder.customListener.customLayout(contentView);
        }
        // The layout must contain a LinearLayout with this id; the wheels are appended to it.
        initWheels((LinearLayout) contentView.findViewById(R.id.timepicker));
    }

    private void initWheels(LinearLayout container) {
        Calendar date = builder.date != null ? builder.date : Calendar.getInstance();
        int minYear = builder.startDate != null ? builder.startDate.get(Calendar.YEAR) : 1900;
        int maxYear = builder.endDate != null ? builder.endDate.get(Calendar.YEAR) : 2100;
        int[] min = {minYear, 0, 1, 0, 0, 0};
        // The day maximum comes from the initial date's month and is corrected by updateDayRange
        // when the year or month wheel turns. The year span narrows only to the years of the
        // range; finer bounds are applied in returnData.
        int[] max = {maxYear, 11, date.getActualMaximum(Calendar.DAY_OF_MONTH), 23, 59, 59};
        for (int i = 0; i < 6; i++) {
            if (i >= builder.type.length || !builder.type[i]) {
                continue;
            }
            // The month wheel holds Calendar's 0-11 months, so the formatter adds one: value 0 is
            // shown as 1 followed by the month label.
            final int offset = i == 1 ? 1 : 0;
            final String label = builder.labels[i] == null ? "" : builder.labels[i];
            NumberPicker wheel = new NumberPicker(builder.context);
            wheel.setMinValue(min[i]);
            wheel.setMaxValue(max[i]);
            // Clamps the start value, so an initial year of 2150 with no end date shows 2100.
            wheel.setValue(Math.max(min[i], Math.min(max[i], date.get(FIELDS[i]))));
            wheel.setFormatter(new NumberPicker.Formatter() {
                @Override
                public String format(int value) {
                    return (value + offset) + label;
                }
            });
            // NumberPicker.setTextSize exists only from Android Q; below that the size setting is
            // skipped.
            if (builder.contentTextSize > 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                wheel.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                        builder.contentTextSize, builder.context.getResources().getDisplayMetrics()));
            }
            // Only year (0) and month (1) change the length of a month, so only they recompute the
            // day range.
            if (i < 2) {
                wheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                    @Override
                    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                        updateDayRange();
                    }
                });
            }
            wheels[i] = wheel;
            // Zero width with weight 1 gives each shown wheel an equal share of the row.
            container.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
    }

    /**
     * Keeps the day wheel within the chosen month.
     */
    private void updateDayRange() {
        if (wheels[2] == null) {
            return;
        }
        Calendar calendar = Calendar.getInstance();
        // Clearing first drops the current time of day, so only the set year and month decide the
        // month length. A missing year wheel falls back to this year and a missing month wheel to
        // January.
        calendar.clear();
        calendar.set(wheels[0] != null ? wheels[0].getValue() : Calendar.getInstance().get(Calendar.YEAR),
                wheels[1] != null ? wheels[1].getValue() : 0, 1);
        // February of a non-leap year gives 28; NumberPicker pulls a chosen day above the new
        // maximum down to it.
        wheels[2].setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    /**
     * Shows the picker; v is handed back with the chosen time.
     */
    public void show(View v) {
        // Kept for returnData, which hands it to the listener; it stays null if show was never
        // called.
        clickView = v;
        // The parent check lets show be called again while the picker is open without adding the
        // frame twice.
        if (rootView.getParent() == null) {
            decorView.addView(rootView);
        }
    }

    public void dismiss() {
        if (rootView.getParent() != null) {
            decorView.removeView(rootView);
        }
    }

    /**
     * Hands the time on the wheels, kept within the range, to the select listener.
     */
    public void returnData() {
        Calendar calendar = Calendar.getInstance();
        // Fields without a wheel keep the initial date's value, or the current time's when no date
        // was set.
        if (builder.date != null) {
            calendar.setTimeInMillis(builder.date.getTimeInMillis());
        }
        calendar.set(Calendar.MILLISECOND, 0);
        for (int i = 0; i < 6; i++) {
            if (wheels[i] != null) {
                if (i == 1) {
                    // Resetting the day before setting the month stops a lenient roll-over:
                    // starting from the 31st, choosing February with no day wheel would otherwise
                    // land in March. A day wheel, set after the month, overrides this 1.
                    calendar.set(Calendar.DAY_OF_MONTH, 1);
                }
                calendar.set(FIELDS[i], wheels[i].getValue());
            }
        }
        // The clamp replaces the whole value: a time before the start date becomes exactly the
        // start date, including its hours, minutes and seconds.
        if (builder.startDate != null && calendar.before(builder.startDate)) {
            calendar.setTimeInMillis(builder.startDate.getTimeInMillis());
        }
        if (builder.endDate != null && calendar.after(builder.endDate)) {
            calendar.setTimeInMillis(builder.endDate.getTimeInMillis());
        }
        if (builder.timeSelectListener != null) {
            builder.timeSelectListener.onTimeSelect(calendar.getTime(), clickView);
        }
    }
}
