package com.nortatia.lumbarvertebra.utils;

import android.text.TextWatcher;
import android.widget.EditText;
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

    /**
     * Puts the watcher on a recycled row's field in place of the one an earlier bind put there,
     * which the field keeps in its tag under its own id.
     */
    public static void replaceTextWatcher(EditText field, TextWatcher watcher) {
        Object oldWatcher = field.getTag(field.getId());
        if (oldWatcher instanceof TextWatcher) {
            field.removeTextChangedListener((TextWatcher) oldWatcher);
        }
        field.addTextChangedListener(watcher);
        field.setTag(field.getId(), watcher);
    }
}
