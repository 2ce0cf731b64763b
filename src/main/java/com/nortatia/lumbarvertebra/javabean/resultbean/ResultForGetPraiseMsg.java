/*
 * Holds the msg_info_list array as MsgInfoList items. Gson fills it and leaves null when the key
 * is absent.
 */
package com.nortatia.lumbarvertebra.javabean.resultbean;

import com.google.gson.annotations.SerializedName;
import com.nortatia.lumbarvertebra.javabean.MsgInfoList;

import java.util.List;

public class ResultForGetPraiseMsg
{
	@SerializedName("msg_info_list")
	private List<MsgInfoList> msgInfoList;

	public void setMsgInfoList(List<MsgInfoList> msgInfoList)
	{
		this.msgInfoList = msgInfoList;
	}

	public List<MsgInfoList> getMsgInfoList()
	{
		return msgInfoList;
	}

}
