/*
 * Loads bundled sample JSON from a raw resource and parses it with Gson instead of calling the
 * network. getResult picks the resource by the given name, decodes it as UTF-8 through
 * StreamUtils, and parses it as a RootResultBean wrapping a ChatListFather.
 */
package com.nortatia.lumbarvertebra.javabean.resultbean;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.javabean.ChatListFather;
import com.nortatia.lumbarvertebra.utils.MyLogUtils;
import com.nortatia.lumbarvertebra.utils.StreamUtils;

import java.io.InputStream;

public class GetDataFromSampleJson {
    public static final String GET_ALL_CHAT_INFO = "get_all_chat_info";

    //从raw资源中读取示例json并解析
    public static Object getResult(Context context, String reflect_function_name) {
        String jsonStr = "";
        InputStream inputStream = null;
        // Only GET_ALL_CHAT_INFO maps to a resource; any other name leaves inputStream null.
        switch (reflect_function_name) {
            case GET_ALL_CHAT_INFO:
                inputStream = context.getResources().openRawResource(R.raw.get_chatroom_list);
                break;
            default:
                break;
        }

        jsonStr = StreamUtils.getDecodeString(inputStream, "utf-8");
        // The anonymous TypeToken keeps the generic argument so Gson builds ChatListFather inside
        // the root bean.
        RootResultBean<ChatListFather> result = new Gson().fromJson(jsonStr, new TypeToken<RootResultBean<ChatListFather>>() {
        }.getType());
        if (result != null) {
            ChatListFather chatlist = result.getResult();
            MyLogUtils.v("generateDataFromJson:" + result.toString());
            if (result != null && chatlist != null) {
                chatlist.getClassifyMetaLists();
            }
            // Returns the inner ChatListFather typed as Object, so callers must cast it; null
            // comes back when parsing produced nothing.
            return result.getResult();
        }
        return null;
    }
}
