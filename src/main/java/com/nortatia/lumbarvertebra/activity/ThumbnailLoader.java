/*
 * Runs on a background thread that displayPictures starts for an image with only a remote origin,
 * and fetches its thumbnail into Glide's disk cache at the view's current size. The blocking get()
 * is why this cannot run on the main thread. On success it posts a ThumbnailSetter to the view so
 * the image is applied on the UI thread; an interrupt or a failed download only prints a stack
 * trace and leaves the cell empty.
 */
package com.nortatia.lumbarvertebra.activity;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.nortatia.lumbarvertebra.AppContext;
import com.nortatia.lumbarvertebra.javabean.MediaPack;

import java.io.File;
import java.util.concurrent.ExecutionException;

class ThumbnailLoader implements Runnable {
    final InquiryMessageNewActivity activity;
    final MediaPack mediaPack;
    final ImageView pic;

    ThumbnailLoader(InquiryMessageNewActivity activity, MediaPack mediaPack, ImageView pic) {
        this.activity = activity;
        this.mediaPack = mediaPack;
        this.pic = pic;
    }

    @Override
    public void run() {
        try {
            File file = Glide.with(AppContext.getContext()).load(this.mediaPack.getThumbnail()).downloadOnly(this.pic.getWidth(), this.pic.getHeight()).get();
            if(file != null) {
                this.pic.post(new ThumbnailSetter(this, file));
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }

    }
}
