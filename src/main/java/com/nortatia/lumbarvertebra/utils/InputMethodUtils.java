package com.nortatia.lumbarvertebra.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 软键盘的打开与关闭
 */
public class InputMethodUtils {

    /**
     * Gives the view focus and shows the soft keyboard for it.
     */
    public static void openKeybord(View view, Context context) {
        view.requestFocus();
        getManager(context).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void showKeyboard(View view, Context context) {
        openKeybord(view, context);
    }

    /**
     * Hides the soft keyboard shown for the view's window.
     */
    public static void closeKeybord(View view, Context context) {
        getManager(context).hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void hiddenKeyboard(View view, Context context) {
        closeKeybord(view, context);
    }

    /**
     * Hides the soft keyboard of the activity's focused view, if any.
     */
    public static void closeInputMethod(Activity activity) {
        View focus = activity.getCurrentFocus();
        if (focus != null) {
            closeKeybord(focus, activity);
        }
    }

    private static InputMethodManager getManager(Context context) {
        return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }
}
