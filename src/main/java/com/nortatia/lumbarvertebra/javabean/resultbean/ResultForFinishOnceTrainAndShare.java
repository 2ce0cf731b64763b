/*
 * Holds what Gson reads for sharing a finished training; every field has a getter and a setter.
 */
package com.nortatia.lumbarvertebra.javabean.resultbean;

import com.google.gson.annotations.SerializedName;

/**
 * What a finished training is shared with: a title, a link and a picture.
 */
public class ResultForFinishOnceTrainAndShare {

    private String title;
    /**
     * The link comes from the key share_url; title and image use their own names as keys.
     */
    @SerializedName("share_url")
    private String shareUrl;
    private String image;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
