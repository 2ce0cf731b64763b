/*
 * Holds the search results parsed from the "search_list" key as a list of SearchList items. The
 * getter returns null, not an empty list, when the key is missing.
 */
package com.nortatia.lumbarvertebra.javabean.resultbean;

import com.google.gson.annotations.SerializedName;
import com.nortatia.lumbarvertebra.javabean.SearchList;

import java.util.List;

public class ResultForGetSearchResult {

    @SerializedName("search_list")
    private List<SearchList> searchList;

    public void setSearchList(List<SearchList> searchList) {
        this.searchList = searchList;
    }

    public List<SearchList> getSearchList(){
        return searchList;
    }
}
