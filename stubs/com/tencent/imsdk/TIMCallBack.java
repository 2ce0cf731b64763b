// Stand-in for Tencent IM SDK 5.x (see TIMManager): how a call without a result ended.
package com.tencent.imsdk;

public interface TIMCallBack {

    void onError(int code, String desc);

    void onSuccess();
}
