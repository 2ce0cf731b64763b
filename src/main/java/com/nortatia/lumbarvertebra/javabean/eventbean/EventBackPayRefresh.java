/*
 * Empty class whose instances signal by their type alone.
 */
package com.nortatia.lumbarvertebra.javabean.eventbean;

public class EventBackPayRefresh {
}
