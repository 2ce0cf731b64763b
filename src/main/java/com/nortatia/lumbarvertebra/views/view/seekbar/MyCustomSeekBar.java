/*
 * Draws a 0-10 level slider: a teal track up to a round thumb and a grey track after it. Touches
 * are turned into a fractional level, which is reported while dragging and again on release. pro()
 * sets a whole level from code without notifying the listener.
 */
package com.nortatia.lumbarvertebra.views.view.seekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Description: 0-10 级指数拖动条，拖动时回调当前进度，抬起时回调最终进度。
 */
public class MyCustomSeekBar extends View {

    private static final int MAX = 10;

    private Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float progress;
    private OnCustomProgressChangedListener listener;

    public MyCustomSeekBar(Context context) {
        super(context);
    }

    public MyCustomSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyCustomSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnCustomProgressChangedListener(OnCustomProgressChangedListener listener) {
        this.listener = listener;
    }

    /**
     * 设置当前级别
     */
    public void pro(int progress) {
        // Out-of-range levels are clamped, so pro(12) shows 10 and pro(-1) shows 0.
        this.progress = Math.max(0, Math.min(MAX, progress));
        invalidate();
    }

    private float radius() {
        // The thumb radius is a quarter of the height, so the thumb is half as tall as the view.
        return getHeight() / 4f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float r = radius();
        float cy = getHeight() / 2f;
        // The track is inset by the radius at both ends so the thumb stays inside the view: width
        // 220 and height 40 give r 10 and length 200, and level 5 puts the thumb at x 110.
        float length = getWidth() - 2 * r;
        float x = r + length * progress / MAX;
        linePaint.setStrokeWidth(r / 3);
        linePaint.setColor(0xFF00D2C3);
        canvas.drawLine(r, cy, x, cy, linePaint);
        linePaint.setColor(0xFFDDDDDD);
        canvas.drawLine(x, cy, r + length, cy, linePaint);
        thumbPaint.setColor(0xFF00D2C3);
        canvas.drawCircle(x, cy, r, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float r = radius();
        float length = getWidth() - 2 * r;
        // When the width is at most half the height there is no track to map, so the touch is left
        // to View.
        if (length <= 0) {
            return super.onTouchEvent(event);
        }
        // Maps the touch x back to a level: with r 10 and length 200, x 60 gives (60 - 10) * 10 /
        // 200 = 2.5. Points past either end clamp to 0 or 10.
        progress = Math.max(0, Math.min(MAX, (event.getX() - r) * MAX / length));
        invalidate();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Stops a scrolling parent from taking over a drag that began here.
                getParent().requestDisallowInterceptTouchEvent(true);
                // a touch down moves the thumb as a move does
            case MotionEvent.ACTION_MOVE:
                if (listener != null) {
                    listener.onProgressChanged(progress);
                }
                break;
            case MotionEvent.ACTION_UP:
            // A cancelled gesture reports its last level just as a lift does.
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) {
                    listener.onProgressUp(progress);
                }
                break;
        }
        // Consuming every event keeps the move and up events coming to this view.
        return true;
    }

    public interface OnCustomProgressChangedListener {
        void onProgressChanged(float progress);

        void onProgressUp(float progress);
    }
}
