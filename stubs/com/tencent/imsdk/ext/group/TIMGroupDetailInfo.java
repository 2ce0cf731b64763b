// Stand-in for Tencent IM SDK 5.x (see com.tencent.imsdk.TIMManager): a group's details.
package com.tencent.imsdk.ext.group;

import com.google.gson.JsonObject;

public class TIMGroupDetailInfo {

    private final JsonObject json;

    TIMGroupDetailInfo(JsonObject json) {
        this.json = json;
    }

    public String getGroupId() {
        return json.get("group_id").getAsString();
    }

    public long getMemberNum() {
        return json.get("member_num").getAsLong();
    }
}
