/*
 * Wraps a classify response: Gson fills classifyList from the classify_list key, and the getter
 * returns it as stored, or null if the key is absent.
 */
package com.nortatia.lumbarvertebra.javabean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ResultForGetSClassify {


    /**
     * classify_list : []
     */

    @SerializedName("classify_list")
    private List<ClassifyList> classifyList;

    public void setClassifyList(List<ClassifyList> classifyList){
        this.classifyList = classifyList;
    }

    public List<ClassifyList> getClassifyList(){
        return this.classifyList;
    }

}
