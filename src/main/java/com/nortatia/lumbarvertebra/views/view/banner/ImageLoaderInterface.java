package com.nortatia.lumbarvertebra.views.view.banner;

import android.content.Context;
import android.view.View;

/**
 * Makes the view of a banner page and shows one of the banner's images in it.
 */
public interface ImageLoaderInterface<T extends View> {

    T createImageView(Context context);

    /**
     * path is one entry of the list given to Banner.setImages.
     */
    void displayImage(Context context, Object path, T imageView);
}
