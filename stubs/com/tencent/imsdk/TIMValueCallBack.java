// Stand-in for Tencent IM SDK 5.x (see TIMManager): how a call with a result ended.
package com.tencent.imsdk;

public interface TIMValueCallBack<T> {

    void onError(int code, String desc);

    void onSuccess(T result);
}
