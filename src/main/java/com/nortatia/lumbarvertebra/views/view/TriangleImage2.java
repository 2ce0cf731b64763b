/*
 * Draws an upward-pointing filled triangle with its apex at top centre and its base along the
 * bottom edge, rebuilt from the current size on each draw. It reads no XML attributes. The colour
 * is colorF2F3F4 unless setBgColor replaces it, and anti-aliasing is never turned on.
 */
package com.nortatia.lumbarvertebra.views.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.nortatia.lumbarvertebra.R;

public class TriangleImage2 extends View {
    float triangle_height;
    Paint rectPaint = null;
    private int width;

    public TriangleImage2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setup();
    }

    public TriangleImage2(Context context) {
        this(context, null);
    }

    public TriangleImage2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void setup() {
        int mColor = getResources().getColor(R.color.colorF2F3F4);
        rectPaint = new Paint();
        rectPaint.setColor(mColor);
    }

    public void setBgColor(int color) {
        rectPaint.reset();
        rectPaint.setColor(color);
        this.invalidate();
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        width = getWidth();
        triangle_height = getHeight();

        final Path path = new Path();
        // width / 2 is integer division, so an odd width of 41 puts the apex at x = 20, not 20.5.
        path.moveTo(width / 2, 0);
        path.lineTo(0, triangle_height);
        path.lineTo(width, triangle_height);
        path.close();
        canvas.drawPath(path, rectPaint);
    }

}
