package com.nortatia.lumbarvertebra.javabean;

/**
 * One picture of an article page, as the page's script hands it over: {"src": "..."}.
 */
public class ImageBean {
    private String src;

    public String getSrc() {
        return src;
    }
}
