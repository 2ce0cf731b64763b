/*
 * Plain holder for an alert's content and creation time strings.
 */
package com.nortatia.lumbarvertebra.javabean;

public class ResultForGetAlert {

    public String content;
    public String create_time;
}
