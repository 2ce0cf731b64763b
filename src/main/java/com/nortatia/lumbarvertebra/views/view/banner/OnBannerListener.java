package com.nortatia.lumbarvertebra.views.view.banner;

/**
 * Click on a banner page; position is the index in the list given to Banner.setImages.
 */
public interface OnBannerListener {
    void onBannerClick(int position);
}
