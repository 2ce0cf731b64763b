/*
 * Holds the TextView with id id_num from an inflated row so the adapter can set its text.
 */
package com.nortatia.lumbarvertebra.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.nortatia.lumbarvertebra.R;

public class TitleViewHolder extends RecyclerView.ViewHolder {

    public TextView tv;

    public TitleViewHolder(View itemView) {
        super(itemView);

        tv = (TextView) itemView.findViewById(R.id.id_num);

    }
}
