/*
 * Bundles one dynamic post with its list of replies. When the review of the post was rejected, the
 * response can also carry a separate reject_record entry. Gson fills all three fields, and callers
 * read them through the getters.
 */
package com.nortatia.lumbarvertebra.javabean.resultbean;

import com.google.gson.annotations.SerializedName;
import com.nortatia.lumbarvertebra.javabean.DynamicBean;
import com.nortatia.lumbarvertebra.javabean.ReplyBean;

import java.util.List;

public class ResultForGetDynamicInfoWithReplyBean
{
	@SerializedName("dynamic_info")
	private DynamicBean dynamicInfo;
	@SerializedName("reply_list")
	private List<ReplyBean> replyList;
	/*审核拒绝时*/
	private DynamicBean reject_record;

	public void setDynamicInfo(DynamicBean dynamicInfo)
	{
		this.dynamicInfo = dynamicInfo;
	}

	public DynamicBean getDynamicInfo()
	{
		return dynamicInfo;
	}

	public void setReplyList(List<ReplyBean> replyList)
	{
		this.replyList = replyList;
	}

	public List<ReplyBean> getReplyList()
	{
		return replyList;
	}

	/**
	 * This field has no SerializedName, so Gson fills it from the key reject_record, which matches
	 * the field name. It stays null unless the response carries that key.
	 */
	public DynamicBean getReject_record()
	{
		return reject_record;
	}

	public void setReject_record(DynamicBean reject_record)
	{
		this.reject_record = reject_record;
	}
}
