/*
 * Mirrors a room's JSON with one text field per key. No field has @SerializedName, so each field
 * name must match the server's key exactly. Some fields have setters for local edits, and the
 * others are filled only when Gson reads the JSON. Being Serializable, every field goes along when
 * the object is passed, joined and unReadMessageCount included.
 */
package com.nortatia.lumbarvertebra.javabean;

import java.io.Serializable;

/**
 * A broadcast (live) room as get_broadcast_room_list and get_room_info send it. Times are epoch
 * times as text, has_apply is "true" once the user applied, status is "open" or "wait".
 * Serializable: the room lists hand it to OnLineLiveDetailActivity under "roomInfo".
 */
public class RoomBean implements Serializable {

    /**
     * The room's id has no setter, so it comes only from the JSON.
     */
    private String room_id;
    private String room_name;
    private String room_desc;
    private String speaker_id;
    private String speaker_name;
    private String speaker_desc;
    /**
     * begin_time and end_time are text, so they must be parsed to numbers before they are compared
     * or formatted.
     */
    private String begin_time;
    private String end_time;
    private String classify;
    private String image;
    /**
     * maxusers, price and apply_num are numbers sent as text, so parse them before doing
     * arithmetic.
     */
    private String maxusers;
    private String price;
    private String status;
    /**
     * Compare has_apply as text; when the key is missing it stays null.
     */
    private String has_apply;
    private String apply_num;
    /**
     * Whether the user joined the room's chat, and its unread message count there.
     */
    private boolean joined;
    /**
     * With no setter here, these two keep their Java defaults, false and 0, unless the JSON
     * carries keys of the same names.
     */
    private int unReadMessageCount;

    public String getRoom_id() {
        return room_id;
    }

    public String getRoom_name() {
        return room_name;
    }

    public void setRoom_name(String room_name) {
        this.room_name = room_name;
    }

    public String getRoom_desc() {
        return room_desc;
    }

    public void setRoom_desc(String room_desc) {
        this.room_desc = room_desc;
    }

    public String getSpeaker_id() {
        return speaker_id;
    }

    public String getSpeaker_name() {
        return speaker_name;
    }

    public void setSpeaker_name(String speaker_name) {
        this.speaker_name = speaker_name;
    }

    public String getSpeaker_desc() {
        return speaker_desc;
    }

    public void setSpeaker_desc(String speaker_desc) {
        this.speaker_desc = speaker_desc;
    }

    public String getBegin_time() {
        return begin_time;
    }

    public void setBegin_time(String begin_time) {
        this.begin_time = begin_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getClassify() {
        return classify;
    }

    public void setClassify(String classify) {
        this.classify = classify;
    }

    public String getImage() {
        return image;
    }

    public String getMaxusers() {
        return maxusers;
    }

    public void setMaxusers(String maxusers) {
        this.maxusers = maxusers;
    }

    public String getPrice() {
        return price;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getHas_apply() {
        return has_apply;
    }

    public void setHas_apply(String has_apply) {
        this.has_apply = has_apply;
    }

    public String getApply_num() {
        return apply_num;
    }

    public boolean isJoined() {
        return joined;
    }

    public int getUnReadMessageCount() {
        return unReadMessageCount;
    }
}
