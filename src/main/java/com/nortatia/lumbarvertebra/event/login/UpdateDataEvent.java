package com.nortatia.lumbarvertebra.event.login;

/**
 * 更新保健计划、会员卡和积分信息
 * <p>
 * 在我成为会员之后用来更新相关信息，对应的在LoginActivity中调用updatePoint和
 * getHealthPlan方法
 */
public class UpdateDataEvent {
    //只是用来标记
}
