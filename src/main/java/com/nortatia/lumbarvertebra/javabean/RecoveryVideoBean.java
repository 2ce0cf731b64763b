/*
 * Empty bean with no fields or methods; it carries no data.
 */
package com.nortatia.lumbarvertebra.javabean;

public class RecoveryVideoBean {
}
