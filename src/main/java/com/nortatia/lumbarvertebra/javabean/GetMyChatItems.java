/*
 * Holds a chat-room list and the two counts has_joined_groups_num and max_join_groups_num. The
 * fields are package-visible with plain accessors, and the class has no parsing or parcel logic.
 */
package com.nortatia.lumbarvertebra.javabean;

import java.util.ArrayList;

public class GetMyChatItems {

	ArrayList<ChatroomsMetaEntity> chat_list;
	/**
	 * The counts are ints and stay 0 until set.
	 */
	int has_joined_groups_num;
	int max_join_groups_num;
	
	public ArrayList<ChatroomsMetaEntity> getChat_list() {
		return chat_list;
	}
	public void setChat_list(ArrayList<ChatroomsMetaEntity> chat_list) {
		this.chat_list = chat_list;
	}
	public int getHas_joined_groups_num() {
		return has_joined_groups_num;
	}
	public void setHas_joined_groups_num(int has_joined_groups_num) {
		this.has_joined_groups_num = has_joined_groups_num;
	}
	public int getMax_join_groups_num() {
		return max_join_groups_num;
	}
	public void setMax_join_groups_num(int max_join_groups_num) {
		this.max_join_groups_num = max_join_groups_num;
	}
}
