package com.nortatia.lumbarvertebra.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nortatia.lumbarvertebra.R;

/**
 * 训练方案
 */
public class TrainingProgramActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; a second unbind then throws.
     */
    private TrainingProgramActivity target;

    public TrainingProgramActivity_ViewBinding(TrainingProgramActivity target) {
        // Binds against the window's decor view, so the content view must be set before this runs.
        this(target, target.getWindow().getDecorView());
    }

    public TrainingProgramActivity_ViewBinding(TrainingProgramActivity target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing or the view has another type. The quoted text
        // names the field in that error.
        target.backView = Utils.findRequiredViewAsType(source, R.id.title_close_back_iv, "field 'backView'", ImageView.class);
        target.closeView = Utils.findRequiredViewAsType(source, R.id.edit_info_close_iv, "field 'closeView'", ImageView.class);
        target.titleView = Utils.findRequiredViewAsType(source, R.id.title_title_tv, "field 'titleView'", TextView.class);
        target.editView = Utils.findRequiredViewAsType(source, R.id.title_right_tv, "field 'editView'", TextView.class);
        target.alarmView = Utils.findRequiredViewAsType(source, R.id.training_program_set_alarm_ll, "field 'alarmView'", LinearLayout.class);
        target.alarmTextView = Utils.findRequiredViewAsType(source, R.id.alarm_string_tv, "field 'alarmTextView'", TextView.class);
        target.alarmTrainingLayout = Utils.findRequiredViewAsType(source, R.id.alarm_start_training_ll, "field 'alarmTrainingLayout'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        TrainingProgramActivity target = this.target;
        // Bindings can be cleared only once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.backView = null;
        target.closeView = null;
        target.titleView = null;
        target.editView = null;
        target.alarmView = null;
        target.alarmTextView = null;
        target.alarmTrainingLayout = null;
    }
}
