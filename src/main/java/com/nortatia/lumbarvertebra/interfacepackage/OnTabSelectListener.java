/*
 * Two callbacks that tell a first tab selection apart from selecting it again.
 */
package com.nortatia.lumbarvertebra.interfacepackage;

public interface OnTabSelectListener {
    void onTabSelect(int position);

    void onTabReselect(int position);
}
