/*
 * Runs on the UI thread after ThumbnailLoader has downloaded a thumbnail: it loads the cached file
 * into the loader's ImageView and records the file's absolute path in the activity's mSelectPath.
 * ImageClickListener hands that path list to the pager, so remote images become viewable once
 * their thumbnails arrive.
 */
package com.nortatia.lumbarvertebra.activity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.util.ArrayList;

class ThumbnailSetter implements Runnable {
    final ThumbnailLoader loader;
    final File cacheFile;

    ThumbnailSetter(ThumbnailLoader loader, File cacheFile) {
        this.loader = loader;
        this.cacheFile = cacheFile;
    }

    @Override
    public void run() {
        RequestOptions options = (new RequestOptions()).diskCacheStrategy(DiskCacheStrategy.DATA);
        Glide.with(this.loader.activity.getApplicationContext()).load(this.cacheFile.getAbsolutePath()).apply(options).into(this.loader.pic);
        if(this.loader.activity.mSelectPath == null) {
            this.loader.activity.mSelectPath = new ArrayList<>();
        }
        // Each redraw of the grid starts a new loader for the same image, so the contains check
        // keeps one path per file instead of appending it again.
        if(!this.loader.activity.mSelectPath.contains(this.cacheFile.getAbsolutePath())) {
            this.loader.activity.mSelectPath.add(this.cacheFile.getAbsolutePath());
        }

    }
}
