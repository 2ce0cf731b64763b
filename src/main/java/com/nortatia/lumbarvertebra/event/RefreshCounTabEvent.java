package com.nortatia.lumbarvertebra.event;

/**
 * activity中更改本地数据，如buddy列表
 * 需刷新tab中的病例判定、动态等的数据
 */

public class RefreshCounTabEvent {
    //只是用来标记，实际上无任何字段
}
