/*
 * An event carrying one integer update state that selects which recovery view should refresh,
 * settable by constructor or setter.
 */
package com.nortatia.lumbarvertebra.event;

/**
 * 要更新fragment_recover_feedback的坐姿评估/情绪评估或fragment_recover_dymanic的训练评估
 */

public class UpdateRecoveryFeedbackOrDynamic {

    /*0用来标记何时进行本页面统计结果更新，1标记何时更新坐姿/情绪/压力评估，2标记更新训练评估,
    * 3标记本页面webview点击动态或评估按钮时需要更新另一个页面*/
    private int updateState = 0;

    public UpdateRecoveryFeedbackOrDynamic(int updateState){
        this.updateState = updateState;
    }

    /**
     * The no-argument form leaves updateState at 0, the state for updating this page's statistics.
     */
    public UpdateRecoveryFeedbackOrDynamic(){

    }

    public int getUpdateState() {
        return updateState;
    }

    public void setUpdateState(int updateState) {
        this.updateState = updateState;
    }
}
