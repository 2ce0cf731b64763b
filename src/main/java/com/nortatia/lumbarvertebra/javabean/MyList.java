package com.nortatia.lumbarvertebra.javabean;

import java.util.ArrayList;

/**
 * The saved search history, kept whole in the preferences.
 */
public class MyList {

    private ArrayList<String> arrayList;

    public ArrayList<String> getArrayList() {
        return arrayList;
    }

    public void setArrayList(ArrayList<String> arrayList) {
        this.arrayList = arrayList;
    }
}
