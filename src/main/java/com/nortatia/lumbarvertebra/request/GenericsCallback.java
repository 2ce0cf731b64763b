package com.nortatia.lumbarvertebra.request;

import com.google.gson.Gson;
import com.zhy.http.okhttp.callback.Callback;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Response;

/**
 * Turns the server's JSON body into the bean named by the subclass's type argument
 * (new GenericsCallback&lt;RootResultBean&lt;X&gt;&gt;() {...}). A body that is no such JSON
 * throws, so the request ends in onError.
 */
public abstract class GenericsCallback<T> extends Callback<T> {

    @Override
    public T parseNetworkResponse(Response response) throws Exception {
        return new Gson().fromJson(response.body().string(), getResponseType(getClass(), GenericsCallback.class));
    }

    /**
     * The type argument given to base by cls or one of its superclasses.
     */
    static Type getResponseType(Class<?> cls, Class<?> base) {
        while (cls != null && cls.getSuperclass() != base) {
            cls = cls.getSuperclass();
        }
        if (cls == null || !(cls.getGenericSuperclass() instanceof ParameterizedType)) {
            throw new IllegalStateException("Missing type argument of " + base.getSimpleName());
        }
        return ((ParameterizedType) cls.getGenericSuperclass()).getActualTypeArguments()[0];
    }
}
