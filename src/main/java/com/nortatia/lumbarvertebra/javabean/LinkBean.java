package com.nortatia.lumbarvertebra.javabean;

/**
 * A link put into the rich text editor: the text shown and the address it opens.
 */
public class LinkBean {
    private String mDescription;
    private String mUrl;

    public LinkBean(String description, String url) {
        this.mDescription = description;
        this.mUrl = url;
    }

    public String getmDescription() {
        return mDescription;
    }

    public String getmUrl() {
        return mUrl;
    }
}
