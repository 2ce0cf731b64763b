/*
 * An event carrying a display message; the empty default is always overwritten by the constructor
 * argument, which may be null.
 */
package com.nortatia.lumbarvertebra.event;

/**
 * 网络请求中间发生重新登录的事
 */
public class ReLoginEvent {

    private String displayMessage = "";

    public ReLoginEvent(String displayMessage){
        this.displayMessage = displayMessage;
    }

    public String getDisplayMessage(){
        return displayMessage;
    }
}
