/*
 * Holds the UserInfoBean from the "user_info" key of an update response, with only a getter and a
 * setter and no other state.
 */
package com.nortatia.lumbarvertebra.javabean.resultbean;

import com.google.gson.annotations.SerializedName;
import com.nortatia.lumbarvertebra.javabean.UserInfoBean;

public class ResultForUpdateUserInfoBean {
    @SerializedName("user_info")
    private UserInfoBean userInfo;

    public void setUserInfo(UserInfoBean userInfo) {
        this.userInfo = userInfo;
    }

    public UserInfoBean getUserInfo() {
        return userInfo;
    }
}
