/*
 * Declares a class with no fields or methods, so its instances carry no data.
 */
package com.nortatia.lumbarvertebra.javabean;

public class EventReceiveCMD {

}
