/*
 * Holds membership data as four strings, including start and end times. Gson binds each string to
 * a JSON key of the same name.
 */
package com.nortatia.lumbarvertebra.javabean;

import com.google.gson.annotations.SerializedName;

public class FreeVip {

    /**
     * The annotations fix the JSON keys, so renaming a field does not change which key fills it.
     * The times stay strings and are not parsed here.
     */
    @SerializedName("member_name")
    private String member_name;
    @SerializedName("member_start_time")
    private String member_start_time;
    @SerializedName("free_vip")
    private String free_vip;
    @SerializedName("member_end_time")
    private String member_end_time;

    public String getMember_name() {
        return member_name;
    }

    public void setMember_name(String member_name) {
        this.member_name = member_name;
    }

    public String getMember_start_time() {
        return member_start_time;
    }

    public void setMember_start_time(String member_start_time) {
        this.member_start_time = member_start_time;
    }

    public String getFree_vip() {
        return free_vip;
    }

    public void setFree_vip(String free_vip) {
        this.free_vip = free_vip;
    }

    public String getMember_end_time() {
        return member_end_time;
    }

    public void setMember_end_time(String member_end_time) {
        this.member_end_time = member_end_time;
    }
}
