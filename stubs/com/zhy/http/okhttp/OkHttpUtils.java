// Stand-in for okhttputils (com.zhy.http.okhttp, 2.x API), which no registry serves.
// Builds real requests and sends them through the okhttp 3 client the app hands over
// (AppContext: getInstance(client)); answers land on the main thread.
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.cookie.CookieJarImpl;
import com.zhy.http.okhttp.cookie.store.CookieStore;

import okhttp3.Call;
import okhttp3.OkHttpClient;

public class OkHttpUtils {

    private static OkHttpUtils sInstance;

    private volatile OkHttpClient mOkHttpClient;
    private volatile String mDebugTag;

    private OkHttpUtils(OkHttpClient client) {
        mOkHttpClient = client != null ? client : new OkHttpClient();
    }

    /** Takes the client all later requests go through (a later call replaces it). */
    public static synchronized OkHttpUtils getInstance(OkHttpClient client) {
        if (sInstance == null) {
            sInstance = new OkHttpUtils(client);
        } else if (client != null) {
            sInstance.mOkHttpClient = client;
        }
        return sInstance;
    }

    public static OkHttpUtils getInstance() {
        return getInstance(null);
    }

    public static GetBuilder get() {
        return new GetBuilder();
    }

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    public OkHttpClient getOkHttpClient() {
        return mOkHttpClient;
    }

    /** Posts to the main thread. */
    public Handler getDelivery() {
        return new Handler(Looper.getMainLooper());
    }

    /** Logs each request under the given tag. */
    public OkHttpUtils debug(String tag, boolean showResponse) {
        mDebugTag = tag;
        return this;
    }

    public void log(String message) {
        if (mDebugTag != null) Log.d(mDebugTag, message);
    }

    /** The store behind the client's CookieJarImpl, or null when the client has none. */
    public CookieStore getCookieStore() {
        if (mOkHttpClient.cookieJar() instanceof CookieJarImpl) {
            return ((CookieJarImpl) mOkHttpClient.cookieJar()).getCookieStore();
        }
        return null;
    }

    /** Cancels every queued or running request whose tag equals the given one. */
    public void cancelTag(Object tag) {
        if (tag == null) return;
        for (Call call : mOkHttpClient.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) call.cancel();
        }
        for (Call call : mOkHttpClient.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) call.cancel();
        }
    }
}
