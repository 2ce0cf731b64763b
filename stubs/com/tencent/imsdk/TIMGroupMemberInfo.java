// Stand-in for Tencent IM SDK 5.x (see TIMManager): a member of a group, as the IM service lists it.
package com.tencent.imsdk;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

public class TIMGroupMemberInfo {

    private final JsonObject json;

    public TIMGroupMemberInfo(JsonObject json) {
        this.json = json;
    }

    public String getUser() {
        return json.get("user").getAsString();
    }

    public long getJoinTime() {
        return json.get("join_time").getAsLong();
    }

    public int getRole() {
        return json.get("role").getAsInt();
    }

    public String getNameCard() {
        return json.get("name_card").getAsString();
    }

    public Map<String, byte[]> getCustomInfo() {
        return new HashMap<>();
    }

    /** Seconds left of a mute, 0 when the member may speak. */
    public long getSilenceSeconds() {
        return json.get("silence_seconds").getAsLong();
    }
}
