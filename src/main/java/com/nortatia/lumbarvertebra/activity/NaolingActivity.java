package com.nortatia.lumbarvertebra.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import com.nortatia.lumbarvertebra.AlarmHelper;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.views.activitys.BaseActivity;

/**
 * The exercise reminder of one course (闹铃): on or off, the time and the week days. It is kept in
 * the preferences "naoling" + course id ("naoling", "hour", "minute", "days"), which
 * TrainingProgramActivity shows, and set or cancelled through AlarmHelper.
 */
public class NaolingActivity extends BaseActivity {

    private String courseId;
    private String courseName;
    private SharedPreferences sharedPreferences;
    private CompoundButton switchView;
    private TimePicker timePicker;
    private LinearLayout daysLayout;

    @Override
    public void dealEventBeforeSuper(Bundle savedInstanceState) {

    }

    @Override
    public void setContentViewOnCreate() {
        setContentView(R.layout.activity_naoling);
        courseId = getIntent().getStringExtra(TrainingProgramActivity.COURSE_ID);
        courseName = getIntent().getStringExtra(TrainingProgramActivity.COURSE_NAME);
        sharedPreferences = getSharedPreferences("naoling" + courseId, Context.MODE_PRIVATE);
    }

    @Override
    public void initializeView() {
        switchView = (CompoundButton) findViewById(R.id.naoling_switch);
        timePicker = (TimePicker) findViewById(R.id.naoling_time_picker);
        daysLayout = (LinearLayout) findViewById(R.id.naoling_days_ll);

        timePicker.setIs24HourView(true);
        timePicker.setCurrentHour(sharedPreferences.getInt("hour", 8));
        timePicker.setCurrentMinute(sharedPreferences.getInt("minute", 0));
        switchView.setChecked(sharedPreferences.getBoolean("naoling", false));
        String days = sharedPreferences.getString("days", "1111111");
        for (int i = 0; i < daysLayout.getChildCount(); i++) {
            ((CheckBox) daysLayout.getChildAt(i)).setChecked(days.charAt(i) == '1');
        }

        findViewById(R.id.naoling_back_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.naoling_save_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    /**
     * An alarm that is on needs at least one day. Off cancels the course's alarm.
     */
    private void save() {
        int hour = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? timePicker.getHour() : timePicker.getCurrentHour();
        int minute = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? timePicker.getMinute() : timePicker.getCurrentMinute();
        StringBuilder days = new StringBuilder();
        for (int i = 0; i < daysLayout.getChildCount(); i++) {
            days.append(((CheckBox) daysLayout.getChildAt(i)).isChecked() ? '1' : '0');
        }
        boolean on = switchView.isChecked();
        if (on && days.indexOf("1") < 0) {
            showToastShort("请选择提醒日期");
            return;
        }
        sharedPreferences.edit()
                .putBoolean("naoling", on)
                .putInt("hour", hour)
                .putInt("minute", minute)
                .putString("days", days.toString())
                .apply();
        if (on) {
            AlarmHelper.setAlarmForDayWithRule(this, null, AlarmHelper.buildRule(courseId, courseName, hour, minute, days.toString()));
        } else {
            AlarmHelper.cancelAlarm(this, courseId);
        }
        finish();
    }

    @Override
    public void viewOnResume() {

    }

    @Override
    public void viewOnPause() {

    }

    @Override
    public void viewOnDestroy() {

    }
}
