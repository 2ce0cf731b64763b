// Stand-in for okhttputils (com.zhy.http.okhttp): a GET request; the params go into the query.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import okhttp3.HttpUrl;
import okhttp3.Request;

import java.util.Map;

public class GetBuilder extends OkHttpRequestBuilder<GetBuilder> {

    @Override
    public RequestCall build() {
        return new RequestCall(tag) {
            @Override
            protected Request.Builder newRequest() {
                // A null url throws here, in newRequest; okhttputils already throws for it in
                // build().
                HttpUrl parsed = url == null ? null : HttpUrl.parse(url);
                if (parsed == null) throw new IllegalArgumentException("unexpected url: " + url);
                HttpUrl.Builder urlBuilder = parsed.newBuilder();
                for (Map.Entry<String, String> e : params.entrySet()) {
                    urlBuilder.addQueryParameter(e.getKey(), e.getValue());
                }
                Request.Builder builder = new Request.Builder().url(urlBuilder.build());
                for (Map.Entry<String, String> e : headers.entrySet()) builder.addHeader(e.getKey(), e.getValue());
                return builder;
            }
        };
    }
}
