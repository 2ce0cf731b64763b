/*
 * An event object with one flag saying whether network progress should be displayed; only the
 * constructor sets it.
 */
package com.nortatia.lumbarvertebra.event;

public class DisplayNetworkProgressEvent {

    private boolean displayProgress = false;

    public DisplayNetworkProgressEvent(boolean displayProgress){
        this.displayProgress = displayProgress;
    }

    public boolean isDisplayProgress(){
        return displayProgress;
    }
}
