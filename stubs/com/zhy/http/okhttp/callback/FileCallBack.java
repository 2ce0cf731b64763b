// Stand-in for okhttputils (com.zhy.http.okhttp): saves the body as destFileDir/destFileName and
// reports the download progress (ending at exactly 1) on the main thread.
package com.zhy.http.okhttp.callback;

import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import okhttp3.Response;

public abstract class FileCallBack extends Callback<File> {

    private final String destFileDir;
    private final String destFileName;

    public FileCallBack(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    @Override
    public File parseNetworkResponse(Response response) throws Exception {
        final long total = response.body().contentLength();
        File dir = new File(destFileDir);
        if (!dir.exists()) dir.mkdirs();
        File file = new File(dir, destFileName);
        byte[] buf = new byte[8192];
        long sum = 0;
        float lastSent = 0f;
        InputStream is = response.body().byteStream();
        FileOutputStream fos = new FileOutputStream(file);
        try {
            int len;
            while ((len = is.read(buf)) != -1) {
                fos.write(buf, 0, len);
                sum += len;
                // Progress is capped below 1 and sent only after it rises by 0.01 or more; it
                // stays 0 when the length is unknown. The library posts sum/total after every
                // chunk it reads.
                float progress = total > 0 ? Math.min(sum * 1.0f / total, 0.999f) : 0f;
                if (progress - lastSent >= 0.01f) {
                    lastSent = progress;
                    postProgress(progress, total);
                }
            }
            fos.flush();
        } finally {
            fos.close();
            is.close();
        }
        postProgress(1f, total);
        return file;
    }

    private void postProgress(final float progress, final long total) {
        OkHttpUtils.getInstance().getDelivery().post(new Runnable() {
            @Override
            public void run() {
                inProgress(progress, total);
            }
        });
    }
}
