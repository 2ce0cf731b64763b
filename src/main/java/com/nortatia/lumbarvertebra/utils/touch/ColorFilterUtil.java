/*
 * TouchFocusChange builds a new listener on each call that turns the press effect on at
 * ACTION_DOWN and off at ACTION_UP or ACTION_CANCEL. Both steps go through setPressedEffect, which
 * picks a colour filter or an alpha by the view's type.
 */
package com.nortatia.lumbarvertebra.utils.touch;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * 按压效果: darkens an ImageView's picture, or dims any other view, while it is pressed.
 */
public class ColorFilterUtil {

    /**
     * Black at alpha 0x33 drawn SRC_ATOP covers only the picture's own opaque pixels, so
     * transparent areas of the image stay clear.
     */
    private static final int PRESSED_COLOR = Color.argb(0x33, 0, 0, 0);
    private static final float PRESSED_ALPHA = 0.6f;

    /**
     * The listener returns false, so the view's click and long-click handling still run.
     */
    public static View.OnTouchListener TouchFocusChange() {
        return new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        setPressedEffect(v, true);
                        break;
                    case MotionEvent.ACTION_UP:
                    // Cancel also ends the effect, so a touch taken over by a scrolling parent
                    // does not leave the view darkened.
                    case MotionEvent.ACTION_CANCEL:
                        setPressedEffect(v, false);
                        break;
                    default:
                        break;
                }
                return false;
            }
        };
    }

    private static void setPressedEffect(View v, boolean pressed) {
        if (v instanceof ImageView) {
            if (pressed) {
                ((ImageView) v).setColorFilter(PRESSED_COLOR, PorterDuff.Mode.SRC_ATOP);
            } else {
                ((ImageView) v).clearColorFilter();
            }
        } else {
            v.setAlpha(pressed ? PRESSED_ALPHA : 1f);
        }
    }
}
