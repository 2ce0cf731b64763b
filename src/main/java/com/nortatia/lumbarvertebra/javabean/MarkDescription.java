/*
 * Two public strings, a type and its description, with no logic.
 */
package com.nortatia.lumbarvertebra.javabean;

/**
 * 关于标记的描述
 */

public class MarkDescription {
    public String type;
    public String description;
}
