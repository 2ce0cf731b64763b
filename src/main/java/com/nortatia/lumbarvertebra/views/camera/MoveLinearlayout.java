/*
 * Moves the layout with the finger by adding each step's change in screen coordinates to its
 * translation. The parent's layout of it is unchanged; only its drawn position shifts.
 */
package com.nortatia.lumbarvertebra.views.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * LinearLayout that the user can drag across its parent. Touches that a child handles (its
 * buttons) do not move it.
 */
public class MoveLinearlayout extends LinearLayout {
    private float mLastX;
    private float mLastY;

    public MoveLinearlayout(Context context) {
        super(context);
    }

    public MoveLinearlayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates are used because the view's own coordinates move with it
                // while it is dragged.
                mLastX = event.getRawX();
                mLastY = event.getRawY();
                // Claiming the DOWN is what brings the following MOVE events to this view.
                return true;
            case MotionEvent.ACTION_MOVE:
                setTranslationX(getTranslationX() + event.getRawX() - mLastX);
                setTranslationY(getTranslationY() + event.getRawY() - mLastY);
                mLastX = event.getRawX();
                mLastY = event.getRawY();
                return true;
        }
        return super.onTouchEvent(event);
    }
}
