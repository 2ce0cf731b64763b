package com.nortatia.lumbarvertebra.activity;

import android.support.v7.app.AlertDialog;
import android.view.View;

import com.nortatia.lumbarvertebra.javabean.MediaPack;

/**
 * Asks for confirmation before DeleteClickListener removes this image.
 */
class LongClickDeleteListener implements View.OnLongClickListener {
    final InquiryMessageNewActivity activity;
    final MediaPack mediaPack;

    LongClickDeleteListener(InquiryMessageNewActivity activity, MediaPack mediaPack) {
        this.activity = activity;
        this.mediaPack = mediaPack;
    }

    @Override
    public boolean onLongClick(View v) {
        (new AlertDialog.Builder(this.activity)).setTitle("提示").setMessage("确定要删除吗").setPositiveButton(android.R.string.ok, new DeleteClickListener(this)).setNegativeButton(android.R.string.cancel, new CancelClickListener(this)).show();
        // Returning true consumes the long press, so the click listener on the same view does
        // not run when the finger lifts.
        return true;
    }
}
