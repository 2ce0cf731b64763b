package com.nortatia.lumbarvertebra.views.view.picker;

import android.view.View;

import java.util.Date;

/**
 * Receives the time chosen in a {@link TimePickerView2} and the view that opened the picker.
 */
public interface OnTimeSelectListener2 {
    void onTimeSelect(Date date, View v);
}
