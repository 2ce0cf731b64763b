/*
 * An empty marker type: instances carry meaning only through their class.
 */
package com.nortatia.lumbarvertebra.javabean.eventbean;

public class AgreeEventBean {
}
