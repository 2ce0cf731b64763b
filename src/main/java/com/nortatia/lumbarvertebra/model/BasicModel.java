/*
 * Generic holder for a list of T. The list is created lazily, so getModelList never returns null.
 * It also reports screen width, screen height and status-bar height, read through the app's shared
 * context.
 */
package com.nortatia.lumbarvertebra.model;

import com.nortatia.lumbarvertebra.AppContext;
import com.nortatia.lumbarvertebra.utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class BasicModel<T> {

    private List<T> modelList;

    public List<T> getModelList() {
        if (modelList == null)
            modelList = new ArrayList<>();
        return modelList;
    }

    /**
     * Returns null instead of throwing when position is at or past the end; with three items,
     * position 3 gives null. A negative position still reaches List.get and throws.
     */
    public T getModelListByPosition(int position) {
        List<T> modelList = getModelList();
        if (position < modelList.size()) {
            return modelList.get(position);
        }
        return null;
    }

    /**
     * Setting null is allowed, and the next getModelList call replaces it with a new empty list.
     */
    public void setModelList(List<T> modelList) {
        this.modelList = modelList;
    }

    public int getScreenWidth(){
        return DensityUtil.getMetricsWidth(AppContext.getContext());
    }

    public int getScreenHeight(){
        return DensityUtil.getMetricsHeight(AppContext.getContext());
    }

    public int getStatusBarHeight(){
        return AppContext.getStatusBarHeight();
    }
}
