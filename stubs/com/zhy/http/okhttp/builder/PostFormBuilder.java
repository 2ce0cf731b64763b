// Stand-in for okhttputils (com.zhy.http.okhttp): a POST of form fields, multipart when files are added.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

public class PostFormBuilder extends OkHttpRequestBuilder<PostFormBuilder> {

    private final List<Object[]> files = new ArrayList<>();

    /** Adds a file part: form field name, file name sent, file. */
    public PostFormBuilder addFile(String name, String filename, File file) {
        files.add(new Object[]{name, filename, file});
        return this;
    }

    @Override
    public RequestCall build() {
        return new RequestCall(tag) {
            @Override
            protected Request.Builder newRequest() {
                RequestBody body;
                if (files.isEmpty()) {
                    FormBody.Builder form = new FormBody.Builder();
                    for (Map.Entry<String, String> e : params.entrySet()) form.add(e.getKey(), e.getValue());
                    body = form.build();
                } else {
                    // Upload progress is never reported, because the body goes out unwrapped; the
                    // library wraps a multipart body so that inProgress follows the upload.
                    MultipartBody.Builder multi = new MultipartBody.Builder().setType(MultipartBody.FORM);
                    for (Map.Entry<String, String> e : params.entrySet()) multi.addFormDataPart(e.getKey(), e.getValue());
                    for (Object[] f : files) {
                        String type = URLConnection.guessContentTypeFromName((String) f[1]);
                        MediaType mediaType = MediaType.parse(type != null ? type : "application/octet-stream");
                        multi.addFormDataPart((String) f[0], (String) f[1], RequestBody.create(mediaType, (File) f[2]));
                    }
                    body = multi.build();
                }
                Request.Builder builder = new Request.Builder().url(url).post(body);
                for (Map.Entry<String, String> e : headers.entrySet()) builder.addHeader(e.getKey(), e.getValue());
                return builder;
            }
        };
    }
}
