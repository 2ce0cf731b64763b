/*
 * Abstract OkHttp callback that turns a response body into a RootResultBean of forum posts;
 * subclasses handle the parsed result.
 */
package com.nortatia.lumbarvertebra.javabean.resultbean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zhy.http.okhttp.callback.Callback;

import java.lang.reflect.Type;

import okhttp3.Response;

public abstract class ResultForGetPostListByForumCallback extends Callback<RootResultBean<ResultForGetPostListByForum>> {
    @Override
    public RootResultBean<ResultForGetPostListByForum> parseNetworkResponse(Response response) throws Exception {

        // The anonymous TypeToken subclass keeps the full generic type, which erasure would
        // otherwise drop. With it, Gson builds the nested bean rather than a map.
        Type type = new TypeToken<RootResultBean<ResultForGetPostListByForum>>() {
        }.getType();

        return new Gson().fromJson(response.body().string(), type);
    }
}
