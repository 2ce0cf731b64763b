/*
 * Empty class, meaningful only as a distinct type.
 */
package com.nortatia.lumbarvertebra.javabean.eventbean;

public class EventRefreshChatListBean {
}
