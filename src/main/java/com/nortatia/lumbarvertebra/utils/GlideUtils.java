package com.nortatia.lumbarvertebra.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.Fragment;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.nortatia.lumbarvertebra.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片加载 with Glide. The placeholder also shows when the load fails. Loads for an activity that
 * is already finishing or destroyed are skipped, since Glide refuses them.
 */
public class GlideUtils {

    /**
     * Longest side, in px, that compressImage keeps.
     */
    private static final int COMPRESS_MAX_SIDE = 1280;

    public static void setImageDefault(Context context, String url, int defaultResId, ImageView imageView) {
        if (isGone(context)) {
            return;
        }
        Glide.with(context).load(url).apply(options(defaultResId)).into(imageView);
    }

    public static void setImageDefault(Fragment fragment, String url, int defaultResId, ImageView imageView) {
        if (fragment.getActivity() == null || isGone(fragment.getActivity())) {
            return;
        }
        Glide.with(fragment).load(url).apply(options(defaultResId)).into(imageView);
    }

    /**
     * An item picture of a list or grid, centre-cropped over the square placeholder.
     * position is the item's position in its list.
     */
    public static void setImageViewInListView(Context context, String url, ImageView imageView, int position) {
        if (isGone(context)) {
            return;
        }
        Glide.with(context).load(url).apply(options(R.mipmap.default_square).centerCrop()).into(imageView);
    }

    /**
     * A chat picture in the message list: a local file's path or the picture's URL, as
     * setImageViewInListView shows it.
     */
    public static void setImageViewInListViewTX(Context context, String path, ImageView imageView, int position) {
        setImageViewInListView(context, path, imageView, position);
    }

    /**
     * The picture of the local file at path, or null when there is none (or it is no picture).
     */
    public static Bitmap getLocalBitmap(Context context, String path) {
        return path == null || !new File(path).isFile() ? null : BitmapFactory.decodeFile(path);
    }

    /**
     * An avatar in a list, with the default avatar as placeholder.
     */
    public static void setImageViewInListViewForAvatar(Context context, String url, ImageView imageView, int position) {
        setImageForCircleImageView(context, url, R.mipmap.avatar_default, imageView);
    }

    /**
     * For CircleImageView, which cannot show Glide's cross-fade, so no animation is used.
     */
    public static void setImageForCircleImageView(Context context, String url, int defaultResId, ImageView imageView) {
        if (isGone(context)) {
            return;
        }
        Glide.with(context).load(url).apply(options(defaultResId).dontAnimate()).into(imageView);
    }

    /**
     * Writes a JPEG copy of the picture at path, at the given quality (0..100) and at most
     * 1280 px on its longest side, into the app's cache directory. Returns the original file
     * when the picture cannot be decoded or written. Does file work: call it off the main thread.
     */
    public static File compressImage(Context context, String path, int quality) {
        File source = new File(path);
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        int sampleSize = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / sampleSize > COMPRESS_MAX_SIDE) {
            sampleSize *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return source;
        }
        FileOutputStream out = null;
        try {
            // a name of its own: pictures are compressed several at a time
            File target = File.createTempFile("compress_", ".jpg", context.getCacheDir());
            out = new FileOutputStream(target);
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            return target;
        } catch (IOException e) {
            return source;
        } finally {
            bitmap.recycle();
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private static RequestOptions options(int defaultResId) {
        return new RequestOptions().placeholder(defaultResId).error(defaultResId);
    }

    private static boolean isGone(Context context) {
        return context instanceof Activity
                && (((Activity) context).isFinishing() || ((Activity) context).isDestroyed());
    }
}
