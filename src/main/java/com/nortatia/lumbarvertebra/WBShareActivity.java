package com.nortatia.lumbarvertebra;

import com.umeng.socialize.media.ao;

public class WBShareActivity extends ao {
}
