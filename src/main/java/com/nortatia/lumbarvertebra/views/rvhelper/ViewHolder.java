package com.nortatia.lumbarvertebra.views.rvhelper;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * RecyclerView.ViewHolder for CommonAdapter rows, with setters that act on a child view by id.
 */
public class ViewHolder extends RecyclerView.ViewHolder {
    private Context mContext;

    public ViewHolder(Context context, View itemView) {
        super(itemView);
        mContext = context;
    }

    /**
     * Loads the image at url into the ImageView with the given id.
     */
    public ViewHolder setImageUrl(int viewId, String url) {
        ImageView imageView = (ImageView) itemView.findViewById(viewId);
        Glide.with(mContext).load(url).into(imageView);
        return this;
    }
}
