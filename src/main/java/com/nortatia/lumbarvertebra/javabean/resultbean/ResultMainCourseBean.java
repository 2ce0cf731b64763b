/*
 * Declares an empty class with no fields, no methods and no supertype beyond Object.
 */
package com.nortatia.lumbarvertebra.javabean.resultbean;

public class ResultMainCourseBean {
}
