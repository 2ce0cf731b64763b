package com.nortatia.lumbarvertebra.views.view.circle;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆角遮罩: laid over a picture of the same size, it paints the four corners outside a rounded
 * rectangle (radius 6dp) in the page colour (white), so the picture below shows rounded corners.
 * It takes no touches, so clicks reach the view below.
 */
public class CircularCoverView extends View {

    private final Paint coverPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path coverPath = new Path();
    private final RectF rect = new RectF();
    private final float radius;

    public CircularCoverView(Context context) {
        this(context, null);
    }

    public CircularCoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
        coverPaint.setColor(Color.WHITE);
        coverPaint.setStyle(Paint.Style.FILL);
        radius = 6 * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        rect.set(0, 0, w, h);
        coverPath.reset();
        // Even-odd fill of the whole rectangle plus the rounded one leaves only the corners.
        coverPath.setFillType(Path.FillType.EVEN_ODD);
        coverPath.addRect(rect, Path.Direction.CW);
        coverPath.addRoundRect(rect, radius, radius, Path.Direction.CW);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(coverPath, coverPaint);
    }
}
