// Stand-in for the old Easemob chat SDK 2.x (com.easemob), which no registry serves: the result of
// an asynchronous chat call (login).
package com.easemob;

public interface EMCallBack {
    void onSuccess();

    void onError(int code, String message);

    void onProgress(int progress, String status);
}
