/*
 * Extends BaseMultiMediaOperateBean with a MediaPack list and a boolean flag. No constructor is
 * declared, so the list starts null and the flag false until their setters run.
 */
package com.nortatia.lumbarvertebra.javabean.eventbean;

import com.nortatia.lumbarvertebra.javabean.MediaPack;

import java.util.ArrayList;

public class EventUploadBean extends BaseMultiMediaOperateBean{

    private ArrayList<MediaPack> mMediaPackList;

    public ArrayList<MediaPack> getmMediaPackList() {
        return mMediaPackList;
    }

    public void setmMediaPackList(ArrayList<MediaPack> mMediaPackList) {
        this.mMediaPackList = mMediaPackList;
    }


    private boolean isFromPostDynamic;

    public boolean isFromPostDynamic() {
        return isFromPostDynamic;
    }

    public void setFromPostDynamic(boolean fromPostDynamic) {
        isFromPostDynamic = fromPostDynamic;
    }
}
