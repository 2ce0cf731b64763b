/*
 * Gson fills tagList from the "tag_list" key and selected from the "selected" key; only tagList
 * can be replaced later, through its setter.
 */
package com.nortatia.lumbarvertebra.javabean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 推荐标签：可选标签，以及其中已选中的标签
 */
public class TagBean {
    @SerializedName("tag_list")
    private List<String> tagList;
    private List<String> selected;

    public List<String> getTagList() {
        return tagList;
    }

    public void setTagList(List<String> tagList) {
        this.tagList = tagList;
    }

    public List<String> getSelected() {
        return selected;
    }
}
