package com.nortatia.lumbarvertebra.views.view.picker;

import android.content.Context;
import android.view.ViewGroup;

import java.util.Calendar;

/**
 * Builder of {@link TimePickerView2}.
 */
public class TimePickerBuilder2 {

    Context context;
    OnTimeSelectListener2 timeSelectListener;
    int layoutRes;
    CustomListener2 customListener;
    boolean[] type = new boolean[]{true, true, true, false, false, false};
    String[] labels = new String[]{"", "", "", "", "", ""};
    int dividerColor;
    int contentTextSize;
    Calendar date;
    Calendar startDate;
    Calendar endDate;
    ViewGroup decorView;
    int backgroundId;
    boolean outSideCancelable = true;

    public TimePickerBuilder2(Context context, OnTimeSelectListener2 listener) {
        this.context = context;
        this.timeSelectListener = listener;
    }

    /**
     * The layout holds the buttons the custom listener wires up and a LinearLayout
     * {@code R.id.timepicker} that receives the wheels.
     */
    public TimePickerBuilder2 setLayoutRes(int res, CustomListener2 customListener) {
        this.layoutRes = res;
        this.customListener = customListener;
        return this;
    }

    /**
     * Which wheels to show: year, month, day, hours, minutes, seconds.
     */
    public TimePickerBuilder2 setType(boolean[] type) {
        this.type = type;
        return this;
    }

    public TimePickerBuilder2 setLabel(String year, String month, String day, String hours, String mins, String seconds) {
        this.labels = new String[]{year, month, day, hours, mins, seconds};
        return this;
    }

    public TimePickerBuilder2 setDividerColor(int dividerColor) {
        this.dividerColor = dividerColor;
        return this;
    }

    /**
     * Text size of the wheels, in sp.
     */
    public TimePickerBuilder2 setContentTextSize(int textSize) {
        this.contentTextSize = textSize;
        return this;
    }

    public TimePickerBuilder2 setDate(Calendar date) {
        this.date = date;
        return this;
    }

    public TimePickerBuilder2 setRangDate(Calendar startDate, Calendar endDate) {
        this.startDate = startDate;
        this.endDate = endDate;
        return this;
    }

    /**
     * The view group the picker is shown in.
     */
    public TimePickerBuilder2 setDecorView(ViewGroup decorView) {
        this.decorView = decorView;
        return this;
    }

    /**
     * Colour of the dimmed background behind the picker.
     */
    public TimePickerBuilder2 setBackgroundId(int backgroundId) {
        this.backgroundId = backgroundId;
        return this;
    }

    public TimePickerBuilder2 setOutSideCancelable(boolean cancelable) {
        this.outSideCancelable = cancelable;
        return this;
    }

    public TimePickerView2 build() {
        return new TimePickerView2(this);
    }
}
