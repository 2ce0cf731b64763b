/*
 * Empty base class; the result beans that extend it inherit no fields or methods from it.
 */
package com.nortatia.lumbarvertebra.javabean.resultbean;

public class BaseResultBean {

}
