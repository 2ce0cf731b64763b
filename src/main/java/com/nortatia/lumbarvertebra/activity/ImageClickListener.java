/*
 * Opens the full-screen pager for a tapped grid image, passing mSelectPath as the image list and
 * the cell's Integer tag as the starting index. Nothing happens while mSelectPath is null or
 * empty, and a view with no tag starts at index 0.
 */
package com.nortatia.lumbarvertebra.activity;

import android.content.Intent;
import android.view.View;

class ImageClickListener implements View.OnClickListener {
    final InquiryMessageNewActivity activity;

    ImageClickListener(InquiryMessageNewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if(this.activity.mSelectPath != null && this.activity.mSelectPath.size() > 0) {
            Intent intent = new Intent(this.activity, ViewPagerActivity.class);
            int startPos = 0;
            if(v.getTag() == null) {
                startPos = 0;
            } else {
                startPos = ((Integer)v.getTag()).intValue();
            }

            // These are the same extra keys that mOnImageViewClickListener uses.
            intent.putExtra("START_INDEX", startPos);
            intent.putStringArrayListExtra("IMG_LIST", this.activity.mSelectPath);
            this.activity.startActivity(intent);
        }

    }
}
