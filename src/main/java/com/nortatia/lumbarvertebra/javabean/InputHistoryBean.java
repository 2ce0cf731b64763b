/*
 * Wraps a map from a key string to a list of history strings; the one-argument constructor stores
 * the given map reference, and the no-argument one leaves it null.
 */
package com.nortatia.lumbarvertebra.javabean;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 症状历史描述对应的 descriptionBean
 */

public class InputHistoryBean {
    /**
     * Package-private and null until it is set.
     */
    HashMap<String, ArrayList<String>> history;

    public InputHistoryBean(HashMap<String, ArrayList<String>> history) {
        this.history = history;
    }


    public InputHistoryBean() {
    }

    public HashMap<String, ArrayList<String>> getHistory() {
        return history;
    }

    public void setHistory(HashMap<String, ArrayList<String>> history) {
        this.history = history;
    }

}
