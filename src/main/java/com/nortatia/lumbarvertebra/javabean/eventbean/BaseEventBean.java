/*
 * Empty base type, extended by several event types here, that adds no state.
 */
package com.nortatia.lumbarvertebra.javabean.eventbean;

public class BaseEventBean {
}
