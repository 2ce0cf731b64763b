package com.nortatia.lumbarvertebra.views;

/**
 * Called by LoopView with the index of the item that settled in the middle of the wheel.
 */
public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
