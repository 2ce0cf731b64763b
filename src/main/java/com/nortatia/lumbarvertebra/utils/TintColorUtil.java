/*
 * Recolors drawables shown by Android views by wrapping them with DrawableCompat and setting a
 * single-color tint list. The view helpers fetch the current drawable and call mutate() so the
 * tint stays off other drawables sharing its state. They then tint it through the two-argument
 * tintDrawable and put the returned wrapper back on the view. The EditText cursor is recolored
 * through reflection on private TextView and editor fields.
 */
package com.nortatia.lumbarvertebra.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.reflect.Field;

public class TintColorUtil {

    /**
     * Callers must use the returned drawable, because the tint is set on the object
     * DrawableCompat.wrap returns, which may differ from the argument.
     */
    public static Drawable tintDrawable(Drawable drawable, ColorStateList colors) {
        final Drawable wrappedDrawable = DrawableCompat.wrap(drawable);
        DrawableCompat.setTintList(wrappedDrawable, colors);
        return wrappedDrawable;
    }

    /**
     * 设置 EditText 的光标颜色
     */
    public static void tintCursorDrawable(EditText editText, @ColorInt int color) {
        // Any failure, such as a missing field or a null editor, is swallowed by the catch below
        // and leaves the cursor unchanged.
        try {
            // 取得 mCursorDrawableRes 字段
            Field mCursorDrawableResField = TextView.class.getDeclaredField("mCursorDrawableRes");
            // 允许修改私有字段
            mCursorDrawableResField.setAccessible(true);
            // 获取字段的 int 值, 以引用资源文件中的指定游标可绘制对象
            int mCursorDrawableRes = mCursorDrawableResField.getInt(editText);
            // 取得 mEditor 字段
            Field mEditorField = TextView.class.getDeclaredField("mEditor");
            mEditorField.setAccessible(true);

            // 修改mCursorDrawable属性,mCursorDrawableRes资源id
            Object editorObj = mEditorField.get(editText);
            Field mCursorDrawableField = editorObj.getClass().getDeclaredField("mCursorDrawable");
            mCursorDrawableField.setAccessible(true);
            // No cursor drawable resource is set, so there is nothing to tint and the cursor is
            // left as is.
            if (mCursorDrawableRes <= 0) {
                return;
            }
            final Context context = editText.getContext();
            final Drawable drawable = context.getResources().getDrawable(mCursorDrawableRes);
            if (drawable != null) {
                Drawable tintCursor = tintDrawable(drawable, ColorStateList.valueOf(color));
                // The same tinted drawable fills both slots of the array stored into the editor's
                // field.
                Drawable[] drawables = new Drawable[2];
                drawables[0] = tintCursor;
                drawables[1] = tintCursor;
                mCursorDrawableField.set(editorObj, drawables);
            } else {
                return;
            }
        } catch (Throwable ignored) {

        }
    }

    /**
     * 设置 ImageView 的 Drawable 颜色
     */
    public static void tintDrawableClear(Context context, ImageView imageView, @ColorRes int color) {
        // The color argument is a resource id resolved with getResources().getColor. This method
        // matches the tintDrawable overload that takes an ImageView and a resource id.
        Drawable drawable = imageView.getDrawable();
        if (drawable == null) {
            return;
        }
        drawable = drawable.mutate();
        drawable = tintDrawable(drawable, ColorStateList.valueOf(context.getResources().getColor(color)));
        imageView.setImageDrawable(drawable);
    }

    /**
     * 设置 ImageView 的 Drawable 颜色
     */
    public static void tintDrawable(Context context, ImageView imageView, @ColorRes int color) {
        Drawable drawable = imageView.getDrawable();
        if (drawable == null) {
            return;
        }
        drawable = drawable.mutate();
        drawable = tintDrawable(drawable, ColorStateList.valueOf(context.getResources().getColor(color)));
        imageView.setImageDrawable(drawable);
    }

    /**
     * 设置 Button 的 左侧 Drawable 颜色
     */
    public static void tintDrawable(Context context, Button btn, @ColorRes int color) {
        // getCompoundDrawables returns left, top, right and bottom, so index 0 is the left
        // drawable; if it is missing, nothing changes.
        final Drawable drawable = btn.getCompoundDrawables()[0];
        if (drawable == null) {
            return;
        }
        Drawable drawableLeft = drawable.mutate();
        drawableLeft = tintDrawable(drawableLeft, ColorStateList.valueOf(context.getResources().getColor(color)));
        // setCompoundDrawables expects drawables that already have bounds, so the minimum size is
        // set here. Passing null for the other three sides removes any top, right or bottom
        // drawable.
        drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());
        btn.setCompoundDrawables(drawableLeft, null, null, null);
    }

    /**
     * 设置 EditText 的 左侧 Drawable 颜色
     */
    public static void tintDrawable(Context context, EditText edt, @ColorRes int color) {
        final Drawable drawable = edt.getCompoundDrawables()[0];
        if (drawable == null) {
            return;
        }
        Drawable drawableLeft = drawable.mutate();
        drawableLeft = tintDrawable(drawableLeft, ColorStateList.valueOf(context.getResources().getColor(color)));
        // These are the same steps as the Button version; EditText calls pick this overload over
        // the TextView one because it is more specific.
        drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());
        edt.setCompoundDrawables(drawableLeft, null, null, null);
    }

    /**
     * 设置 TextView 的 左侧 Drawable 颜色
     */
    public static void tintDrawable(Context context, TextView tv, @ColorRes int color) {
        final Drawable drawable = tv.getCompoundDrawables()[0];
        if (drawable == null) {
            return;
        }
        Drawable drawableLeft = drawable.mutate();
        drawableLeft = tintDrawable(drawableLeft, ColorStateList.valueOf(context.getResources().getColor(color)));
        drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());
        tv.setCompoundDrawables(drawableLeft, null, null, null);
    }

    /**
     * 设置 ImageView 的 Drawable tint颜色
     */
    public static void tintDrawable(ImageView imageView, @ColorInt int color) {
        // Unlike the resource-id overloads, color here is already an ARGB color value and is
        // passed straight to ColorStateList.valueOf.
        Drawable drawable = imageView.getDrawable();
        if (drawable == null) {
            return;
        }
        drawable = tintDrawable(drawable.mutate(), ColorStateList.valueOf(color));
        imageView.setImageDrawable(drawable);
    }
}
