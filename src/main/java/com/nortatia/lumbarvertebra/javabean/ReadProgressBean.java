/*
 * Holds a page index and a read progress, both kept as plain strings with matching getters and
 * setters; nothing here parses or checks their values.
 */
package com.nortatia.lumbarvertebra.javabean;

public class ReadProgressBean {
    private String page_index;
    private String read_progress;

    public String getPage_index() {
        return page_index;
    }

    public void setPage_index(String page_index) {
        this.page_index = page_index;
    }

    public String getRead_progress() {
        return read_progress;
    }

    public void setRead_progress(String read_progress) {
        this.read_progress = read_progress;
    }
}
