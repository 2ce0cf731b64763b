/*
 * Empty class; sending one carries no payload beyond its type.
 */
package com.nortatia.lumbarvertebra.javabean.eventbean;

public class EventStopService {
}
