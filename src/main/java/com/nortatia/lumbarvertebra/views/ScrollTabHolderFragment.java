package com.nortatia.lumbarvertebra.views;

import android.support.v4.app.Fragment;

/**
 * A page fragment under a shared header. The host passes itself in setScrollTabHolder, and the
 * page reports its list's scroll to mScrollTabHolder.
 */
public abstract class ScrollTabHolderFragment extends Fragment implements ScrollTabHolder {

    protected ScrollTabHolder mScrollTabHolder;

    public void setScrollTabHolder(ScrollTabHolder scrollTabHolder) {
        mScrollTabHolder = scrollTabHolder;
    }

    /**
     * Requests the page's data; pages that load from the server override it.
     */
    public void postRequest() {
    }

    /**
     * Restores the page's list position; pages that keep one override it.
     */
    public void revertPosition() {
    }
}
