/*
 * Gives the Umeng Weibo share-callback activity a concrete class in this package and adds no
 * behaviour of its own.
 */
package com.nortatia.lumbarvertebra;

import com.umeng.socialize.media.WBShareCallBackActivity;

public class WBShareActivity extends WBShareCallBackActivity {
}
