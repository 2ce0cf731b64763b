package com.nortatia.lumbarvertebra.event;

/**
 * 注销退出
 *
 */
public class LogoutEvent {
}
