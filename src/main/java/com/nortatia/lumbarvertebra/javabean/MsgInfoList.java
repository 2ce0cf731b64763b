/*
 * Gson target for one consultation message entry. It groups the author's UserMeta, the MsgMeta
 * with the message body and counters, the list of users who praised it, and a total praise count.
 * Each field is read from the snake_case JSON key named in its @SerializedName.
 */
package com.nortatia.lumbarvertebra.javabean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 咨询消息实体
 */
public class MsgInfoList {

    @SerializedName("author_meta")
    private UserMeta authorMeta;

	public void setAuthorMeta(UserMeta authorMeta){
		this.authorMeta = authorMeta;
	}

	public UserMeta getAuthorMeta(){
		return this.authorMeta;
	}

    @SerializedName("msg_meta")
	private MsgMeta msgMeta;

	public void setMsgMeta(MsgMeta msgMeta){
		this.msgMeta = msgMeta;
	}

	public MsgMeta getMsgMeta(){
		return this.msgMeta;
	}

    @SerializedName("praise_user")
	private List<UserMeta> praiseUser;

	public void setPraiseUser(List<UserMeta> praiseUser){
		this.praiseUser = praiseUser;
	}

	public List<UserMeta> getPraiseUser(){
		return this.praiseUser;
	}

    @SerializedName("total_praise_num")
	private int totalPraiseNum;

	public void setTotalPraiseNum(int totalPraiseNum){
		this.totalPraiseNum = totalPraiseNum;
	}

	public int getTotalPraiseNum(){
		return this.totalPraiseNum;
	}

}
