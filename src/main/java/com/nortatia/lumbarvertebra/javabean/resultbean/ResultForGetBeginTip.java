/*
 * Carries one tip string, null until set or parsed from JSON.
 */
package com.nortatia.lumbarvertebra.javabean.resultbean;

public class ResultForGetBeginTip {

    private String tip;

    public void setTip(String tip) {
        this.tip = tip;
    }

    public String getTip() {
        return tip;
    }
}
