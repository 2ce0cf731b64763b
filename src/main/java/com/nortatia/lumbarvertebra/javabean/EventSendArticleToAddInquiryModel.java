/*
 * Pairs a SearchList with a type string so both travel as one object. The constructor sets both,
 * and the setters can replace either one later.
 */
package com.nortatia.lumbarvertebra.javabean;

public class EventSendArticleToAddInquiryModel {

    private SearchList searchList;
    /**
     * The type string is stored exactly as passed, null included.
     */
    private String mCurrentType ;

    public EventSendArticleToAddInquiryModel(SearchList searchList, String mCurrentType) {
        this.searchList = searchList;
        this.mCurrentType = mCurrentType;
    }

    public SearchList getSearchList() {
        return searchList;
    }

    public void setSearchList(SearchList searchList) {
        this.searchList = searchList;
    }

    public String getmCurrentType() {
        return mCurrentType;
    }

    public void setmCurrentType(String mCurrentType) {
        this.mCurrentType = mCurrentType;
    }
}
