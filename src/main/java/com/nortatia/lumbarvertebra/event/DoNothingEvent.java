package com.nortatia.lumbarvertebra.event;

/**
 * 什么也不做
 */
public class DoNothingEvent {
    //用来控制没有触发事件的控制
}
