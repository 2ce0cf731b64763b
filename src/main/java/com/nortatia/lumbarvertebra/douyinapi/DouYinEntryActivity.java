package com.nortatia.lumbarvertebra.douyinapi;

import com.umeng.socialize.douyin.DYCallbackActivity;

/**
 * 抖音分享回调类
 */

public class DouYinEntryActivity extends DYCallbackActivity {
}
