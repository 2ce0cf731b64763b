package com.nortatia.lumbarvertebra.utils.fresco.configs.imagepipeline;

import android.content.Context;

import com.facebook.imagepipeline.backends.okhttp3.OkHttpImagePipelineConfigFactory;
import com.facebook.imagepipeline.core.ImagePipelineConfig;

import okhttp3.OkHttpClient;

/**
 * Fresco 图片管道配置
 */
public class ImagePipelineConfigFactory {

    /**
     * Images are fetched through the app's OkHttp client; large pictures are downsampled to the
     * size they are shown at.
     */
    public static ImagePipelineConfig getOkHttpImagePipelineConfig(Context context, OkHttpClient client) {
        return OkHttpImagePipelineConfigFactory.newBuilder(context, client)
                .setDownsampleEnabled(true)
                .build();
    }
}
