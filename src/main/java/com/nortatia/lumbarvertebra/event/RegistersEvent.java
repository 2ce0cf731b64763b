/*
 * An event carrying a display message; the constructor always replaces the empty default with the
 * given value, which may be null.
 */
package com.nortatia.lumbarvertebra.event;

/**
 * 注册失败
 */

public class RegistersEvent {
    private String displayMessage = "";

    public RegistersEvent(String displayMessage){
        this.displayMessage = displayMessage;
    }

    public String getDisplayMessage(){
        return displayMessage;
    }
}
