/*
 * Fetches the filter word list with one GET and reports through GetFilterWordsCallBack. On an "OK"
 * error code it passes the list; otherwise it passes the code and the message. GenericsCallback
 * does the parsing, so a body that does not parse reaches onError just as a network failure does.
 */
package com.nortatia.lumbarvertebra.request.realrequest;

import com.nortatia.lumbarvertebra.common.Common;
import com.nortatia.lumbarvertebra.javabean.resultbean.RootResultBean;
import com.nortatia.lumbarvertebra.request.GenericsCallback;
import com.nortatia.lumbarvertebra.request.realrequestcallback.GetFilterWordsCallBack;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;

import okhttp3.Call;

/**
 * 获取过滤关键词: asks the server for the words that posts and chat messages must not contain.
 */
public class GetFilterWordsRequest {

    public void getFilterWord(final GetFilterWordsCallBack callBack) {
        OkHttpUtils.get().url(Common.GET_FILTER_KEY).build()
                .execute(new GenericsCallback<RootResultBean<ArrayList<String>>>() {
                    @Override
                    public void onError(Call call, Exception e) {
                        // Transport and parse failures carry no server code, so the code passed is
                        // empty. The exception's message, which may be null, describes the
                        // failure.
                        callBack.onRequestFailed("", e.getMessage());
                    }

                    @Override
                    public void onResponse(RootResultBean<ArrayList<String>> response) {
                        // Only the exact string "OK" counts as success; any other code, including
                        // a null one, goes to onRequestFailed.
                        if (response != null && "OK".equals(response.getErrorCode())) {
                            callBack.onRequstSuccess(response.getResult());
                        } else {
                            // The response is null when the body parses to nothing, such as the
                            // JSON literal null; then both the code and the message are passed as
                            // empty strings.
                            callBack.onRequestFailed(response == null ? "" : response.getErrorCode(),
                                    response == null ? "" : response.getMessage());
                        }
                    }
                });
    }
}
