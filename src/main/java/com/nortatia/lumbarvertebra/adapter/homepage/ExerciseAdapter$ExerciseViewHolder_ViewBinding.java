/*
 * Connects a training row's eight views to the holder's fields and releases them again. The
 * constructor finds each view by id under the row, typed as the field expects, so the row layout
 * must contain every listed id. unbind clears all eight fields.
 */
package com.nortatia.lumbarvertebra.adapter.homepage;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nortatia.lumbarvertebra.R;

public class ExerciseAdapter$ExerciseViewHolder_ViewBinding implements Unbinder {
  private ExerciseAdapter.ExerciseViewHolder target;

  /**
   * The delete icon is bound as a plain ImageView and the picture as a Fresco SimpleDraweeView. A
   * layout that has a different view type for one of these ids fails when the row is bound.
   */
  @UiThread
  public ExerciseAdapter$ExerciseViewHolder_ViewBinding(ExerciseAdapter.ExerciseViewHolder target,
      View source) {
    this.target = target;

    target.mExerciseImageView = Utils.findRequiredViewAsType(source, R.id.exercise_sdv, "field 'mExerciseImageView'", SimpleDraweeView.class);
    target.mRootView = Utils.findRequiredViewAsType(source, R.id.exercise_root_rl, "field 'mRootView'", ConstraintLayout.class);
    target.nameView = Utils.findRequiredViewAsType(source, R.id.exercise_name_tv, "field 'nameView'", TextView.class);
    target.levelTipsView = Utils.findRequiredViewAsType(source, R.id.exercise_level_tips_tv, "field 'levelTipsView'", TextView.class);
    target.periodTipsView = Utils.findRequiredViewAsType(source, R.id.exercise_period_tips_tv, "field 'periodTipsView'", TextView.class);
    target.levelTextView = Utils.findRequiredViewAsType(source, R.id.level_tv, "field 'levelTextView'", TextView.class);
    target.course_for = Utils.findRequiredViewAsType(source, R.id.course_for, "field 'course_for'", TextView.class);
    target.delete_course = Utils.findRequiredViewAsType(source, R.id.my_exercise_delete_iv, "field 'delete_course'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is read into a local and the field is nulled first, so a second call throws
    // IllegalStateException instead of clearing twice.
    ExerciseAdapter.ExerciseViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mExerciseImageView = null;
    target.mRootView = null;
    target.nameView = null;
    target.levelTipsView = null;
    target.periodTipsView = null;
    target.levelTextView = null;
    target.course_for = null;
    target.delete_course = null;
  }
}
