/*
 * Holds a user's profile as Gson parses it: the nested UserMeta, age, image URL, two boolean
 * flags, role and the bound phone, email and social accounts. Gson fills the fields by reflection
 * using the @SerializedName keys, so renaming a getter or setter does not change the JSON mapping.
 * Serializable lets the whole object, nested UserMeta included, be put into an Intent or Bundle.
 */
package com.nortatia.lumbarvertebra.model;

import com.google.gson.annotations.SerializedName;
import com.nortatia.lumbarvertebra.common.EnumData;

import java.io.Serializable;

public class UserInfo implements Serializable {

    /**
     * Nested object under JSON key user_meta; it is null if the key is absent.
     */
    @SerializedName("user_meta")
    private UserMeta usermeta;

    /**
     * Kept as a String, so any numeric age from the server arrives unparsed.
     */
    private String age;
    @SerializedName("image_url")
    private String imageUrl;
    /**
     * The JSON key is is_upload_med_img; the accessors are isUploadMedImg() and
     * setIsUploadMedImg(), and a missing key leaves this false.
     */
    @SerializedName("is_upload_med_img")
    private boolean isUploadMedImg;
    /**
     * Filled from JSON key first_time, not is_first_time; defaults to false when the key is
     * absent.
     */
    @SerializedName("first_time")
    private boolean isFirstTime;
    private EnumData.Role role;
    /**
     * Each bind_* field holds the server's string for one bound account and stays null when its
     * key is missing.
     */
    @SerializedName("bind_phone")
    private String bindPhone;
    @SerializedName("bind_email")
    private String bindEmail;
    @SerializedName("bind_qq")
    private String bindQQ;
    @SerializedName("bind_weixin")
    private String bindWeixin;
    @SerializedName("bind_weibo")
    private String bindWeibo;

    public UserMeta getUsermeta() {
        return usermeta;
    }

    public void setUsermeta(UserMeta usermeta) {
        this.usermeta = usermeta;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public boolean isFirstTime() {
        return isFirstTime;
    }

    /**
     * Setter names keep the "Is" prefix from the field names; callers must use setIsFirstTime and
     * setIsUploadMedImg.
     */
    public void setIsFirstTime(boolean isFirstTime) {
        this.isFirstTime = isFirstTime;
    }

    public boolean isUploadMedImg() {
        return isUploadMedImg;
    }

    public void setIsUploadMedImg(boolean isUploadMedImg) {
        this.isUploadMedImg = isUploadMedImg;
    }

    public EnumData.Role getRole() {
        return role;
    }

    public void setRole(EnumData.Role role) {
        this.role = role;
    }

    public String getBindPhone() {
        return bindPhone;
    }

    public void setBindPhone(String bindPhone) {
        this.bindPhone = bindPhone;
    }

    public String getBindEmail() {
        return bindEmail;
    }

    public void setBindEmail(String bindEmail) {
        this.bindEmail = bindEmail;
    }

    public String getBindQQ() {
        return bindQQ;
    }

    public void setBindQQ(String bindQQ) {
        this.bindQQ = bindQQ;
    }

    public String getBindWeixin() {
        return bindWeixin;
    }

    public void setBindWeixin(String bindWeixin) {
        this.bindWeixin = bindWeixin;
    }

    public String getBindWeibo() {
        return bindWeibo;
    }

    public void setBindWeibo(String bindWeibo) {
        this.bindWeibo = bindWeibo;
    }
}
