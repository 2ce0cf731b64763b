/*
 * Paints an anti-aliased circle in the translucent white color_white_60, centred in the view, with
 * the centre taken from the measured size on every draw. Because the radius is half the width, a
 * view wider than it is tall gets a circle larger than its height.
 */
package com.nortatia.lumbarvertebra.views.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.nortatia.lumbarvertebra.R;

/**
 * Title: CircleView
 * <p>
 * Description: picture play circle white point.
 */
public class CircleView extends View {
    Paint circlePaint = new Paint();
    int width, height;

    public CircleView(Context context) {
        super(context);
    }

    public CircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        width = getMeasuredWidth();
        height = getMeasuredHeight();
        width = width / 2;
        height = height / 2;
        circlePaint.setColor(getResources().getColor(R.color.color_white_60));
        circlePaint.setAntiAlias(true);
        // Width doubles as the radius, so a 60x60 view draws radius 30 at (30, 30).
        canvas.drawCircle(width, height, width, circlePaint);

    }

}
