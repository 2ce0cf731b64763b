package com.nortatia.lumbarvertebra.views.astuetz;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's name for the tab strip of the pagerslidingtabstrip library (com.astuetz), which does
 * all the work: setViewPager, setOnPageChangeListener and the pst* layout attributes.
 */
public class PagerSlidingTabStrip extends com.astuetz.PagerSlidingTabStrip {

    public PagerSlidingTabStrip(Context context) {
        super(context);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
