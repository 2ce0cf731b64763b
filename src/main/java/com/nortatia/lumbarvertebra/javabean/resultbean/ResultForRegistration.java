/*
 * Holds the UserInfoBean from "user_info" in a registration response. Unlike
 * ResultForGetUserInfoById, it has no toString override.
 */
package com.nortatia.lumbarvertebra.javabean.resultbean;

import com.google.gson.annotations.SerializedName;
import com.nortatia.lumbarvertebra.javabean.UserInfoBean;

public class ResultForRegistration {
    @SerializedName("user_info")
    private UserInfoBean userInfo;

    public void setUserInfo(UserInfoBean userInfo) {
        this.userInfo = userInfo;
    }

    public UserInfoBean getUserInfo() {
        return userInfo;
    }
}
