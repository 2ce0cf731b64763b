/*
 * Holds one post together with the replies to it as Gson parses them: the main post, a remaining
 * count, separate doctor and user reply lists, a JudgeMeta and the replying doctor's id. Unlike
 * the model classes it does not implement Serializable, so it cannot be put into an Intent as it
 * is.
 */
package com.nortatia.lumbarvertebra.model.dto;

import com.google.gson.annotations.SerializedName;
import com.nortatia.lumbarvertebra.model.JudgeMeta;
import com.nortatia.lumbarvertebra.javabean.PostInfo;

import java.util.ArrayList;

public class MedPostInfoWithReply {

    @SerializedName("post_info")
    private PostInfo postInfo;
    /**
     * Stays 0 when remain_count is absent from the JSON.
     */
    @SerializedName("remain_count")
    private int remainCount;
    /**
     * JSON key d_post_info_list maps to docPostInfo; null, not empty, when the key is missing.
     */
    @SerializedName("d_post_info_list")
    private ArrayList<PostInfo> docPostInfo;
    /**
     * JSON key u_post_info_list maps to userPostInfo; like docPostInfo, null when absent.
     */
    @SerializedName("u_post_info_list")
    private ArrayList<PostInfo> userPostInfo;
    @SerializedName("judge_meta")
    private JudgeMeta judgeMeta;
    /**
     * Replying doctor's id from JSON key reply_doctor_id.
     */
    @SerializedName("reply_doctor_id")
    private String replyDoctorId;

    public PostInfo getPostInfo() {
        return postInfo;
    }

    public void setPostInfo(PostInfo postInfo) {
        this.postInfo = postInfo;
    }

    public int getRemainCount() {
        return remainCount;
    }

    public void setRemainCount(int remainCount) {
        this.remainCount = remainCount;
    }

    public ArrayList<PostInfo> getDocPostInfo() {
        return docPostInfo;
    }

    public void setDocPostInfo(ArrayList<PostInfo> docPostInfo) {
        this.docPostInfo = docPostInfo;
    }

    public ArrayList<PostInfo> getUserPostInfo() {
        return userPostInfo;
    }

    public void setUserPostInfo(ArrayList<PostInfo> userPostInfo) {
        this.userPostInfo = userPostInfo;
    }

    public JudgeMeta getJudgeMeta() {
        return judgeMeta;
    }

    public void setJudgeMeta(JudgeMeta judgeMeta) {
        this.judgeMeta = judgeMeta;
    }

    public String getReplyDoctorId() {
        return replyDoctorId;
    }

    public void setReplyDoctorId(String replyDoctorId) {
        this.replyDoctorId = replyDoctorId;
    }
}
