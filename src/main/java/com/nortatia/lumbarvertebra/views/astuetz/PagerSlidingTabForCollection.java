package com.nortatia.lumbarvertebra.views.astuetz;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The tab strip of the collection screen: the app's PagerSlidingTabStrip.
 */
public class PagerSlidingTabForCollection extends PagerSlidingTabStrip {

    public PagerSlidingTabForCollection(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
