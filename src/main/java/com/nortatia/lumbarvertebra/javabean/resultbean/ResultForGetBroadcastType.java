/*
 * Holds the room_type_list array of strings, mapped onto roomTypeList by SerializedName; null when
 * the key is absent.
 */
package com.nortatia.lumbarvertebra.javabean.resultbean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ResultForGetBroadcastType {


    @SerializedName("room_type_list")
    private List<String> roomTypeList;

    public void setRoomTypeList(List<String> roomTypeList) {
        this.roomTypeList = roomTypeList;
    }

    public List<String> getRoomTypeList() {
        return roomTypeList;
    }
}
