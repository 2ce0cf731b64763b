/*
 * Search box: an AppCompat edit text kept to one line, with the keyboard's action key set to
 * search. Every constructor ends in the three-argument one, which applies both settings.
 */
package com.nortatia.lumbarvertebra.views.view.edit;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;

/**
 * Single-line search input whose keyboard shows a search action.
 */
public class SearchEditText extends AppCompatEditText {

    public SearchEditText(Context context) {
        this(context, null);
    }

    public SearchEditText(Context context, AttributeSet attrs) {
        // Passes AppCompat's edit-text style attribute, so the box keeps the theme's edit-text
        // look.
        this(context, attrs, android.support.v7.appcompat.R.attr.editTextStyle);
    }

    public SearchEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setSingleLine(true);
        setImeOptions(EditorInfo.IME_ACTION_SEARCH);
    }
}
