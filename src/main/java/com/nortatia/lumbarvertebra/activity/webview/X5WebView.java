package com.nortatia.lumbarvertebra.activity.webview;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;

/**
 * The in-app browser's page view: the X5 (TBS) WebView, which falls back to the system WebView
 * where the X5 core is not installed. BrowserActivity sets its clients and settings.
 */
public class X5WebView extends WebView {

    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
