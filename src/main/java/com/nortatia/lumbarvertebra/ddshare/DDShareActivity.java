package com.nortatia.lumbarvertebra.ddshare;

import com.umeng.socialize.media.DingCallBack;

/**
 * 钉钉分享回调activity
 */

public class DDShareActivity extends DingCallBack {
}
