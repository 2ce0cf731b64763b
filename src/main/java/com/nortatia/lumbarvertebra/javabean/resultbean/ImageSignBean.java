/*
 * Gson bean holding the fields of a signed post: a bucket, a policy, a signature, the URL to post
 * to, the resulting image URL and an address prefix. SerializedName maps the snake_case JSON keys
 * addr_prefix, image_url and post_url onto camelCase fields, while bucket, policy and signature
 * match by field name. Every field has a plain getter and setter with no checks.
 */
package com.nortatia.lumbarvertebra.javabean.resultbean;

import com.google.gson.annotations.SerializedName;

public class ImageSignBean {

    @SerializedName("addr_prefix")
    private String addrPrefix;
    private String bucket;
    @SerializedName("image_url")
    private String imageUrl;
    private String policy;
    @SerializedName("post_url")
    private String postUrl;
    private String signature;

    public void setAddrPrefix(String addrPrefix) {
        this.addrPrefix = addrPrefix;
    }

    public String getAddrPrefix() {
        return addrPrefix;
    }

    public void setBucket(String bucket) {
        this.bucket = bucket;
    }

    public String getBucket() {
        return bucket;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setPolicy(String policy) {
        this.policy = policy;
    }

    public String getPolicy() {
        return policy;
    }

    public void setPostUrl(String postUrl) {
        this.postUrl = postUrl;
    }

    public String getPostUrl() {
        return postUrl;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getSignature() {
        return signature;
    }
}
