/*
 * Holds a healthy_point value as a string and a nested FreeVip under member_status. The
 * SerializedName tags repeat the field names, so renaming a field in Java keeps the JSON key.
 */
package com.nortatia.lumbarvertebra.javabean.resultbean;

import com.google.gson.annotations.SerializedName;
import com.nortatia.lumbarvertebra.javabean.FreeVip;

public class ResultForFreeMember {
    @SerializedName("healthy_point")
    private String healthy_point;
    @SerializedName("member_status")
    private FreeVip member_status;

    public String getHealthy_point() {
        return healthy_point;
    }

    public void setHealthy_point(String healthy_point) {
        this.healthy_point = healthy_point;
    }

    public FreeVip getMember_status() {
        return member_status;
    }

    public void setMember_status(FreeVip member_status) {
        this.member_status = member_status;
    }


}
