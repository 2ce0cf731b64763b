// Stand-in for the old Easemob chat SDK 2.x (com.easemob): the chat server is not here, so the
// blacklist cannot be changed and the call throws.
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

public class EMContactManager {

    private static final EMContactManager INSTANCE = new EMContactManager();

    public static EMContactManager getInstance() {
        return INSTANCE;
    }

    public void addUserToBlackList(String username, boolean both) throws EaseMobException {
        throw new EaseMobException("chat server not available");
    }
}
