/*
 * Holds a single RoomBean read from the "room_info" key. getRoomInfo returns null if the response
 * had no such key.
 */
package com.nortatia.lumbarvertebra.javabean.resultbean;

import com.google.gson.annotations.SerializedName;
import com.nortatia.lumbarvertebra.javabean.RoomBean;

public class ResultForGetRoomInfoBean {

    @SerializedName("room_info")
    private RoomBean roomInfo;

    public void setRoomInfo(RoomBean roomInfo) {
        this.roomInfo = roomInfo;
    }

    public RoomBean getRoomInfo() {
        return roomInfo;
    }

}
