/*
 * Wraps one TrainPlanBean reference, set by the constructor and replaceable through the setter.
 * The object is shared with the caller, not copied.
 */
package com.nortatia.lumbarvertebra.javabean.eventbean;

import com.nortatia.lumbarvertebra.javabean.TrainPlanBean;

public class EventRecoveryActivity2StartTrainingBean {
    private TrainPlanBean trainPlanBean;

    public EventRecoveryActivity2StartTrainingBean(TrainPlanBean trainPlanBean) {
        this.trainPlanBean = trainPlanBean;
    }

    public TrainPlanBean getTrainPlanBean() {
        return trainPlanBean;
    }

    public void setTrainPlanBean(TrainPlanBean trainPlanBean) {
        this.trainPlanBean = trainPlanBean;
    }
}
