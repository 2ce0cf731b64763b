/*
 * A mutable event holding one source string, which is given at construction and can be replaced
 * through the setter.
 */
package com.nortatia.lumbarvertebra.event;

public class FinishActivityEvent {

    private String sourceStr;

    public FinishActivityEvent(String sourceStr) {
        this.sourceStr = sourceStr;
    }

    public String getSourceStr() {
        return sourceStr;
    }

    public void setSourceStr(String sourceStr) {
        this.sourceStr = sourceStr;
    }
}
