/*
 * Looks up each view of the activity layout by resource id, stores it in the matching field of
 * MyExerciseActivity, and clears those fields again on unbind. Butter Knife's findRequired helpers
 * throw when a view is absent or, in the typed form, of another class, and name the field in the
 * message. unbind clears target first, so a second call throws.
 */
package com.nortatia.lumbarvertebra.views.activitys.exercise;

import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nortatia.lumbarvertebra.R;

public class MyExerciseActivity_ViewBinding implements Unbinder {
  private MyExerciseActivity target;

  @UiThread
  public MyExerciseActivity_ViewBinding(MyExerciseActivity target) {
    // Searches the whole window's decor view, so the activity's content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyExerciseActivity_ViewBinding(MyExerciseActivity target, View source) {
    this.target = target;

    target.id_iv_all_courses = Utils.findRequiredViewAsType(source, R.id.id_iv_all_courses, "field 'id_iv_all_courses'", TextView.class);
    target.mBackView = Utils.findRequiredViewAsType(source, R.id.exercise_title_back_iv, "field 'mBackView'", ImageView.class);
    target.mAddView = Utils.findRequiredViewAsType(source, R.id.exercise_title_add_iv, "field 'mAddView'", ImageView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.my_exercise_rv, "field 'mRecyclerView'", RecyclerView.class);
    target.mTitleView = Utils.findRequiredViewAsType(source, R.id.my_exercise_title_rl, "field 'mTitleView'", RelativeLayout.class);
    // mBgView is declared as a plain View, so no type check is made.
    target.mBgView = Utils.findRequiredView(source, R.id.my_exercise_title_bg_view, "field 'mBgView'");
    target.refreshView = Utils.findRequiredViewAsType(source, R.id.exercise_refresh_srl, "field 'refreshView'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    MyExerciseActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.id_iv_all_courses = null;
    target.mBackView = null;
    target.mAddView = null;
    target.mRecyclerView = null;
    target.mTitleView = null;
    target.mBgView = null;
    target.refreshView = null;
  }
}
