/*
 * Declares an empty public class that holds no state or behavior.
 */
package com.nortatia.lumbarvertebra.function;

public class DemoTradeCallback {

}
