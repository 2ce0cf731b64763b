/*
 * Lays out text off-screen by building StaticLayout objects with a fixed 12dp paint, for comment
 * bodies, comment names and the view-more line. Each paint factory sets display density, size,
 * typeface, anti-aliasing and a resource color. The layout factories pass that paint to
 * StaticLayout, return null when construction throws NullPointerException or
 * IllegalArgumentException, and draw each result once onto a Canvas with no bitmap. Widths come
 * from the screen width minus fixed dp margins.
 */
package com.nortatia.lumbarvertebra.utils;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.nortatia.lumbarvertebra.AppContext;
import com.nortatia.lumbarvertebra.R;

public class StaticLayoutUtil {

    public static final String TAG = StaticLayoutUtil.class.getSimpleName();
    private static final int DEFAULT_TEXT_SIZE = 12;
    public static final Layout.Alignment DEFAULT_ALIGNMENT = Layout.Alignment.ALIGN_NORMAL;
    public static final float DEFAULT_SPACINGMULT = 1.0f;
    public static final float DEFAULT_SPACINGADD = 0.0f;
    public static final boolean DEFAULT_INCLUDEPAD = true;
    /**
     * Computed once at class load; getSpace2StaticLayout adds this many pixels after every line.
     */
    public static final float SPACING_ADD_2 = DensityUtil.dip2px(2);

    public static TextPaint getTextPaint(int colorId, boolean isAC) {
        TextPaint textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        textPaint.density = AppContext.getResource().getDisplayMetrics().density;
        textPaint.setTextSize(DensityUtil.dip2px(DEFAULT_TEXT_SIZE));
        textPaint.setTypeface(FontsUtil.setDefaultTypeFace());
        // OR-ing in the current flags keeps the anti-aliasing set by the constructor while adding
        // subpixel text positioning.
        textPaint.setFlags(Paint.ANTI_ALIAS_FLAG | (textPaint.getFlags() | Paint.SUBPIXEL_TEXT_FLAG));
        textPaint.setColor(AppContext.getResource().getColor(colorId));
        return textPaint;
    }

    public static StaticLayout getStaticLayout(Spannable spannable, int textWidth, int colorId, boolean isAC) {
        final Canvas canvas = new Canvas();
        StaticLayout layout = null;
        try {
            // Callers must handle a null result; a negative textWidth, for example, makes
            // StaticLayout throw IllegalArgumentException, which is caught here.
            layout = new StaticLayout(spannable, getTextPaint(colorId, isAC), textWidth, DEFAULT_ALIGNMENT,
                    DEFAULT_SPACINGMULT, DEFAULT_SPACINGADD, DEFAULT_INCLUDEPAD);
        } catch (NullPointerException e) {
            layout = null;
        } catch (IllegalArgumentException ex) {
            layout = null;
        }
        if (layout != null) {
            layout.draw(canvas);
        }
        return layout;
    }

    /**
     * 获取对应的评论查看更多的static layout
     */
    public static StaticLayout getCommentMoreStaticLayout(int count) {
        // The two resource strings become part of the format pattern around " %1$d ". count is
        // therefore printed with a space on each side, and any % inside those strings is parsed as
        // a format specifier.
        String viewMore = String.format(AppContext.getResource().getString(R.string.text_comment_view_more_before)
                + " %1$d " + AppContext.getResource().getString(R.string.text_comment_view_more_after), count);
        Spannable viewMoreSpannable = new SpannableString(viewMore);
        return getStaticLayout(viewMoreSpannable, getHardCodeWidth(), R.color.colorAAA, false);
    }

    /**
     * 获取评论的宽度
     */
    public static int getHardCodeWidth() {
        // Screen width minus 99dp; for example, if dip2px(99) returns 297 on a 1080-pixel-wide
        // screen, the width is 783 pixels.
        return DensityUtil.getMetricsWidth(AppContext.getContext()) - DensityUtil.dip2px(99);
    }

    /**
     * 获取评论名字的宽度
     */
    public static int getCommentNameWidth() {
        // Screen width minus 66dp, a wider area than getHardCodeWidth gives.
        return DensityUtil.getMetricsWidth(AppContext.getContext()) - DensityUtil.dip2px(66);
    }


    /**
     * 获取有行间距的StaticLayout
     */
    public static StaticLayout getSpace2StaticLayout(CharSequence spannable, int width) {
        final Canvas canvas = new Canvas();
        StaticLayout layout = null;
        try {
            // Same as getStaticLayout but with the black paint and SPACING_ADD_2 extra pixels
            // between lines; null is returned on the same exceptions.
            layout = new StaticLayout(spannable, StaticLayoutUtil.getDefaultColorBlackTextPaint(), width, StaticLayoutUtil.DEFAULT_ALIGNMENT,
                    StaticLayoutUtil.DEFAULT_SPACINGMULT, SPACING_ADD_2, StaticLayoutUtil.DEFAULT_INCLUDEPAD);
        } catch (NullPointerException e) {
            layout = null;
        } catch (IllegalArgumentException ex) {
            layout = null;
        }
        if (layout != null) {
            layout.draw(canvas);
        }
        return layout;
    }

    /**
     * 设置默认黑色TextPaint
     */
    public static TextPaint getDefaultColorBlackTextPaint() {
        // Same settings as getTextPaint, with the color fixed to colorBlack.
        TextPaint textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        textPaint.density = AppContext.getResource().getDisplayMetrics().density;
        textPaint.setTextSize(DensityUtil.dip2px(DEFAULT_TEXT_SIZE));
        textPaint.setTypeface(FontsUtil.setDefaultTypeFace());
        textPaint.setFlags(Paint.ANTI_ALIAS_FLAG | (textPaint.getFlags() | Paint.SUBPIXEL_TEXT_FLAG));
        textPaint.setColor(AppContext.getResource().getColor(R.color.colorBlack));
        return textPaint;
    }
}
