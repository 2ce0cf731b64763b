// Stand-in for OPPO push (com.coloros.mcssdk): results of push service calls.
package com.coloros.mcssdk.callback;

import com.coloros.mcssdk.mode.SubscribeResult;

import java.util.List;

public interface PushCallback {
    void onRegister(int code, String registerId);

    void onUnRegister(int code);

    void onGetPushStatus(int code, int status);

    void onSetPushTime(int code, String time);

    void onGetNotificationStatus(int code, int status);

    void onSetAliases(int code, List<SubscribeResult> results);

    void onUnsetAliases(int code, List<SubscribeResult> results);

    void onSetUserAccounts(int code, List<SubscribeResult> results);

    void onUnsetUserAccounts(int code, List<SubscribeResult> results);

    void onGetUserAccounts(int code, List<SubscribeResult> results);

    void onSetTags(int code, List<SubscribeResult> results);

    void onUnsetTags(int code, List<SubscribeResult> results);

    void onGetTags(int code, List<SubscribeResult> results);
}
