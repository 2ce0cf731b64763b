package com.nortatia.lumbarvertebra.javabean;

import java.util.List;

/**
 * Result of get_broadcast_room_list: the rooms under "room_list".
 */
public class RoomListBean {

    private List<RoomBean> room_list;

    public List<RoomBean> getRoom_list() {
        return room_list;
    }
}
