package com.nortatia.lumbarvertebra.request;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Like GenericsCallback, the JSON body becomes the bean named by the subclass's type argument;
 * onResponse hands it to onSuccess. A transport failure ends in onError, a body that does not
 * parse in onError and then onParser.
 */
public abstract class XHttpCallback<T> extends Callback<T> {

    private static final String TAG = "XHttpCallback";

    @Override
    public T parseNetworkResponse(Response response) throws Exception {
        return new Gson().fromJson(response.body().string(), GenericsCallback.getResponseType(getClass(), XHttpCallback.class));
    }

    @Override
    public void onError(Call call, Exception e) {
        Log.e(TAG, "request failed", e);
        if (e instanceof JsonParseException) {
            onParser(e);
        }
    }

    /**
     * The answer came but is not the JSON the caller expects.
     */
    public void onParser(Exception e) {
        Log.e(TAG, "cannot parse the answer", e);
    }

    @Override
    public void onResponse(T response) {
        onSuccess(response);
    }

    public abstract void onSuccess(T response);
}
