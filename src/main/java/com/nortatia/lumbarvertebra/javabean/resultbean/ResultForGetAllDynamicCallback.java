/*
 * Abstract okhttp callback that parses the response body with Gson into a RootResultBean of
 * ResultForGetAllDynamicBean; subclasses handle the parsed value.
 */
package com.nortatia.lumbarvertebra.javabean.resultbean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

public abstract class ResultForGetAllDynamicCallback extends Callback<RootResultBean<ResultForGetAllDynamicBean>> {

    @Override
    public RootResultBean<ResultForGetAllDynamicBean> parseNetworkResponse(Response response) throws Exception {
        String dynamicsBeens = response.body().string();
        // The TypeToken subclass keeps the nested generic type that a plain class literal would
        // lose.
        return new Gson().fromJson(dynamicsBeens, new TypeToken<RootResultBean<ResultForGetAllDynamicBean>>() {
        }.getType());
    }
}
