/*
 * Groups the app's enums, most of which carry Gson SerializedName values so JSON strings map to
 * and from constants. Sex also turns loose input values into a constant, and turns a constant back
 * into a display label.
 */
package com.nortatia.lumbarvertebra.common;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

/**
 * 枚举
 */

public class EnumData {
    /**
     * Gson reads and writes Sex as male, female or unknown, and leaves the field null for any
     * other JSON string.
     */
    public enum Sex {

        @SerializedName("male")MALE,
        @SerializedName("female")FEMALE,
        @SerializedName("unknown")UNKNOWN;

        /**
         * Accepts three spellings for each sex: the Chinese character, a digit where 1 means male
         * and 0 female, or the English word. Matching is exact and case-sensitive, and
         * TextUtils.equals handles null, so null, "Male" or "2" all return UNKNOWN.
         */
        public static Sex getSexByValue(String value) {
            if (TextUtils.equals(value, "男") || TextUtils.equals(value, "1") || TextUtils.equals(value, "male")) {
                return MALE;
            } else if (TextUtils.equals(value, "女") || TextUtils.equals(value, "0") || TextUtils.equals(value, "female")) {
                return FEMALE;
            } else {
                return UNKNOWN;
            }
        }

        /**
         * Every value other than FEMALE, including UNKNOWN and null, returns the same label as
         * MALE.
         */
        public static String getSexStr(Sex sex){
            if(sex == MALE){
                return "男";
            }else if(sex == FEMALE){
                return "女";
            }else {
                return "男";
            }
        }
    }

    /**
     * The JSON values for these titles are Chinese strings, unlike the English or uppercase values
     * used by most other enums here.
     */
    public enum UserTitle {
        @SerializedName("病友")SICK_FRIEND,
        @SerializedName("专家")EXPERT,
        @SerializedName("管理员")ADMIN
    }

    public enum Operate{
        @SerializedName("add")ADD,
        @SerializedName("delete")DELETE
    }

    public enum Role{
        @SerializedName("root")ROOT,
        @SerializedName("admin")ADMIN,
        @SerializedName("common")COMMON
    }

    public enum InquiryState{
        @SerializedName("edit")EDIT,//未发布
        @SerializedName("no_judge")NO_JUDGE,//已发布未判定
        @SerializedName("has_judge")HAS_JUDGE;//已判定
    }

    public enum FSMState{
        @SerializedName("wait_verify")WAIT_VERIFY,//待审核
        @SerializedName("diagnosis_underway")DIAGNOSIS_UNDERWAY,//进行中
        @SerializedName("abandon")ABANDON,//放弃
        @SerializedName("judge_unfinished")JUDGE_UNFINISHED,
        @SerializedName("public")PUBLIC,//已结束/公开
        @SerializedName("rejected")REJECTED;//审核不通过
    }

    public enum MediaType{
        @SerializedName("image")IMAGE,
        @SerializedName("gif")GIF,
        @SerializedName("video")VIDEO
    }

    public enum CommentType{
        @SerializedName("case_reply")CASE_REPLY,
        @SerializedName("dynamic_reply")DYNAMIC_REPLY,
        @SerializedName("document_reply")DOCUMENT_REPLY
    }

    public enum ArticleType{
        @SerializedName("doctorDOC")DOCTOR_DOC,//医生文章
        @SerializedName("lumbarDOC")LUMBAR_DOC,//腰部文章源
        @SerializedName("friendDOC")FRIEND_DOC,//病友文章
        @SerializedName("other")OTHER//其他
    }

    /**
     * There is no SerializedName here, so Gson uses the constant names MED_IMAGE and FORUM as the
     * JSON strings.
     */
    public enum PostType{
        MED_IMAGE,FORUM
    }

    public enum MessageType{
        @SerializedName("reply")REPLY
    }

    public enum PicType{
        @SerializedName("user")USER,//头像
        @SerializedName("medical")MEDICAL,//影像
        @SerializedName("forum")FORUM,//论坛
        @SerializedName("other")OTHER,//其他
        @SerializedName("document")DOCUMENT,//文章
        @SerializedName("dynamic")DYNAMIC//动态

    }

    public enum VerifyCodeUsage{
        @SerializedName("register")REGISTER,
        @SerializedName("login")LOGIN,
        @SerializedName("bind")BIND,
        @SerializedName("resetpwd")RESETPWD
    }

    public enum SearchType{
        @SerializedName("post")POST,
        @SerializedName("user")USER,
        @SerializedName("dynamic")DYNAMIC,
        @SerializedName("case")CASE,
        @SerializedName("plan")PLAN
    }

    public enum InquiryImgType{
        @SerializedName("total")TOTAL,
        @SerializedName("hori")HORI,
        @SerializedName("corona")CORONA,
        @SerializedName("sagi")SAGI
    }

    /**
     * The serialized names equal the constant names, so the JSON strings are uppercase.
     */
    public enum CashStatus{
        @SerializedName("WAITING")WAITING,
        @SerializedName("VERIFY_OK")VERIFY_OK,
        @SerializedName("VERIFY_FAIL")VERIFY_FAIL
    }
}
