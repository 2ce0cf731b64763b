// Stand-in for Tencent IM SDK 5.x (see TIMManager): users' profiles, from the IM service, kept in
// a cache as the SDK keeps them; this app has no IM friends.
package com.tencent.imsdk;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TIMFriendshipManager {

    private static final TIMFriendshipManager INSTANCE = new TIMFriendshipManager();
    private final Map<String, TIMUserProfile> profiles = new ConcurrentHashMap<>();

    public static TIMFriendshipManager getInstance() {
        return INSTANCE;
    }

    /** The cached profile, or null before the user was seen. */
    public TIMUserProfile queryUserProfile(String identifier) {
        return identifier == null ? null : profiles.get(identifier);
    }

    public void getUsersProfile(final List<String> identifiers, boolean forceUpdate, TIMValueCallBack<List<TIMUserProfile>> callBack) {
        IMService.run(callBack, () -> {
            List<TIMUserProfile> result = new ArrayList<>();
            for (JsonElement profile : IMService.call("profiles", "users", String.join(",", identifiers)).getAsJsonArray()) {
                result.add(cache(profile.getAsJsonObject()));
            }
            return result;
        });
    }

    /** The friend entry of a user: none, the app keeps no IM friends. */
    public Object queryFriend(String identifier) {
        return null;
    }

    TIMUserProfile cache(JsonObject json) {
        TIMUserProfile profile = new TIMUserProfile(json);
        profiles.put(profile.getIdentifier(), profile);
        return profile;
    }
}
