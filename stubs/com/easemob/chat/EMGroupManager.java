// Stand-in for the old Easemob chat SDK 2.x (com.easemob): the chat server is not here, so a
// group's block list cannot be fetched and the call throws.
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.List;

public class EMGroupManager {

    private static final EMGroupManager INSTANCE = new EMGroupManager();

    public static EMGroupManager getInstance() {
        return INSTANCE;
    }

    public List<String> getBlockedUsers(String groupId) throws EaseMobException {
        throw new EaseMobException("chat server not available");
    }
}
