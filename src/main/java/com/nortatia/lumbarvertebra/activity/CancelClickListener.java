/*
 * Cancels the delete-confirmation dialog shown by LongClickDeleteListener, leaving the image lists
 * and the grid unchanged; the owner reference is only stored.
 */
package com.nortatia.lumbarvertebra.activity;

import android.content.DialogInterface;

class CancelClickListener implements android.content.DialogInterface.OnClickListener {
    final LongClickDeleteListener owner;

    CancelClickListener(LongClickDeleteListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
