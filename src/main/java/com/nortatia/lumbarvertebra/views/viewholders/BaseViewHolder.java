/*
 * Common base for RecyclerView view holders; it only passes the item view to
 * RecyclerView.ViewHolder.
 */
package com.nortatia.lumbarvertebra.views.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * RecyclerView.ViewHolder的基类
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {
    public BaseViewHolder(View itemView) {
        super(itemView);
    }
}
