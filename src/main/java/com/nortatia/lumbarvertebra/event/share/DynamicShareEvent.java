package com.nortatia.lumbarvertebra.event.share;

/**
 * 分享动态: asks for a dynamic to be shared, with its link, title and text.
 */
public class DynamicShareEvent {
    private String shareUrl;
    private String title;
    private String content;

    public DynamicShareEvent(String shareUrl, String title, String content) {
        this.shareUrl = shareUrl;
        this.title = title;
        this.content = content;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
