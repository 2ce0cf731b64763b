/*
 * Java-serializable snapshot of an article: a title image address, a title string, and mEditData,
 * a list of string-to-string maps. Serialization succeeds only if the List assigned to mEditData
 * is itself serializable, as an ArrayList is.
 */
package com.nortatia.lumbarvertebra.javabean;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

/**
 * 文章缓存的对象
 */

public class ArticleCacheBean implements Serializable {

    private String mTitleImgUrl;

    private String mTitleStr;

    private List<HashMap<String,String>> mEditData;

    public String getmTitleImgUrl() {
        return mTitleImgUrl;
    }

    public void setmTitleImgUrl(String mTitleImgUrl) {
        this.mTitleImgUrl = mTitleImgUrl;
    }

    public String getmTitleStr() {
        return mTitleStr;
    }

    public void setmTitleStr(String mTitleStr) {
        this.mTitleStr = mTitleStr;
    }

    public List<HashMap<String, String>> getmEditData() {
        return mEditData;
    }

    public void setmEditData(List<HashMap<String, String>> mEditData) {
        this.mEditData = mEditData;
    }
}
