/*
 * Keeps one Retrofit instance for the app server, built lazily, together with the Gson converters
 * it uses. getShenyaoClient builds the instance on its first call and returns that same object
 * afterwards. GsonConverterFactory turns each response body into the declared type with the
 * customized Gson, and each @Body argument into a UTF-8 JSON body.
 */
package com.nortatia.lumbarvertebra.utils.network;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.nortatia.lumbarvertebra.common.Common;
import com.nortatia.lumbarvertebra.model.media.GenericApiResponse;
import com.nortatia.lumbarvertebra.model.media.GenericApiResponseDeserializer;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Builds the Retrofit client of the app server on the app's shared OkHttpClient (its cookies carry
 * the login). Replies are read with Gson, GenericApiResponse through GenericApiResponseDeserializer.
 */
public class ApiClient {

    /**
     * Built once and kept for the life of the process; later changes to the client OkHttpUtils
     * returns do not reach it.
     */
    private static Retrofit sShenyaoClient;

    /**
     * synchronized so two threads making the first call cannot build two instances.
     */
    public static synchronized Retrofit getShenyaoClient() {
        if (sShenyaoClient == null) {
            // Unlike registerTypeAdapter, registerTypeHierarchyAdapter also covers the
            // parameterized forms ApiService declares, such as
            // GenericApiResponse<List<VideoItem>>.
            Gson gson = new GsonBuilder()
                    .registerTypeHierarchyAdapter(GenericApiResponse.class, new GenericApiResponseDeserializer())
                    .create();
            // Retrofit rejects a base URL whose path does not end in '/'; the relative paths in
            // ApiService are resolved against it.
            sShenyaoClient = new Retrofit.Builder()
                    .baseUrl(Common.HOST)
                    .client(OkHttpUtils.getInstance().getOkHttpClient())
                    .addConverterFactory(new GsonConverterFactory(gson))
                    .build();
        }
        return sShenyaoClient;
    }

    /**
     * JSON request and response bodies through Gson.
     */
    private static class GsonConverterFactory extends Converter.Factory {
        /**
         * The content type of every request body this factory makes.
         */
        private static final MediaType JSON = MediaType.parse("application/json; charset=UTF-8");
        private final Gson gson;

        GsonConverterFactory(Gson gson) {
            this.gson = gson;
        }

        @Override
        public Converter<ResponseBody, ?> responseBodyConverter(final Type type, Annotation[] annotations, Retrofit retrofit) {
            // The converter accepts any type, so it is the only one Retrofit needs; Gson returns
            // null for an empty body.
            return new Converter<ResponseBody, Object>() {
                @Override
                public Object convert(ResponseBody value) throws IOException {
                    try {
                        return gson.fromJson(value.charStream(), type);
                    } finally {
                        // Closed in finally, so the response is released even when parsing throws.
                        value.close();
                    }
                }
            };
        }

        @Override
        public Converter<?, RequestBody> requestBodyConverter(final Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
            return new Converter<Object, RequestBody>() {
                @Override
                public RequestBody convert(Object value) {
                    // Serialized with the declared parameter type rather than the value's runtime
                    // class.
                    return RequestBody.create(JSON, gson.toJson(value, type));
                }
            };
        }
    }
}
