package com.nortatia.lumbarvertebra.views;

import android.widget.AbsListView;

/**
 * Links the pages of a ViewPager with a header shared above them: the page being scrolled reports
 * its scroll, and a page that becomes visible is told how far the header is scrolled.
 */
public interface ScrollTabHolder {

    /**
     * scrollHeight is the visible height of the shared header.
     */
    void adjustScroll(int scrollHeight);

    void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount, int pagePosition);
}
