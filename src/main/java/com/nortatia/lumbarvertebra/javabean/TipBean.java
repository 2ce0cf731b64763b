/*
 * Holds one tip string in a public field, with no accessors.
 */
package com.nortatia.lumbarvertebra.javabean;

public class TipBean {
    public String tip;
}
