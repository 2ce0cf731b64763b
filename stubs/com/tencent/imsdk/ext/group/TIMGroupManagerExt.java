// Stand-in for Tencent IM SDK 5.x (see com.tencent.imsdk.TIMManager): groups and their members,
// the chat rooms that the IM service (the app's server) holds.
package com.tencent.imsdk.ext.group;

import com.google.gson.JsonElement;
import com.tencent.imsdk.IMService;
import com.tencent.imsdk.TIMGroupMemberInfo;
import com.tencent.imsdk.TIMValueCallBack;

import java.util.ArrayList;
import java.util.List;

public class TIMGroupManagerExt {

    private static final TIMGroupManagerExt INSTANCE = new TIMGroupManagerExt();

    public static TIMGroupManagerExt getInstance() {
        return INSTANCE;
    }

    public void getGroupInfo(final List<String> groupIds, TIMValueCallBack<List<TIMGroupDetailInfo>> callBack) {
        IMService.run(callBack, () -> {
            List<TIMGroupDetailInfo> result = new ArrayList<>();
            // Unlike the SDK, which asks Tencent's IM servers, this makes one call to the app's IM
            // service with all ids joined by commas.
            for (JsonElement group : IMService.call("groups", "group_ids", String.join(",", groupIds)).getAsJsonArray()) {
                result.add(new TIMGroupDetailInfo(group.getAsJsonObject()));
            }
            return result;
        });
    }

    public void getGroupMembers(final String groupId, TIMValueCallBack<List<TIMGroupMemberInfo>> callBack) {
        IMService.run(callBack, () -> {
            List<TIMGroupMemberInfo> result = new ArrayList<>();
            for (JsonElement member : IMService.call("members", "group_id", groupId).getAsJsonArray()) {
                result.add(new TIMGroupMemberInfo(member.getAsJsonObject()));
            }
            return result;
        });
    }
}
