package com.nortatia.lumbarvertebra.request.realrequestcallback;

import java.util.ArrayList;

/**
 * Answer of GetFilterWordsRequest: the words a text must not contain, or why they could not be
 * fetched.
 */
public interface GetFilterWordsCallBack {

    void onRequstSuccess(ArrayList<String> words);

    void onRequestFailed(String errorCode, String errorMessage);
}
