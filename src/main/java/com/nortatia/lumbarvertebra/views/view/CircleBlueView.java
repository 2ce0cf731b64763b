/*
 * Draws a filled, anti-aliased circle in colour color00D2, centred in the view and recomputed from
 * the measured size on each onDraw pass. The radius is half the measured width, so the circle
 * touches the left and right edges and fits vertically only when the view is at least as tall as
 * it is wide.
 */
package com.nortatia.lumbarvertebra.views.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.nortatia.lumbarvertebra.R;

/**
 * Title: CircleBlueView
 * <p>
 * Description: filled blue circle drawn in the centre of the view.
 */
public class CircleBlueView extends View {
    Paint circlePaint = new Paint();
    int width, height;

    public CircleBlueView(Context context) {
        super(context);
    }

    public CircleBlueView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleBlueView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        width = getMeasuredWidth();
        height = getMeasuredHeight();
        // Halving turns the sizes into the centre point with integer division; e.g. a 101x80 view
        // gives centre (50, 40) and radius 50.
        width = width / 2;
        height = height / 2;
        circlePaint.setColor(getResources().getColor(R.color.color00D2));
        circlePaint.setAntiAlias(true);
        canvas.drawCircle(width, height, width, circlePaint);

    }

}
