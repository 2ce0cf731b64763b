/*
 * Gson fills count from the JSON key "count"; an absent key leaves it at 0.
 */
package com.nortatia.lumbarvertebra.javabean.resultbean;

/**
 * Number of unread messages.
 */
public class ResultForGetNewMessageCount {

    private int count;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
