// Stand-in for Tencent IM SDK 5.x (see TIMManager): a user's IM profile (the app's user).
package com.tencent.imsdk;

import com.google.gson.JsonObject;

public class TIMUserProfile {

    private final String identifier;
    private final String nickName;
    private final String faceUrl;

    TIMUserProfile(JsonObject json) {
        identifier = json.get("identifier").getAsString();
        nickName = json.get("nickname").getAsString();
        faceUrl = json.get("face_url").getAsString();
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getNickName() {
        return nickName;
    }

    public String getFaceUrl() {
        return faceUrl;
    }
}
