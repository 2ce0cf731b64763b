package com.nortatia.lumbarvertebra.utils;

import android.widget.TextView;

/**
 * View helpers.
 */
public class ViewUtils {

    /**
     * Shows the text, or defaultText when the text is null or empty.
     */
    public static void setViewText(TextView view, String text, String defaultText) {
        view.setText(TextUtil.isValidate(text) ? text : defaultText);
    }
}
