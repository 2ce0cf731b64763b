// Stand-in for TouchGallery's GalleryViewPager (ru.truba.touchgallery), which no registry serves: the
// pager of full-screen pictures (a plain ViewPager).
package ru.truba.touchgallery.GalleryWidget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class GalleryViewPager extends ViewPager {

    public GalleryViewPager(Context context) {
        super(context);
    }

    public GalleryViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
