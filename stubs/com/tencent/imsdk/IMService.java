// Stand-in for Tencent IM SDK 5.x (see TIMManager), not a class of the SDK: the stand-in's link to
// its IM service, the path "im" of the app's server stand-in on one of the app's server names
// (stubs/server/hosts). Each call posts an op with the logged-in user's identifier and signature
// (with a message's files as a multipart form); the answer is the server's envelope (error_code,
// message, result). Files the service hands out are fetched from their URLs.
package com.tencent.imsdk;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public final class IMService {

    static final String URL = "https://app.vendor.example/im";
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "imsdk");
        t.setDaemon(true);
        return t;
    });

    private IMService() {
    }

    /** Calls an op as the logged-in user: its result, or an IMException (6014 before a login). */
    public static JsonElement call(String op, String... params) throws IMException {
        return send(op, Collections.<String, File>emptyMap(), params);
    }

    /** As call, with files (by form field) sent along in a multipart form. */
    static JsonElement send(String op, Map<String, File> files, String... params) throws IMException {
        String[] account = TIMManager.getInstance().account();
        if (account == null) throw new IMException(6014, "not logged in");
        return ask(op, account[0], account[1], files, params);
    }

    static JsonElement ask(String op, String identifier, String sig, String... params) throws IMException {
        return ask(op, identifier, sig, Collections.<String, File>emptyMap(), params);
    }

    private static JsonElement ask(String op, String identifier, String sig, Map<String, File> files, String... params) throws IMException {
        FormBody.Builder form = new FormBody.Builder().add("op", op).add("identifier", identifier == null ? "" : identifier)
                .add("usersig", sig == null ? "" : sig);
        MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("op", op)
                .addFormDataPart("identifier", identifier == null ? "" : identifier).addFormDataPart("usersig", sig == null ? "" : sig);
        for (int i = 0; i + 1 < params.length; i += 2) {
            form.add(params[i], params[i + 1] == null ? "" : params[i + 1]);
            multipart.addFormDataPart(params[i], params[i + 1] == null ? "" : params[i + 1]);
        }
        for (Map.Entry<String, File> file : files.entrySet()) {
            if (!file.getValue().isFile()) throw new IMException(6004, "no such file: " + file.getValue());
            multipart.addFormDataPart(file.getKey(), file.getValue().getName(),
                    RequestBody.create(MediaType.parse("application/octet-stream"), file.getValue()));
        }
        RequestBody body = files.isEmpty() ? form.build() : multipart.build();
        try (Response response = CLIENT.newCall(new Request.Builder().url(URL).post(body).build()).execute()) {
            JsonObject answer = new JsonParser().parse(response.body().string()).getAsJsonObject();
            String code = answer.get("error_code").getAsString();
            if (!"OK".equals(code)) {
                throw new IMException(code.matches("\\d+") ? Integer.parseInt(code) : 6017, answer.get("message").getAsString());
            }
            return answer.get("result");
        } catch (IMException e) {
            throw e;
        } catch (Exception e) {
            throw new IMException(6012, "network error: " + e);
        }
    }

    /** Fetches a file the service handed out (its URL) into the path, on the worker thread. */
    static void download(final String url, final String path, TIMCallBack callBack) {
        run(callBack, () -> {
            if (url == null || url.isEmpty()) throw new IMException(6004, "no file to fetch");
            try (Response response = CLIENT.newCall(new Request.Builder().url(url).build()).execute();
                 InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(path)) {
                if (!response.isSuccessful()) throw new IMException(6012, "HTTP " + response.code());
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            } catch (IMException e) {
                throw e;
            } catch (Exception e) {
                throw new IMException(6012, "network error: " + e);
            }
            return null;
        });
    }

    /** Runs the work on the SDK's worker thread and answers the callback on the main thread. */
    public static <T> void run(final TIMValueCallBack<T> callBack, final Callable<T> work) {
        WORKER.execute(() -> {
            Handler main = new Handler(Looper.getMainLooper());
            try {
                final T result = work.call();
                main.post(() -> callBack.onSuccess(result));
            } catch (final Exception e) {
                final int code = e instanceof IMException ? ((IMException) e).code : 6017;
                main.post(() -> callBack.onError(code, e.getMessage()));
            }
        });
    }

    static void run(final TIMCallBack callBack, final Callable<Object> work) {
        run(new TIMValueCallBack<Object>() {
            @Override
            public void onError(int code, String desc) {
                callBack.onError(code, desc);
            }

            @Override
            public void onSuccess(Object result) {
                callBack.onSuccess();
            }
        }, work);
    }

    /** A refusal of the IM service (its code and text), or a failure to reach it. */
    public static class IMException extends Exception {
        final int code;

        IMException(int code, String message) {
            super(message);
            this.code = code;
        }
    }
}
