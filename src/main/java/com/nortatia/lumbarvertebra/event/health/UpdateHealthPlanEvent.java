/*
 * An event wrapping one HealthInfo, passed at construction and replaceable through the setter.
 */
package com.nortatia.lumbarvertebra.event.health;

import com.nortatia.lumbarvertebra.model.health.HealthInfo;

/**
 * 保健方案要更新时
 * 用来告诉会员首页更新
 */

public class UpdateHealthPlanEvent {

    private HealthInfo healthInfo;

    public HealthInfo getHealthInfo() {
        return healthInfo;
    }

    public void setHealthInfo(HealthInfo healthInfo) {
        this.healthInfo = healthInfo;
    }

    /**
     * Stores the given reference as it is, so a null HealthInfo passes through to the getter
     * unchanged.
     */
    public UpdateHealthPlanEvent(HealthInfo healthInfo) {
        this.healthInfo = healthInfo;
    }

}
