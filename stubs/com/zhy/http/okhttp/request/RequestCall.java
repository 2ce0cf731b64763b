// Stand-in for okhttputils (com.zhy.http.okhttp): one built request. execute() sends it through the
// app's okhttp client, parses the answer off the main thread and hands the result or the failure
// to the callback on the main thread.
package com.zhy.http.okhttp.request;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okio.Timeout;

public abstract class RequestCall {

    private final Object tag;
    private long connTimeOut;
    private long readTimeOut;
    private long writeTimeOut;

    protected RequestCall(Object tag) {
        this.tag = tag;
    }

    /** The request without its tag; may throw when the url or a part is unusable. */
    protected abstract Request.Builder newRequest();

    public RequestCall connTimeOut(long millis) {
        connTimeOut = millis;
        return this;
    }

    public RequestCall readTimeOut(long millis) {
        readTimeOut = millis;
        return this;
    }

    public RequestCall writeTimeOut(long millis) {
        writeTimeOut = millis;
        return this;
    }

    public <T> void execute(final Callback<T> callback) {
        final OkHttpUtils utils = OkHttpUtils.getInstance();
        OkHttpClient client = utils.getOkHttpClient();
        if (connTimeOut > 0 || readTimeOut > 0 || writeTimeOut > 0) {
            OkHttpClient.Builder builder = client.newBuilder();
            if (connTimeOut > 0) builder.connectTimeout(connTimeOut, TimeUnit.MILLISECONDS);
            if (readTimeOut > 0) builder.readTimeout(readTimeOut, TimeUnit.MILLISECONDS);
            if (writeTimeOut > 0) builder.writeTimeout(writeTimeOut, TimeUnit.MILLISECONDS);
            client = builder.build();
        }
        Request request;
        try {
            request = newRequest().tag(tag).build();
        } catch (RuntimeException e) {
            // A url or body that cannot be built reaches onError on the main thread here. The
            // library throws it from execute to the caller instead.
            sendError(utils, callback, new UnsentCall(), e);
            return;
        }
        utils.log(request.method() + " " + request.url());
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sendError(utils, callback, call, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (call.isCanceled()) {
                        sendError(utils, callback, call, new IOException("Canceled"));
                    } else if (!response.isSuccessful()) {
                        sendError(utils, callback, call, new IOException("request failed, response code: " + response.code()));
                    } else if (callback != null) {
                        final T result = callback.parseNetworkResponse(response);
                        utils.getDelivery().post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onResponse(result);
                            }
                        });
                    }
                } catch (Exception e) {
                    sendError(utils, callback, call, e);
                } finally {
                    response.close();
                }
            }
        });
    }

    private static void sendError(OkHttpUtils utils, final Callback<?> callback, final Call call, final Exception e) {
        if (callback == null) return;
        utils.getDelivery().post(new Runnable() {
            @Override
            public void run() {
                callback.onError(call, e);
            }
        });
    }

    /** Handed to onError when the request could not even be built, so nothing was sent. */
    private static final class UnsentCall implements Call {
        /**
         * request() gives null here, unlike any okhttp Call, so onError code that reads
         * call.request() can meet null.
         */
        @Override public Request request() { return null; }
        @Override public Response execute() throws IOException { throw new IOException("request not sent"); }
        @Override public void enqueue(okhttp3.Callback responseCallback) { }
        @Override public void cancel() { }
        @Override public boolean isExecuted() { return false; }
        @Override public boolean isCanceled() { return false; }
        @Override public Timeout timeout() { return Timeout.NONE; }
        @Override public Call clone() { return this; }
    }
}
