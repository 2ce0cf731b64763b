/*
 * Holds the UserInfoBean parsed from the "user_info" key.
 */
package com.nortatia.lumbarvertebra.javabean.resultbean;

import com.google.gson.annotations.SerializedName;
import com.nortatia.lumbarvertebra.javabean.UserInfoBean;

public class ResultForGetUserInfoById {
    @SerializedName("user_info")
    private UserInfoBean userInfo;

    public void setUserInfo(UserInfoBean userInfo) {
        this.userInfo = userInfo;
    }

    public UserInfoBean getUserInfo() {
        return userInfo;
    }

    /**
     * Delegates to userInfo.toString(), so it throws NullPointerException when no user info was
     * set or parsed.
     */
    @Override
    public String toString(){
        return userInfo.toString();
    }
}
