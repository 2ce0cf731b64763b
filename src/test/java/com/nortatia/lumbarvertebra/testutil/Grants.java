package com.nortatia.lumbarvertebra.testutil;

import appserver.Store;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.nortatia.lumbarvertebra.AppContext;
import com.nortatia.lumbarvertebra.javabean.UserInfoBean;

/**
 * What only a test may give the logged-in user (a membership, the administrator's title): set on
 * the server stand-in's user record and on the user the app keeps, as a refreshed login would.
 */
public final class Grants {

    private Grants() {
    }

    /** Sets a field of user_info ("member", "title", ...) to the value. */
    public static void give(String field, String value) {
        Gson gson = new Gson();
        UserInfoBean me = AppContext.getPreferences().getUserInfoBean();
        Store.find("user", me.getUserMeta().getId()).put(field, value);
        JsonObject json = gson.toJsonTree(me).getAsJsonObject();
        json.addProperty(field, value);
        AppContext.getPreferences().setUserInfoBean(gson.fromJson(json, UserInfoBean.class));
    }
}
