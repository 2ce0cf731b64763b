package com.nortatia.lumbarvertebra.utils.fresco.configs.imagepipeline;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;

/**
 * Fresco 图片加载配置
 */
public class AppPhotoConfig {

    /**
     * A controller that loads url into the view, reusing the view's current controller, with
     * animated images playing by themselves. A null or empty url loads nothing, so the view shows
     * its placeholder.
     */
    public static DraweeController getMainPhotoConfig(String url, SimpleDraweeView view,
                                                      BaseControllerListener<ImageInfo> listener) {
        return Fresco.newDraweeControllerBuilder()
                .setUri(url)
                .setOldController(view.getController())
                .setControllerListener(listener)
                .setAutoPlayAnimations(true)
                .build();
    }
}
