/*
 * Empty subclass inheriting all share-callback handling from Umeng's ShareCallbackActivity.
 */
package com.nortatia.lumbarvertebra.apshare;

import com.umeng.socialize.media.ShareCallbackActivity;

public class ShareEntryActivity extends ShareCallbackActivity {
}
