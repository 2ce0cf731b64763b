package com.nortatia.lumbarvertebra.javabean.resultbean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One block of member privileges ("recharge_privilege"): its title and its privilege lines.
 */
public class RechargePrivilegeDes {

    private String title;
    @SerializedName("privilege_list")
    private List<String> privilegeList;

    public String getTitle() {
        return title;
    }

    public List<String> getPrivilegeList() {
        return privilegeList;
    }
}
