/*
 * Connects a course card's views to the holder's fields and detaches them again. The constructor
 * looks up each view by id under the row view, checks its type and stores it in the matching field
 * of the holder. unbind later nulls those fields, and it may run only once per binding.
 */
package com.nortatia.lumbarvertebra.adapter.homepage;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nortatia.lumbarvertebra.R;

public class CourseAdapter$CourseViewHolder_ViewBinding implements Unbinder {
  private CourseAdapter.CourseViewHolder target;

  /**
   * Each lookup throws an exception naming the field when the id is absent from source, so the row
   * layout must contain all five ids.
   */
  @UiThread
  public CourseAdapter$CourseViewHolder_ViewBinding(CourseAdapter.CourseViewHolder target,
      View source) {
    this.target = target;

    target.mCourseImageView = Utils.findRequiredViewAsType(source, R.id.course_sdv, "field 'mCourseImageView'", SimpleDraweeView.class);
    target.mCourseLevelView = Utils.findRequiredViewAsType(source, R.id.course_level, "field 'mCourseLevelView'", TextView.class);
    target.mCourseTitleView = Utils.findRequiredViewAsType(source, R.id.course_title, "field 'mCourseTitleView'", TextView.class);
    target.mCourseContentView = Utils.findRequiredViewAsType(source, R.id.course_content, "field 'mCourseContentView'", TextView.class);
    target.mRootRlayout = Utils.findRequiredViewAsType(source, R.id.course_root_rl, "field 'mRootRlayout'", ConstraintLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CourseAdapter.CourseViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCourseImageView = null;
    target.mCourseLevelView = null;
    target.mCourseTitleView = null;
    target.mCourseContentView = null;
    target.mRootRlayout = null;
  }
}
