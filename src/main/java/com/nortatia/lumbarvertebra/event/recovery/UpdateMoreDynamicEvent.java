package com.nortatia.lumbarvertebra.event.recovery;

/**
 * 更新训练评估时用来发布给服务器和本地判断
 */

public class UpdateMoreDynamicEvent {
    //只是用来标记
}
