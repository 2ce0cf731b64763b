/*
 * Holds a start time and an end time as strings, both set in the constructor. The fields are
 * package-private, so classes in this package can also read and change them directly.
 */
package com.nortatia.lumbarvertebra.javabean.eventbean;

public class EventSetStartAndEndTime {
    String mStartTime;

    public EventSetStartAndEndTime(String startTime, String endTimme) {
        this.mStartTime = startTime;
        this.mEndTimme = endTimme;
    }

    String mEndTimme;

    public String getmStartTime() {
        return mStartTime;
    }

    public void setmStartTime(String mStartTime) {
        this.mStartTime = mStartTime;
    }

    public String getmEndTimme() {
        return mEndTimme;
    }

    public void setmEndTimme(String mEndTimme) {
        this.mEndTimme = mEndTimme;
    }
}
