/*
 * Decodes one chatroom entry: its begin and end times and its ChatroomMeta. The times stay as the
 * strings the server sent, with no parsing and no check that begin comes before end.
 */
package com.nortatia.lumbarvertebra.javabean.resultbean;

import com.google.gson.annotations.SerializedName;
import com.nortatia.lumbarvertebra.javabean.ChatroomMeta;

public class ResultForGetChatroomsFromImBean
{
	@SerializedName("begin_time")
	private String beginTime;
	/**
	 * Gson decodes this nested object into ChatroomMeta; it is null when the key is absent.
	 */
	@SerializedName("chatroom_meta")
	private ChatroomMeta chatroomMeta;
	@SerializedName("end_time")
	private String endTime;

	public void setBeginTime(String beginTime)
	{
		this.beginTime = beginTime;
	}

	public String getBeginTime()
	{
		return beginTime;
	}

	public void setChatroomMeta(ChatroomMeta chatroomMeta)
	{
		this.chatroomMeta = chatroomMeta;
	}

	public ChatroomMeta getChatroomMeta()
	{
		return chatroomMeta;
	}

	public void setEndTime(String endTime)
	{
		this.endTime = endTime;
	}

	public String getEndTime()
	{
		return endTime;
	}
}
