/*
 * Empty class with no fields or methods, so instances carry no data.
 */
package com.nortatia.lumbarvertebra.javabean;

public class MyArticleBean {
}
