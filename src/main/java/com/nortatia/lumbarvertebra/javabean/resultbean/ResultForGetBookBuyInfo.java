/*
 * Gson fills the buy state, two reading progresses and the nested Price from keys that match the
 * field names; there are no setters.
 */
package com.nortatia.lumbarvertebra.javabean.resultbean;

import com.nortatia.lumbarvertebra.javabean.ReadProgressBean;

/**
 * Buy state of one book: not_pay, access, unaccess, progress or upgrade, the reading progress,
 * and the upgrade package's price.
 */
public class ResultForGetBookBuyInfo {

    /**
     * state is plain text, so callers compare it as a string; a missing key leaves it null.
     */
    private String state;
    private ReadProgressBean newest_read_progress;
    private ReadProgressBean last_read_progress;
    private Price price;

    public String getState() {
        return state;
    }

    public ReadProgressBean getNewest_read_progress() {
        return newest_read_progress;
    }

    public ReadProgressBean getLast_read_progress() {
        return last_read_progress;
    }

    public Price getPrice() {
        return price;
    }

    /**
     * Price is a static nested class, so Gson can create it without an outer instance.
     */
    public static class Price {
        private String title;
        private String description;
        private float price;

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public float getPrice() {
            return price;
        }
    }
}
