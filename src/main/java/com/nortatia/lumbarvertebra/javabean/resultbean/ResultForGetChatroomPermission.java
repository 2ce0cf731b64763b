/*
 * Holds a chatroom permission record that Gson decodes from JSON. The snake_case keys map through
 * SerializedName. The unannotated fields expires, mutex and permission match keys spelled the same
 * way.
 */
package com.nortatia.lumbarvertebra.javabean.resultbean;

import com.google.gson.annotations.SerializedName;

public class ResultForGetChatroomPermission
{
	/**
	 * The begin time is kept as a raw long. A missing key leaves it at 0, and the same holds for
	 * expires.
	 */
	@SerializedName("ban_begin_time")
	private long banBeginTime;
	private int expires;
	private String mutex;
	/**
	 * Gson stores the open_state value as the raw string the server sent, with no check on its
	 * values; a missing key leaves null.
	 */
	@SerializedName("open_state")
	private String openState; //聊天室是否对普通用户开放。
	private String permission; //聊天室权限，包括： * speak_in_chatroom：可以在聊天室中说话 这里的权限仅限于从头像点击进去在聊天室中说话
	@SerializedName("user_id")
	private String userId;

	public void setBanBeginTime(long banBeginTime)
	{
		this.banBeginTime = banBeginTime;
	}

	public long getBanBeginTime()
	{
		return banBeginTime;
	}

	public void setExpires(int expires)
	{
		this.expires = expires;
	}

	public int getExpires()
	{
		return expires;
	}

	public void setMutex(String mutex)
	{
		this.mutex = mutex;
	}

	public String getMutex()
	{
		return mutex;
	}

	public void setOpenState(String openState)
	{
		this.openState = openState;
	}

	public String getOpenState()
	{
		return openState;
	}

	public void setPermission(String permission)
	{
		this.permission = permission;
	}

	public String getPermission()
	{
		return permission;
	}

	public void setUserId(String userId)
	{
		this.userId = userId;
	}

	public String getUserId()
	{
		return userId;
	}
}
