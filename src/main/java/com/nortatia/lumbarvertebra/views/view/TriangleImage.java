/*
 * Draws a filled isosceles triangle spanning the view's current bounds, with its apex pointing up,
 * left, right or down according to triangleType. The type and colour come once from XML attributes
 * in setup. setBgColor can replace the colour later and redraws. The path is rebuilt from getWidth
 * and getHeight on every onDraw, so the triangle follows size changes.
 */
package com.nortatia.lumbarvertebra.views.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.utils.LogUtil;

public class TriangleImage extends View {
    float triangle_height;
    Paint rectPaint = null;
    private int mColor;
    private int width;
    private int triangleType;

    public TriangleImage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setup(context, attrs);
    }

    public TriangleImage(Context context) {
        this(context, null);
    }

    public TriangleImage(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * With no attributes (the code-only constructor), triangleType stays 0 and mColor stays 0, a
     * fully transparent colour, until setBgColor is called.
     */
    private void setup(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TriangleImage, 0, 0);
            // index 1: triangle type, index 0: background colour
            triangleType = ta.getInt(R.styleable.TriangleImage_triangleType, 0);
            mColor = ta.getColor(R.styleable.TriangleImage_triangleBgColor,
                    getResources().getColor(R.color.color_white));
            ta.recycle();
        }
        rectPaint = new Paint();
        rectPaint.setColor(mColor);
    }

    /**
     * reset clears every paint setting, and only the colour is put back here. onDraw sets
     * anti-aliasing again each time and uses no other setting.
     */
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

        LogUtil.d("TriangleImage", String.format("triangleType: %s, width: %s, height: %s", triangleType, width, triangle_height));
        // Type 0 points up, 1 left, 2 right and 3 down, each apex at the midpoint of its edge.
        // E.g. type 1 on a 40x20 view gives points (0,10), (40,0), (40,20).
        switch (triangleType) {
            case 0:
                path.moveTo((float) width / 2.0f, 0.0f);
                path.lineTo(0.0f, triangle_height);
                path.lineTo((float) width, triangle_height);
                break;

            case 1:
                path.moveTo(0.0f, triangle_height / 2.0f);
                path.lineTo((float) width, 0.0f);
                path.lineTo((float) width, triangle_height);
                break;

            case 2:
                path.moveTo((float) width, triangle_height / 2.0f);
                path.lineTo(0.0f, 0.0f);
                path.lineTo(0.0f, triangle_height);
                break;

            case 3:
                path.moveTo((float) width / 2.0f, triangle_height);
                path.lineTo(0.0f, 0.0f);
                path.lineTo((float) width, 0.0f);
                break;

            // Any other triangleType value throws here, so a bad XML value crashes on the first
            // draw rather than at inflation.
            default:
                throw new RuntimeException("Are you kidding me?");
        }

        rectPaint.setAntiAlias(false);
        // Closing joins the third point back to the first, and the paint's default fill style
        // fills the enclosed triangle.
        path.close();
        canvas.drawPath(path, rectPaint);
    }

}
