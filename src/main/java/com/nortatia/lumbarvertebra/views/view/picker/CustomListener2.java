package com.nortatia.lumbarvertebra.views.view.picker;

import android.view.View;

/**
 * Lets the caller wire up the buttons of the picker's own layout once it is inflated.
 */
public interface CustomListener2 {
    void customLayout(View v);
}
