/*
 * Reports an upload result through public fields: a custom type code, a request status, a message,
 * an optional parameter map, a list of uploaded items and a post-dynamic flag. The two
 * constructors differ only in whether parameters is set. The list and the flag stay null and false
 * until set.
 */
package com.nortatia.lumbarvertebra.javabean.eventbean;

import java.util.List;
import java.util.Map;

public class EventUploadStateBean {
    public Map<String, String> parameters;

    public int mType;//自定义状态码，在错误的时候用到
    public int mState;//http请求返回状态码
    public String mTipString;//想要传出去的提示语
    /**
     * Neither constructor sets this, so it stays null until setmHasUploadList is called or the
     * field is assigned directly.
     */
    public List<String> mHasUploadList;
    public boolean isFromPostDynamic;

    public EventUploadStateBean(int type, String tipString, int state) {
        mType = type;
        mTipString = tipString;
        mState = state;
    }

    public EventUploadStateBean(int type, String tipString, int state, Map<String, String> parameters) {
        this.parameters = parameters;
        mType = type;
        mState = state;
        mTipString = tipString;
    }

    public int getmType() {
        return mType;
    }

    public void setmType(int mType) {
        this.mType = mType;
    }

    public String getmTipString() {
        return mTipString;
    }

    public void setmTipString(String mTipString) {
        this.mTipString = mTipString;
    }

    public int getmState() {
        return mState;
    }

    public void setmState(int mState) {
        this.mState = mState;
    }

    public List<String> getmHasUploadList() {
        return mHasUploadList;
    }

    public void setmHasUploadList(List<String> mHasUploadList) {
        this.mHasUploadList = mHasUploadList;
    }

    public boolean isFromPostDynamic() {
        return isFromPostDynamic;
    }

    public void setFromPostDynamic(boolean fromPostDynamic) {
        isFromPostDynamic = fromPostDynamic;
    }
}
