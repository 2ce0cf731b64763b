/*
 * Holds one public flag, and the constructor's value replaces the initializer's false.
 */
package com.nortatia.lumbarvertebra.javabean.eventbean;

public class EventChangeFromTab2 {
    public EventChangeFromTab2(boolean isFromTab2) {
        this.isFromTab2 = isFromTab2;
    }

    public boolean  isFromTab2 = false;
}
