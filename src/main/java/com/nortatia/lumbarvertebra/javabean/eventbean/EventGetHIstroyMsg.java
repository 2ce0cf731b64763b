/*
 * Wraps a single string set by the constructor. The field is protected, so subclasses and classes
 * in this package can reach it directly.
 */
package com.nortatia.lumbarvertebra.javabean.eventbean;

public class EventGetHIstroyMsg {
    protected String  choosedMsg;//选中的关键字

    public EventGetHIstroyMsg(String choosedMsg) {
        this.choosedMsg = choosedMsg;
    }

    public String getChoosedMsg() {
        return choosedMsg;
    }

    public void setChoosedMsg(String choosedMsg) {
        this.choosedMsg = choosedMsg;
    }
}
