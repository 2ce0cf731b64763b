package com.nortatia.lumbarvertebra.event.recovery;

/**
 * 更新另一个页面（fragment_recover_feedback）可用按钮confirmCount和setCompleteUrl
 * 用来控制fragment_recover_dynamic的fragment中更多按钮是否可以显示
 */

public class UpdateMoreFeedbackEvent {
    //只是用来标记
}
