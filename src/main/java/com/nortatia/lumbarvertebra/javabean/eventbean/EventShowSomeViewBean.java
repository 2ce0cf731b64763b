/*
 * Empty subtype of BaseEventBean with no added state.
 */
package com.nortatia.lumbarvertebra.javabean.eventbean;

public class EventShowSomeViewBean extends BaseEventBean{
}
