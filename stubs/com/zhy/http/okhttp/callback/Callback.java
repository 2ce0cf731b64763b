// Stand-in for okhttputils (com.zhy.http.okhttp, 2.x callback shape): parseNetworkResponse runs off the
// main thread; onResponse, onError and inProgress run on it.
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

public abstract class Callback<T> {

    public abstract T parseNetworkResponse(Response response) throws Exception;

    public abstract void onError(Call call, Exception e);

    public abstract void onResponse(T response);

    /** progress from 0 to 1. */
    public void inProgress(float progress) {
    }

    /** progress from 0 to 1 of total bytes (-1 when the length is unknown). */
    public void inProgress(float progress, long total) {
        inProgress(progress);
    }
}
