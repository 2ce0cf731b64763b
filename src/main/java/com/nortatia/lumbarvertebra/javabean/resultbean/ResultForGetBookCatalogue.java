/*
 * Holds a catalogue list of MainCourseItemBean; the package-private field matches the JSON key by
 * name and stays null until set.
 */
package com.nortatia.lumbarvertebra.javabean.resultbean;

import com.nortatia.lumbarvertebra.javabean.MainCourseItemBean;

import java.util.ArrayList;

public class ResultForGetBookCatalogue {
    ArrayList<MainCourseItemBean> catalogue;

    public ArrayList<MainCourseItemBean> getCatalogue() {
        return catalogue;
    }

    public void setCatalogue(ArrayList<MainCourseItemBean> catalogue) {
        this.catalogue = catalogue;
    }
}
