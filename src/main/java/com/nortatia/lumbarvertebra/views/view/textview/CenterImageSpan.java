/*
 * Image span that reports a line height fitted to its drawable and then draws the drawable midway
 * between the line's top and bottom; getSize builds the metrics from the drawable height and a
 * quarter of the paint's font height, and draw shifts the canvas to match.
 */
package com.nortatia.lumbarvertebra.views.view.textview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * 自定义的居中ImageSpan
 * Android系统的ImageSpan默认会以baseline对齐
 * <br>
 */
public class CenterImageSpan extends ImageSpan {

  public CenterImageSpan(Context context, int drawableRes) {
    super(context, drawableRes);
  }


  /**
   * 设置Span的边距, 固定值
   */
  @Override
  public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fontMetricsInt) {
    //Get Drawable
    Drawable drawable = getDrawable();
    // The width returned below is rect.right, which equals the drawable width only when the bounds
    // start at x = 0.
    Rect rect = drawable.getBounds();
    //Span property
    if(fontMetricsInt != null) {
      //Font property
      Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
      int fontHeight = fmPaint.bottom - fmPaint.top;
      int drHeight = rect.bottom - rect.top;
      // Example: font height 40 and drawable height 60 give centerY 10, margin 20, ascent -40 and
      // descent 20, so the line spans exactly 60 pixels.
      int centerY = fontHeight/4;
      int margin = drHeight/2 - centerY;
      //Apply margin
      fontMetricsInt.ascent = - (drHeight/2 + centerY);
      fontMetricsInt.top = fontMetricsInt.ascent;
      fontMetricsInt.bottom = margin;
      fontMetricsInt.descent = margin;
    }
    return rect.right;
  }

  @Override
  public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
    Drawable drawable = getDrawable();
    canvas.save();
    //Center vertical
    int transY = ((bottom - top) - drawable.getBounds().bottom)/2 + top;
    canvas.translate(x, transY);
    drawable.draw(canvas);
    canvas.restore();
  }
}
