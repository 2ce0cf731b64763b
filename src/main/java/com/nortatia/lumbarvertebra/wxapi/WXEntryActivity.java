/*
 * Entry activity whose callback handling comes entirely from the inherited WXCallbackActivity.
 */
package com.nortatia.lumbarvertebra.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
