/*
 * Uploads one local file to Upyun as a multipart form post, to the address the signature names.
 * uploadFileToUpyun first checks the signature fields. It then wraps the file's body in a counting
 * sink, so each chunk written reports progress. It enqueues the request on the app's shared OkHttp
 * client and reads the reply as UpYun to decide between onSuccess and onFailure. Every callback
 * carries the signature's file type, so one callback object can tell several uploads apart.
 */
package com.nortatia.lumbarvertebra.utils.Upyun;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.nortatia.lumbarvertebra.javabean.UpYun;
import com.nortatia.lumbarvertebra.model.media.UpyunSignatureResponse;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * Posts a file to Upyun with the form-upload signature the app server issued for it (policy and
 * signature to post_url). Callbacks come on OkHttp's threads; Upyun answers code 200 on success.
 */
public class UpyunUploadHelper {

    public interface UpyunUploadCallback {
        void onSuccess(String fileType, String url, String originalLocalPath);

        void onFailure(String fileType, String errorMessage);

        void onProgress(String fileType, long uploadedBytes, long totalBytes);
    }

    /**
     * callback must not be null. With an incomplete signature, onFailure runs at once on the
     * caller's thread; otherwise every report comes later from OkHttp.
     */
    public void uploadFileToUpyun(final File file, final UpyunSignatureResponse.SignatureInfo signatureInfo, final UpyunUploadCallback callback) {
        final String fileType = signatureInfo.getFileType();
        if (signatureInfo.getPostUrl() == null || signatureInfo.getPolicy() == null || signatureInfo.getSignature() == null) {
            callback.onFailure(fileType, "上传签名不完整");
            return;
        }
        // Read once and used as the total of every progress report; a file that does not exist
        // gives 0.
        final long totalBytes = file.length();
        // This plain body does the real writing; the anonymous part below forwards its type and
        // length, so the multipart part keeps a known length.
        final RequestBody fileBody = RequestBody.create(MediaType.parse("application/octet-stream"), file);
        RequestBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("policy", signatureInfo.getPolicy())
                .addFormDataPart("signature", signatureInfo.getSignature())
                .addFormDataPart("file", file.getName(), new RequestBody() {
                    @Override
                    public MediaType contentType() {
                        return fileBody.contentType();
                    }

                    @Override
                    public long contentLength() throws IOException {
                        return fileBody.contentLength();
                    }

                    @Override
                    public void writeTo(BufferedSink sink) throws IOException {
                        // Each write that passes through the ForwardingSink adds its byte count to
                        // written before reporting, so reports rise until the last one equals the
                        // bytes written, which is totalBytes for an unchanged file.
                        BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                            private long written = 0;

                            @Override
                            public void write(Buffer source, long byteCount) throws IOException {
                                super.write(source, byteCount);
                                written += byteCount;
                                callback.onProgress(fileType, written, totalBytes);
                            }
                        });
                        fileBody.writeTo(counting);
                        // counting has a buffer of its own; without this flush the file's tail
                        // could stay there, never reaching the request or the progress count.
                        counting.flush();
                    }
                })
                .build();
        Request request = new Request.Builder().url(signatureInfo.getPostUrl()).post(body).build();
        // Enqueued, so the method returns before any network work is done.
        OkHttpUtils.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // The exception's message can be null, so errorMessage can be null here.
                callback.onFailure(fileType, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read into text only once; a null or non-JSON text leaves upYun null
                // and leads to the failure branch.
                String text = response.body() != null ? response.body().string() : null;
                UpYun upYun = null;
                try {
                    upYun = new Gson().fromJson(text, UpYun.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                // Success needs a 2xx status, a parsed reply and code 200 in it. The URL handed
                // back is the one the signature gave, not one from Upyun's reply.
                if (response.isSuccessful() && upYun != null && upYun.getCode() == 200) {
                    callback.onSuccess(fileType, signatureInfo.getUrl(), file.getAbsolutePath());
                } else {
                    // Upyun's own message comes first; otherwise the status is reported, so a 2xx
                    // reply without code 200 and without a message gives "HTTP 200".
                    callback.onFailure(fileType, upYun != null && upYun.getMessage() != null ? upYun.getMessage() : "HTTP " + response.code());
                }
            }
        });
    }
}
