/*
 * Holds invitation sharing data as a plain Gson-mapped bean with getters and setters and no other
 * logic. Most fields are package-private and map to JSON keys equal to their names under Gson's
 * default naming. Five private fields use @SerializedName to bind snake_case keys to camelCase
 * names. Nothing here checks or derives values, so any field is null when its key is missing from
 * the JSON.
 */
package com.nortatia.lumbarvertebra.javabean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：邀请好友的分享内容
 */

public class InviteInfoBean {
    /**
     * Kept as a raw string; nothing here parses it.
     */
    String invite_code_expiration;
    String invite_user_code;
    String qc_user_code;
    /**
     * Separate from the annotated userInviteRule and doctorInviteRule lists further down; each
     * list is filled only from its own JSON key.
     */
    ArrayList<String> invite_regulation_list;
    /**
     * A count held as a string, so no arithmetic is done on it here.
     */
    String sale_count;
    String share_download_link;
    /**
     * Declared with the other package-private codes, while its accessors sit at the end of the
     * class.
     */
    String cs_user_code;

    public String getSale_count() {
        return sale_count;
    }

    public void setSale_count(String sale_count) {
        this.sale_count = sale_count;
    }

    public String getInvite_user_code() {
        return invite_user_code;
    }

    public void setInvite_user_code(String invite_user_code) {
        this.invite_user_code = invite_user_code;
    }

    public String getQc_user_code() {
        return qc_user_code;
    }

    public void setQc_user_code(String qc_user_code) {
        this.qc_user_code = qc_user_code;
    }

    public String getInvite_doctor_code() {
        return invite_doctor_code;
    }

    public void setInvite_doctor_code(String invite_doctor_code) {
        this.invite_doctor_code = invite_doctor_code;
    }

    public String getInvite_code_expiration() {
        return invite_code_expiration;
    }

    public void setInvite_code_expiratioin(String invite_code_expiration) {
        this.invite_code_expiration = invite_code_expiration;
    }

    public String getQc_doctor_code() {
        return qc_doctor_code;
    }

    public void setQc_doctor_code(String qc_doctor_code) {
        this.qc_doctor_code = qc_doctor_code;
    }

    /**
     * Declared below the accessors that use them; declaration order makes no difference to Gson's
     * mapping.
     */
    String invite_doctor_code;
    String qc_doctor_code;

    public ArrayList<String> getInvite_regulation_list() {
        return invite_regulation_list;
    }

    public void setInvite_regulation_list(ArrayList<String> invite_regulation_list) {
        this.invite_regulation_list = invite_regulation_list;
    }

    public String getShare_download_link() {
        return share_download_link;
    }

    public void setShare_download_link(String share_download_link) {
        this.share_download_link = share_download_link;
    }

    /**
     * The JSON key comes from the annotation, so renaming the Java field leaves the key unchanged.
     */
    @SerializedName("doctor_invite_doctor_ad")
    private String doctorInviteDoctorAd;
    @SerializedName("doctor_invite_user_ad")
    private String doctorInviteUserAd;

    /**
     * Declared as List; Gson creates an ArrayList when it fills such a field.
     */
    @SerializedName("doctor_invite_rule")
    private List<String> doctorInviteRule;
    @SerializedName("user_invite_rule")
    private List<String> userInviteRule;
    @SerializedName("user_invite_user_ad")
    private String userInviteUserAd;

    public String getDoctorInviteDoctorAd() {
        return doctorInviteDoctorAd;
    }

    public void setDoctorInviteDoctorAd(String doctorInviteDoctorAd) {
        this.doctorInviteDoctorAd = doctorInviteDoctorAd;
    }

    public List<String> getDoctorInviteRule() {
        return doctorInviteRule;
    }

    public void setDoctorInviteRule(List<String> doctorInviteRule) {
        this.doctorInviteRule = doctorInviteRule;
    }

    public String getDoctorInviteUserAd() {
        return doctorInviteUserAd;
    }

    public void setDoctorInviteUserAd(String doctorInviteUserAd) {
        this.doctorInviteUserAd = doctorInviteUserAd;
    }

    public List<String> getUserInviteRule() {
        return userInviteRule;
    }

    public void setUserInviteRule(List<String> userInviteRule) {
        this.userInviteRule = userInviteRule;
    }

    public String getUserInviteUserAd() {
        return userInviteUserAd;
    }

    public void setUserInviteUserAd(String userInviteUserAd) {
        this.userInviteUserAd = userInviteUserAd;
    }

    public String getCs_user_code() {
        return cs_user_code;
    }

    public void setCs_user_code(String cs_user_code) {
        this.cs_user_code = cs_user_code;
    }
}
