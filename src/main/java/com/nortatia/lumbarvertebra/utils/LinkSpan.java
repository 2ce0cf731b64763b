package com.nortatia.lumbarvertebra.utils;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * Clickable text without underline. A click goes to the listener with the clicked view. With a
 * color, the text is drawn in it; without one, the color set by other spans is kept.
 */
public class LinkSpan extends ClickableSpan {

    private final View.OnClickListener listener;
    private final boolean hasColor;
    private final int color;

    public LinkSpan(View.OnClickListener listener) {
        this.listener = listener;
        this.hasColor = false;
        this.color = 0;
    }

    public LinkSpan(View.OnClickListener listener, int color) {
        this.listener = listener;
        this.hasColor = true;
        this.color = color;
    }

    @Override
    public void onClick(View widget) {
        if (listener != null) {
            listener.onClick(widget);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        if (hasColor) {
            ds.setColor(color);
        }
        ds.setUnderlineText(false);
    }
}
