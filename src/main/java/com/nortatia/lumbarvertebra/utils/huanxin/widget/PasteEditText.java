/*
 * The chat input box: a plain EditText with only the (Context, AttributeSet) constructor that
 * layout inflation calls.
 */
package com.nortatia.lumbarvertebra.utils.huanxin.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 聊天输入框
 */
public class PasteEditText extends EditText {

    public PasteEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
