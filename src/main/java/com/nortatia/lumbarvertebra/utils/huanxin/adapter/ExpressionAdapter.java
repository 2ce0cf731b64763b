/*
 * Maps a list of drawable names to plain ImageViews. Each row's name is turned into a resource id
 * when the row is bound, and that picture is set on a reused or new view.
 */
package com.nortatia.lumbarvertebra.utils.huanxin.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import java.util.List;

/**
 * The grid of expressions: each item is the name of a drawable, shown as its picture.
 */
public class ExpressionAdapter extends ArrayAdapter<String> {

    public ExpressionAdapter(Context context, int textViewResourceId, List<String> objects) {
        super(context, textViewResourceId, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only if it is an ImageView; the layout resource given to the
        // constructor is never inflated here.
        ImageView imageView = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(getContext());
        // getIdentifier returns 0 for a name with no such drawable, so that cell shows no picture.
        imageView.setImageResource(getContext().getResources().getIdentifier(getItem(position), "drawable",
                getContext().getPackageName()));
        return imageView;
    }
}
