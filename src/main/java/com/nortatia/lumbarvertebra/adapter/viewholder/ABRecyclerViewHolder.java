/*
 * Deprecated base holder whose subclasses bind by position; construction logs the subclass name
 * and whether itemView already has a parent, and onResume and onStop do nothing by default.
 */
package com.nortatia.lumbarvertebra.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.nortatia.lumbarvertebra.utils.LogUtil;

@Deprecated
public abstract class ABRecyclerViewHolder extends RecyclerView.ViewHolder {
    public ABRecyclerViewHolder(View itemView) {
        super(itemView);
        LogUtil.d("Adapter", "Class Name:" + this.getClass().getSimpleName() + ", (itemView.getParent() != null):" + (itemView.getParent() != null));
    }

    public abstract void onBindViewHolder(int position);

    public void onResume() {}

    public void onStop() {}
}
