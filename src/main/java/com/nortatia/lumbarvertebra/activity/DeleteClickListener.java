/*
 * Confirms the deletion of one grid image chosen by a long press, removes its MediaPack from the
 * activity's lists and redraws the grid. A pack found in mStartList, the case's existing images,
 * is moved into mDeleteList. A pack with a local path is also dropped from mSelectPath, mAddList
 * and the displayed list, so it is neither shown nor preselected the next time the picker opens. A
 * pack with only an origin is removed from the displayed list alone.
 */
package com.nortatia.lumbarvertebra.activity;

import android.content.DialogInterface;
import android.text.TextUtils;

import java.util.ArrayList;

class DeleteClickListener implements android.content.DialogInterface.OnClickListener {
    final LongClickDeleteListener owner;

    DeleteClickListener(LongClickDeleteListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if(this.owner.activity.mStartList != null && this.owner.activity.mStartList.size() > 0 && this.owner.activity.mStartList.contains(this.owner.mediaPack)) {
            // The delete list is created on demand, because the activity only creates it when a
            // case id is present.
            if(this.owner.activity.mDeleteList == null) {
                this.owner.activity.mDeleteList = new ArrayList<>();
            }

            this.owner.activity.mDeleteList.add(this.owner.mediaPack);
            this.owner.activity.mStartList.remove(this.owner.mediaPack);
        }

        if(!TextUtils.isEmpty(this.owner.mediaPack.getLocalPath())) {

            // Only the first entry equal to the local path is removed; the break leaves the loop
            // right after the removal, before the iteration would continue over a list that has
            // changed.
            for (String tmpUrl : owner.activity.mSelectPath) {
                if (TextUtils.equals(tmpUrl, owner.mediaPack.getLocalPath())) {
                    owner.activity.mSelectPath.remove(tmpUrl);
                    break;
                }
            }

            if(this.owner.activity.mAddList != null && this.owner.activity.mAddList.contains(this.owner.mediaPack)) {
                this.owner.activity.mAddList.remove(this.owner.mediaPack);
            }

            if(this.owner.activity.mMediaPackList != null && this.owner.activity.mMediaPackList.contains(this.owner.mediaPack)) {
                this.owner.activity.mMediaPackList.remove(this.owner.mediaPack);
            }
        } else if(!TextUtils.isEmpty(this.owner.mediaPack.getOrigin())) {
            if(this.owner.activity.mMediaPackList != null && this.owner.activity.mMediaPackList.contains(this.owner.mediaPack)) {
                this.owner.activity.mMediaPackList.remove(this.owner.mediaPack);
            }
        }

        // Redrawing hides the cell that now lies past the end of the shorter list and rebinds
        // every remaining cell to its new index.
        this.owner.activity.displayPictures(this.owner.activity.mMediaPackList, this.owner.activity.mGridlayout);
    }
}
