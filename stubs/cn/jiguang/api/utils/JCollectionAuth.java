// Stand-in for the JPush core (cn.jiguang.api.utils): the data-collection consent switch. Nothing is
// collected here either way.
package cn.jiguang.api.utils;

import android.content.Context;

public class JCollectionAuth {

    public static void setAuth(Context context, boolean auth) {
    }
}
