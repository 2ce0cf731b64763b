// Stand-in for PictureSelector 2.x (com.luck.picture.lib): the gallery options. The system picker used
// here honours the media kind and single / multiple choice; the display, crop and compress options
// are accepted and have no effect.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

public class PictureSelectionModel {

    private final Activity activity;
    private final int mimeType;
    private int maxSelectNum = 9;
    private int selectionMode = PictureConfig.MULTIPLE;

    PictureSelectionModel(Activity activity, int mimeType) {
        this.activity = activity;
        this.mimeType = mimeType;
    }

    public PictureSelectionModel maxSelectNum(int maxSelectNum) {
        this.maxSelectNum = maxSelectNum;
        return this;
    }

    public PictureSelectionModel selectionMode(int selectionMode) {
        this.selectionMode = selectionMode;
        return this;
    }

    public PictureSelectionModel minSelectNum(int n) { return this; }

    public PictureSelectionModel imageSpanCount(int n) { return this; }

    public PictureSelectionModel previewImage(boolean b) { return this; }

    public PictureSelectionModel previewVideo(boolean b) { return this; }

    public PictureSelectionModel enablePreviewAudio(boolean b) { return this; }

    public PictureSelectionModel isCamera(boolean b) { return this; }

    public PictureSelectionModel isZoomAnim(boolean b) { return this; }

    public PictureSelectionModel enableCrop(boolean b) { return this; }

    public PictureSelectionModel compress(boolean b) { return this; }

    public PictureSelectionModel glideOverride(int width, int height) { return this; }

    public PictureSelectionModel isGif(boolean b) { return this; }

    public PictureSelectionModel selectionMedia(List<LocalMedia> selected) { return this; }

    public PictureSelectionModel videoMaxSecond(int s) { return this; }

    public PictureSelectionModel videoMinSecond(int s) { return this; }

    public PictureSelectionModel circleDimmedLayer(boolean b) { return this; }

    public PictureSelectionModel cropCompressQuality(int q) { return this; }

    public PictureSelectionModel freeStyleCropEnabled(boolean b) { return this; }

    public PictureSelectionModel hideBottomControls(boolean b) { return this; }

    public PictureSelectionModel openClickSound(boolean b) { return this; }

    public PictureSelectionModel previewEggs(boolean b) { return this; }

    public PictureSelectionModel showCropFrame(boolean b) { return this; }

    public PictureSelectionModel showCropGrid(boolean b) { return this; }

    public PictureSelectionModel synOrAsy(boolean b) { return this; }

    public void forResult(int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // Any other value, including 0, which the library's ofAll() uses for every kind of media,
        // asks for images only.
        intent.setType(mimeType == 2 ? "video/*" : mimeType == 3 ? "audio/*" : "image/*");
        // maxSelectNum only turns multiple choice on, so the system picker can return more items
        // than it; the library's own gallery stops selection at maxSelectNum.
        if (selectionMode == PictureConfig.MULTIPLE && maxSelectNum > 1) {
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            // no picker on this device: nothing is chosen
        }
    }
}
