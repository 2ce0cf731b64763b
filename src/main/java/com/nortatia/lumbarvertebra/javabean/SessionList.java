/*
 * Maps the session_list JSON key onto sessiion_list, a list of Session objects; Gson leaves it
 * null when the key is missing.
 */
package com.nortatia.lumbarvertebra.javabean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SessionList {
    @SerializedName("session_list")
    private List<Session> sessiion_list;

    public List<Session> getSessiion_list() {
        return sessiion_list;
    }

    public void setSessiion_list(List<Session> sessiion_list) {
        this.sessiion_list = sessiion_list;
    }
}
