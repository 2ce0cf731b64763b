/*
 * Abstract okhttp callback that parses the whole response body with Gson into a RootResultBean of
 * ResultForFinishOnceTrainAndShare, leaving result handling to subclasses.
 */
package com.nortatia.lumbarvertebra.javabean.resultbean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

public abstract class ResultForFinishOnceTrainAndShareCallback extends Callback<RootResultBean<ResultForFinishOnceTrainAndShare>> {
    @Override
    public RootResultBean<ResultForFinishOnceTrainAndShare> parseNetworkResponse(Response response) throws Exception {

        // The body can be read only once, so it is consumed here.
        String result = response.body().string();
        return new Gson().fromJson(result, new TypeToken<RootResultBean<ResultForFinishOnceTrainAndShare>>() {
        }.getType());
    }
}
