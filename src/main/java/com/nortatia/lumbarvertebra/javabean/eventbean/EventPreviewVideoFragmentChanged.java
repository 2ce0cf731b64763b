/*
 * Holds a public position. The initializer's -1 is always overwritten by the constructor argument.
 */
package com.nortatia.lumbarvertebra.javabean.eventbean;

public class EventPreviewVideoFragmentChanged extends BaseEventBean{
    public int mCurrentPosition = -1;

    public EventPreviewVideoFragmentChanged(int position) {
        mCurrentPosition = position;
    }
}
