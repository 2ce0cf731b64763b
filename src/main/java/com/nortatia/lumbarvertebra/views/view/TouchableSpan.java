/*
 * Abstract ClickableSpan subtype that adds no members, so subclasses still implement onClick.
 */
package com.nortatia.lumbarvertebra.views.view;

import android.text.style.ClickableSpan;

public abstract class TouchableSpan extends ClickableSpan {
}
