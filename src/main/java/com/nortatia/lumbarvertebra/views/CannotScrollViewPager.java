/*
 * Both touch hooks return false, so the pager never takes touches from its children and never
 * consumes its own. A swipe therefore never moves it.
 */
package com.nortatia.lumbarvertebra.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager that does not page on swipes; pages change only through setCurrentItem.
 */
public class CannotScrollViewPager extends ViewPager {

    public CannotScrollViewPager(Context context) {
        super(context);
    }

    public CannotScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }
}
