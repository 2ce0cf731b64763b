/*
 * Connects the create-video row's two layouts to the holder's fields and releases them again. The
 * constructor looks up each view by id under the row and fails with an exception naming the field
 * if either id is missing. unbind nulls both fields and throws IllegalStateException when called a
 * second time.
 */
package com.nortatia.lumbarvertebra.adapter.homepage;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nortatia.lumbarvertebra.R;

public class ExerciseAdapter$CreateVideoViewHolder_ViewBinding implements Unbinder {
  private ExerciseAdapter.CreateVideoViewHolder target;

  @UiThread
  public ExerciseAdapter$CreateVideoViewHolder_ViewBinding(ExerciseAdapter.CreateVideoViewHolder target,
      View source) {
    this.target = target;

    target.mCreateVideoRl = Utils.findRequiredViewAsType(source, R.id.id_rl_create_video, "field 'mCreateVideoRl'", RelativeLayout.class);
    target.mCreateVideoLL = Utils.findRequiredViewAsType(source, R.id.id_ll_create_video, "field 'mCreateVideoLL'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ExerciseAdapter.CreateVideoViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCreateVideoRl = null;
    target.mCreateVideoLL = null;
  }
}
