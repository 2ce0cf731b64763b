/*
 * Measures itself as the Layout's size plus padding and draws the Layout shifted by the padding.
 * Touch points are mapped back through the same padding to a text offset to find a ClickableSpan.
 * The span pressed on DOWN is kept in a field across the gesture and is clicked on UP only if the
 * finger is still on it.
 */
package com.nortatia.lumbarvertebra.views.view;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Draws a prepared text Layout (e.g. a StaticLayout from StaticLayoutUtil) inside its padding, and
 * sends taps on ClickableSpans of the text to those spans. Without a layout it is empty.
 */
public class StaticLayoutView extends View {

    private Layout layout;
    private ClickableSpan pressedSpan;

    public StaticLayoutView(Context context) {
        super(context);
    }

    public StaticLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLayout(Layout layout) {
        this.layout = layout;
        // Both calls are needed: the measured size depends on the Layout, and the text must be
        // redrawn.
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getPaddingLeft() + getPaddingRight() + (layout == null ? 0 : layout.getWidth());
        int height = getPaddingTop() + getPaddingBottom() + (layout == null ? 0 : layout.getHeight());
        // resolveSize keeps the wanted size unless the parent limits it. A 300 px wide Layout with
        // 10 px padding on each side wants 320; under an AT_MOST of 200 it gets 200.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (layout != null) {
            canvas.save();
            canvas.translate(getPaddingLeft(), getPaddingTop());
            layout.draw(canvas);
            canvas.restore();
        }
    }

    /**
     * A span is clicked when the finger goes down and up on it. Touches outside spans are left to
     * the view's own click handling.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        ClickableSpan span = findSpan(event.getX(), event.getY());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pressedSpan = span;
                if (span != null) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (pressedSpan != null) {
                    ClickableSpan pressed = pressedSpan;
                    pressedSpan = null;
                    // A release over another span, or over no span, clears the press without
                    // clicking.
                    if (pressed == span) {
                        pressed.onClick(this);
                    }
                    return true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                pressedSpan = null;
                break;
            // While a span is pressed, moves and other events are consumed so that the view's own
            // click handling does not see them.
            default:
                if (pressedSpan != null) {
                    return true;
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    private ClickableSpan findSpan(float x, float y) {
        if (layout == null || !(layout.getText() instanceof Spanned)) {
            return null;
        }
        int textX = (int) x - getPaddingLeft();
        int textY = (int) y - getPaddingTop();
        if (textY < 0 || textY > layout.getHeight()) {
            return null;
        }
        int line = layout.getLineForVertical(textY);
        // getOffsetForHorizontal clamps to the nearest character, so without this check a tap past
        // the end of a short line would hit a span on its last character.
        if (textX < layout.getLineLeft(line) || textX > layout.getLineRight(line)) {
            return null;
        }
        int offset = layout.getOffsetForHorizontal(line, textX);
        ClickableSpan[] spans = ((Spanned) layout.getText()).getSpans(offset, offset, ClickableSpan.class);
        return spans.length > 0 ? spans[0] : null;
    }
}
