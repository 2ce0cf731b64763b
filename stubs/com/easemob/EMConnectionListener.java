// Stand-in for the old Easemob chat SDK 2.x (com.easemob): connection state of the chat server.
package com.easemob;

public interface EMConnectionListener {
    void onConnected();

    void onDisconnected(int error);
}
