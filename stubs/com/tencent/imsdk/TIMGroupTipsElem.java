// Stand-in for Tencent IM SDK 5.x (see TIMManager): a group tip (who joined, quit, was muted),
// with the profiles of the users it names.
package com.tencent.imsdk;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TIMGroupTipsElem extends TIMElem {

    private final TIMGroupTipsType type;
    private final List<String> users = new ArrayList<>();
    private final Map<String, TIMUserProfile> profiles = new HashMap<>();
    private final List<TIMGroupTipsElemMemberInfo> members = new ArrayList<>();

    TIMGroupTipsElem(JsonObject json) {
        type = TIMGroupTipsType.valueOf(json.get("tips_type").getAsString());
        for (JsonElement user : json.getAsJsonArray("users")) {
            users.add(user.getAsString());
        }
        for (Map.Entry<String, JsonElement> profile : json.getAsJsonObject("profiles").entrySet()) {
            profiles.put(profile.getKey(), new TIMUserProfile(profile.getValue().getAsJsonObject()));
        }
        for (JsonElement member : json.getAsJsonArray("members")) {
            members.add(new TIMGroupTipsElemMemberInfo(member.getAsJsonObject().get("shutup_time").getAsLong()));
        }
    }

    @Override
    public TIMElemType getType() {
        return TIMElemType.GroupTips;
    }

    public List<String> getUserList() {
        return users;
    }

    public TIMGroupTipsType getTipsType() {
        return type;
    }

    public List<TIMGroupTipsElemMemberInfo> getMemberInfoList() {
        return members;
    }

    public Map<String, TIMUserProfile> getChangedUserInfo() {
        return profiles;
    }
}
