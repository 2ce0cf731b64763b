/*
 * Holds five values from a membership response: three privilege lists under different keys, a
 * healthy point description string, and a list of recharge text entries. Each field is bound to
 * its JSON key by @SerializedName. Every getter returns the stored reference, or null when that
 * key was absent, with no defaults applied.
 */
package com.nortatia.lumbarvertebra.javabean.resultbean;

import com.google.gson.annotations.SerializedName;
import com.nortatia.lumbarvertebra.javabean.RechargeMemberText;

import java.util.List;

public class ResultForMember {

    @SerializedName("privilege_list")
    private List<String> privilegeList;
    @SerializedName("healthy_point_description")
    private String healthyPointDescription;
    @SerializedName("recharge_text")
    private List<RechargeMemberText> rechargeText;
    /**
     * The field name freePrivilegeList differs from its key "free_privilege"; the key, not the
     * field name, must match the response.
     */
    @SerializedName("free_privilege")
    private List<String> freePrivilegeList;
    /**
     * RechargePrivilegeDes comes from this package, unlike RechargeMemberText, which is imported
     * from the javabean package.
     */
    @SerializedName("recharge_privilege")
    private List<RechargePrivilegeDes> rechargePrivilegeDes;
    public List<String> getPrivilegeList() {
        return privilegeList;
    }

    public void setPrivilegeList(List<String> privilegeList) {
        this.privilegeList = privilegeList;
    }

    public String getHealthyPointDescription() {
        return healthyPointDescription;
    }

    public void setHealthyPointDescription(String healthyPointDescription) {
        this.healthyPointDescription = healthyPointDescription;
    }

    public List<RechargeMemberText> getRechargeText() {
        return rechargeText;
    }

    public void setRechargeText(List<RechargeMemberText> rechargeText) {
        this.rechargeText = rechargeText;
    }

    public List<String> getFreePrivilegeList() {
        return freePrivilegeList;
    }

    public void setFreePrivilegeList(List<String> freePrivilegeList) {
        this.freePrivilegeList = freePrivilegeList;
    }

    public List<RechargePrivilegeDes> getRechargePrivilegeDes() {
        return rechargePrivilegeDes;
    }

    public void setRechargePrivilegeDes(List<RechargePrivilegeDes> rechargePrivilegeDes) {
        this.rechargePrivilegeDes = rechargePrivilegeDes;
    }
}
