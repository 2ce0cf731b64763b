/*
 * Keeps the wheel's state as one float, position, in item units, and converts it to pixels through
 * itemHeight for the OverScroller. A drag moves position directly, and a fling runs the scroller.
 * When the finger lifts or a fling ends, settle() animates to the nearest whole item.
 * computeScroll drives both animations and reports the index once the settle finishes. The
 * flinging and settling flags tell computeScroll which phase just ended. onDraw paints the rows
 * around position, wrapping indices when looping.
 */
package com.nortatia.lumbarvertebra.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.OverScroller;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器: a vertical wheel of text items showing five rows, the middle one being the
 * selection. Dragging or flinging turns the wheel; when it comes to rest on an item, the listener
 * gets that item's index. The wheel wraps around from the last item to the first unless
 * setNotLoop() was called.
 */
public class LoopView extends View {

    /**
     * Sets the measured height: five rows of itemHeight plus padding.
     */
    private static final int VISIBLE_ITEMS = 5;
    private static final int SELECTED_COLOR = Color.rgb(0x33, 0x33, 0x33);
    private static final int OUTER_COLOR = Color.rgb(0xaf, 0xaf, 0xaf);
    private static final int LINE_COLOR = Color.rgb(0xd5, 0xd5, 0xd5);

    private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint outerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    private final OverScroller scroller;
    private final GestureDetector gestureDetector;

    private List<String> items = new ArrayList<>();
    private OnItemSelectedListener listener;
    private boolean isLoop = true;
    /**
     * Position of the wheel, in items: 2.0 has item 2 in the middle, 2.5 is halfway to item 3.
     */
    private float position;
    /**
     * Row height in pixels, twice the selected text size; it converts between pixels and position.
     */
    private int itemHeight;
    /**
     * True from onFling until the scroller stops; computeScroll then starts a settle.
     */
    private boolean flinging;
    /**
     * True while settle()'s animation runs; computeScroll clears it and notifies the listener.
     */
    private boolean settling;

    public LoopView(Context context) {
        this(context, null);
    }

    public LoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new OverScroller(context);
        selectedPaint.setColor(SELECTED_COLOR);
        selectedPaint.setTextAlign(Paint.Align.CENTER);
        outerPaint.setColor(OUTER_COLOR);
        outerPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(LINE_COLOR);
        setTextSize(16);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Stopping the scroller and clearing both flags lets a touch catch a moving wheel
                // without a stale settle firing later.
                scroller.forceFinished(true);
                flinging = false;
                settling = false;
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceY is positive when the finger moves up. With itemHeight 100, a 50 px
                // upward drag adds 0.5 to position, turning the wheel toward later items.
                setPosition(position + distanceY / itemHeight);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                int start = Math.round(position * itemHeight);
                // Looping has no real ends, so the bounds are half the int range, leaving room for
                // start plus the fling distance. Without looping the range runs from item 0 to the
                // last item's pixel offset.
                int min = isLoop ? Integer.MIN_VALUE / 2 : 0;
                int max = isLoop ? Integer.MAX_VALUE / 2 : Math.max(0, items.size() - 1) * itemHeight;
                flinging = true;
                // The velocity is negated because a downward fling (positive velocityY) must lower
                // position, matching onScroll's direction.
                scroller.fling(0, start, 0, (int) -velocityY, 0, 0, min, max);
                postInvalidateOnAnimation();
                return true;
            }
        });
    }

    public void setNotLoop() {
        isLoop = false;
    }

    public void setListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public void setItems(List<String> items) {
        // null becomes an empty list; setPosition then re-clamps position for a shorter list when
        // not looping.
        this.items = items == null ? new ArrayList<String>() : items;
        setPosition(position);
        requestLayout();
    }

    /**
     * Puts the item at index in the middle, without telling the listener.
     */
    public void setInitPosition(int index) {
        scroller.forceFinished(true);
        flinging = false;
        settling = false;
        setPosition(index);
    }

    /**
     * Text size in sp.
     */
    public void setTextSize(float size) {
        // Converts sp to pixels: 16 sp at scaledDensity 3 gives 48 px text and, below, 96 px rows.
        float px = size * getResources().getDisplayMetrics().scaledDensity;
        selectedPaint.setTextSize(px);
        outerPaint.setTextSize(px * 0.9f);
        itemHeight = (int) (px * 2);
        requestLayout();
        invalidate();
    }

    private void setPosition(float newPosition) {
        if (!isLoop) {
            // Without looping, position is held within 0 to size - 1, and to 0 for an empty list.
            newPosition = Math.max(0, Math.min(newPosition, Math.max(0, items.size() - 1)));
        }
        position = newPosition;
        invalidate();
    }

    private int getSelectedIndex() {
        int size = items.size();
        int index = Math.round(position);
        // The double modulo maps negative positions from looping: position -1 with 5 items gives
        // ((-1 % 5) + 5) % 5 = 4.
        return size == 0 ? 0 : ((index % size) + size) % size;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = gestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        // After a fling, the settle waits until the fling ends in computeScroll; settling here
        // would cut the fling short.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && !flinging) {
            settle();
        }
        return handled || super.onTouchEvent(event);
    }

    /**
     * Turns the wheel to the nearest item; computeScroll reports it when it gets there.
     */
    private void settle() {
        int start = Math.round(position * itemHeight);
        // With position 2.4 and itemHeight 100, start is 240 and target 200, so the wheel scrolls
        // -40 px over 200 ms.
        int target = Math.round(position) * itemHeight;
        settling = true;
        scroller.startScroll(0, start, 0, target - start, 200);
        postInvalidateOnAnimation();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            // The scroller works in pixels, so its current Y is divided back into items.
            setPosition((float) scroller.getCurrY() / itemHeight);
            postInvalidateOnAnimation();
        } else if (flinging) {
            flinging = false;
            settle();
        } else if (settling) {
            settling = false;
            // Rounding removes the fraction left by the pixel division, so position lands exactly
            // on the item reported next.
            setPosition(Math.round(position));
            if (listener != null && !items.isEmpty()) {
                listener.onItemSelected(getSelectedIndex());
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float maxWidth = 0;
        for (String item : items) {
            maxWidth = Math.max(maxWidth, selectedPaint.measureText(item == null ? "" : item));
        }
        // Widest item text plus two row heights of margin, so the text is not flush with the
        // sides.
        int width = (int) maxWidth + itemHeight * 2 + getPaddingLeft() + getPaddingRight();
        int height = itemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int size = items.size();
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
        if (size == 0) {
            return;
        }
        // One extra row beyond the five on each side covers rows partly visible while turning. For
        // position 2.3, rows -1 to 6 are drawn.
        int first = (int) Math.floor(position) - VISIBLE_ITEMS / 2 - 1;
        int last = (int) Math.ceil(position) + VISIBLE_ITEMS / 2 + 1;
        for (int i = first; i <= last; i++) {
            if (!isLoop && (i < 0 || i >= size)) {
                continue;
            }
            // Wraps any row number, including negatives, onto the list.
            String text = items.get(((i % size) + size) % size);
            float itemCenter = centerY + (i - position) * itemHeight;
            // Only the row within half a row of the centre uses the darker, larger paint.
            boolean selected = Math.abs(itemCenter - centerY) < itemHeight / 2f;
            Paint paint = selected ? selectedPaint : outerPaint;
            // ascent is negative, so subtracting half of descent + ascent centres the glyphs
            // vertically on itemCenter.
            float baseline = itemCenter - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(text == null ? "" : text, centerX, baseline, paint);
        }
    }
}
