package com.nortatia.lumbarvertebra.javabean;

/**
 * A chat room as the IM lookup describes it ("chatroom_meta"): the same data as a ChatRoomBean.
 */
public class ChatroomMeta extends ChatRoomBean {
}
