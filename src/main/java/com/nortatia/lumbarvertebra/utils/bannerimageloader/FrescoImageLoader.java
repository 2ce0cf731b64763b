package com.nortatia.lumbarvertebra.utils.bannerimageloader;

import android.content.Context;
import android.net.Uri;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nortatia.lumbarvertebra.views.view.banner.ImageLoaderInterface;

/**
 * Banner 图片加载 with Fresco. Fresco must be initialized before the banner builds its pages.
 */
public class FrescoImageLoader implements ImageLoaderInterface<SimpleDraweeView> {

    @Override
    public SimpleDraweeView createImageView(Context context) {
        return new SimpleDraweeView(context);
    }

    /**
     * path is an image address (String) or a Uri.
     */
    @Override
    public void displayImage(Context context, Object path, SimpleDraweeView imageView) {
        if (path instanceof Uri) {
            imageView.setImageURI((Uri) path);
        } else {
            imageView.setImageURI(path == null ? null : String.valueOf(path));
        }
    }
}
