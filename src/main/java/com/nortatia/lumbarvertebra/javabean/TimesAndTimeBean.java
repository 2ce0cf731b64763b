package com.nortatia.lumbarvertebra.javabean;

/**
 * How many times a tip has been shown and when it was shown last (ms), kept in the preferences.
 */
public class TimesAndTimeBean {

    public int times;
    public long lastTime;

    public TimesAndTimeBean(int times, long lastTime) {
        this.times = times;
        this.lastTime = lastTime;
    }
}
