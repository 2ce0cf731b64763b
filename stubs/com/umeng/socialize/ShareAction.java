// Stand-in for Umeng U-Share (com.umeng.socialize): builds a share and opens the share board (a plain
// list dialog of the platforms and added buttons). No platform SDK is here, so share() ends in the
// listener's onError (after onStart), on the main thread; nothing is reported as shared.
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ShareAction {

    private final Activity mActivity;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private SHARE_MEDIA mPlatform;
    private String mText;
    private Object mMedia;
    private UMShareListener mListener;
    private List<UMShareListener> mListenerList;
    private List<SHARE_MEDIA> mDisplayList = new ArrayList<>();
    private final List<SnsPlatform> mButtons = new ArrayList<>();
    private ShareBoardlistener mBoardListener;

    public ShareAction(Activity activity) {
        mActivity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        mPlatform = platform;
        return this;
    }

    public ShareAction withText(String text) {
        mText = text;
        return this;
    }

    /**
     * The link is stored, but nothing here reads it, whereas Umeng hands the media to the chosen
     * platform's SDK.
     */
    public ShareAction withMedia(UMWeb web) {
        mMedia = web;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        mMedia = image;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        mListener = listener;
        return this;
    }

    /** One listener per entry of the display list, in the same order. */
    public ShareAction setListenerList(UMShareListener... listeners) {
        mListenerList = Arrays.asList(listeners);
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... platforms) {
        mDisplayList = new ArrayList<>(Arrays.asList(platforms));
        return this;
    }

    public ShareAction setShareboardclickCallback(ShareBoardlistener listener) {
        mBoardListener = listener;
        return this;
    }

    /** Adds a board button; showWord may name a string resource. */
    public ShareAction addButton(String showWord, String keyword, String icon, String grayIcon) {
        SnsPlatform platform = new SnsPlatform();
        platform.mShowWord = showWord;
        platform.mKeyword = keyword;
        platform.mIcon = icon;
        platform.mGrayIcon = grayIcon;
        mButtons.add(platform);
        return this;
    }

    public void share() {
        final UMShareListener listener = listenerFor(mPlatform);
        // With no matching listener nothing happens at all, whereas Umeng still performs the share
        // without a callback.
        if (listener == null) return;
        final SHARE_MEDIA platform = mPlatform;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
                listener.onError(platform, new UnsupportedOperationException(platform + " sharing is not available"));
            }
        });
    }

    /** Shows the share board; a tap goes to the board callback, or shares to that platform. */
    public void open() {
        final List<SnsPlatform> entries = new ArrayList<>();
        for (SHARE_MEDIA media : mDisplayList) {
            SnsPlatform platform = new SnsPlatform();
            platform.mPlatform = media;
            platform.mKeyword = media.name();
            platform.mShowWord = media.getShowWord();
            entries.add(platform);
        }
        entries.addAll(mButtons);
        // Board entries are text labels only: the icon names given to addButton are ignored here,
        // unlike Umeng's board, which shows icons.
        String[] labels = new String[entries.size()];
        for (int i = 0; i < labels.length; i++) labels[i] = label(entries.get(i));
        new AlertDialog.Builder(mActivity)
                .setItems(labels, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SnsPlatform platform = entries.get(which);
                        if (mBoardListener != null) {
                            mBoardListener.onclick(platform, platform.mPlatform);
                        } else if (platform.mPlatform != null) {
                            setPlatform(platform.mPlatform).share();
                        }
                    }
                })
                .show();
    }

    private String label(SnsPlatform platform) {
        if (platform.mPlatform != null) return platform.mShowWord;
        int id = mActivity.getResources().getIdentifier(platform.mShowWord, "string", mActivity.getPackageName());
        return id != 0 ? mActivity.getString(id) : platform.mShowWord;
    }

    private UMShareListener listenerFor(SHARE_MEDIA platform) {
        if (mListener != null) return mListener;
        if (mListenerList != null) {
            int index = mDisplayList.indexOf(platform);
            if (index >= 0 && index < mListenerList.size()) return mListenerList.get(index);
        }
        return null;
    }
}
