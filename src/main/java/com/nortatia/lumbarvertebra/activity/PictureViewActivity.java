/*
 * Shows a swipeable pager over a list of image strings passed in the intent extras under "list",
 * opening at the index given by "position"; with no extras or an empty list the pager gets no
 * adapter.
 */
package com.nortatia.lumbarvertebra.activity;

import android.os.Bundle;

import com.nortatia.lumbarvertebra.R;

import java.util.ArrayList;

import ru.truba.touchgallery.GalleryWidget.GalleryViewPager;

public class PictureViewActivity extends BaseActivity {

    GalleryViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture_view);
    }

    @Override
    public void initViews() {
        viewPager = (GalleryViewPager) findViewById(R.id.viewer);
    }

    @Override
    public void initListeners() {

    }

    @Override
    protected void initData() {

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // A value that is not an ArrayList throws ClassCastException here; a missing key gives
            // null, and then nothing is shown.
            ArrayList<String> list = (ArrayList<String>) bundle.getSerializable("list");
            // A missing position defaults to 0, the first image.
            int position = bundle.getInt("position");
            if (list != null && list.size() > 0) {
                ru.truba.touchgallery.GalleryWidget.e adapter = new ru.truba.touchgallery.GalleryWidget.e(this, list);

                // Keeps 3 pages on each side of the current one alive, so nearby images are not
                // rebuilt while swiping.
                viewPager.setOffscreenPageLimit(3);
                viewPager.setAdapter(adapter);
                viewPager.setCurrentItem(position);
            }
        }

    }
}
