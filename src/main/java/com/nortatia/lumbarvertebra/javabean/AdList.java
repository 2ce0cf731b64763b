/*
 * Gson-mapped advertisement entry with four string fields and plain accessors. ad_id and skip_url
 * come from snake_case keys, while image and title come from keys that match the field names. The
 * class is neither Parcelable nor Serializable.
 */
package com.nortatia.lumbarvertebra.javabean;

import com.google.gson.annotations.SerializedName;

public class AdList {

    @SerializedName("ad_id")
    private String adId; // 广告id

    @SerializedName("skip_url")
    private String skipUrl; // 跳转地址

    private String image; // 图片地址

    private String title; // 广告标题

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public String getAdId() {
        return adId;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getImage() {
        return image;
    }

    public void setSkipUrl(String skipUrl) {
        this.skipUrl = skipUrl;
    }

    public String getSkipUrl() {
        return skipUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
