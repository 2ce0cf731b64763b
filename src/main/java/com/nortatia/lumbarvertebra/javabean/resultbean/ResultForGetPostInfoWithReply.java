/*
 * Decodes a post's comment list, collection flag, page URL, script code and reply count, adding
 * them to what BaseResultBean holds. toString renders the flag, URL, script and reply count.
 */
package com.nortatia.lumbarvertebra.javabean.resultbean;

import com.google.gson.annotations.SerializedName;
import com.nortatia.lumbarvertebra.javabean.CommentBean;

import java.util.List;

public class ResultForGetPostInfoWithReply extends BaseResultBean
{
	@SerializedName("comment_list")
	private List<CommentBean> commentList;
	@SerializedName("has_collect")
	private boolean hasCollect;
	@SerializedName("post_url")
	private String postUrl;
	/**
	 * Public with no getter or setter, so callers read and write jsCode directly.
	 */
	@SerializedName("js_code")
	public String jsCode;
	/**
	 * The reply count arrives and stays as a string, so callers must parse it before doing
	 * arithmetic on it.
	 */
	@SerializedName("reply_num")
	private String replyNum;

	public void setCommentList(List<CommentBean> commentList)
	{
		this.commentList = commentList;
	}

	public List<CommentBean> getCommentList()
	{
		return commentList;
	}

	public void setHasCollect(boolean hasCollect)
	{
		this.hasCollect = hasCollect;
	}

	public boolean getHasCollect()
	{
		return hasCollect;
	}

	public void setPostUrl(String postUrl)
	{
		this.postUrl = postUrl;
	}

	public String getPostUrl()
	{
		return postUrl;
	}

	public void setReplyNum(String replyNum)
	{
		this.replyNum = replyNum;
	}

	public String getReplyNum()
	{
		return replyNum;
	}

	/**
	 * Leaves commentList out of the output, so even a long comment list adds nothing to the
	 * string.
	 */
	@Override
	public String toString()
	{
		return "ResultForGetPostInfoWithReply{" +
				"" +
				", hasCollect=" + hasCollect +
				", postUrl='" + postUrl + '\'' +
				", jsCode='" + jsCode + '\'' +
				", replyNum='" + replyNum + '\'' +
				'}';
	}
}
