/*
 * An empty public class with no fields or methods.
 */
package com.nortatia.lumbarvertebra.map;

public class DrivingRouteOverlay {
}
