package com.nortatia.lumbarvertebra.testutil;

import com.google.gson.Gson;
import com.nortatia.lumbarvertebra.AppContext;
import com.nortatia.lumbarvertebra.javabean.UserInfoBean;
import com.nortatia.lumbarvertebra.javabean.eventbean.AgreeEventBean;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;

import static org.robolectric.Shadows.shadowOf;

/**
 * What a user has done before a screen opens, done the way the app's own screens do it.
 */
public final class AppStart {

    private AppStart() {
    }

    /**
     * The user agreed to the terms on the splash screen: the choice is stored and AgreeEventBean
     * lets AppContext start the third-party libraries (Fresco, OkHttp, ...), as SplashActivity's
     * agree button does.
     */
    public static void agree() {
        AppContext.getPreferences().setAgreeArgument(true);
        EventBus.getDefault().post(new AgreeEventBean());
    }

    /**
     * The user logged in: stores a plain (non-VIP) user the way LoginActivity stores the server's
     * answer. Call agree() first.
     */
    public static UserInfoBean login() {
        UserInfoBean user = new Gson().fromJson("{\"member\":\"\",\"wallet\":\"12\",\"healthy_point\":\"30\","
                + "\"follow_num\":\"3\",\"collect_num\":\"5\",\"treatment_filled_in\":true,"
                + "\"user_meta\":{\"id\":\"u1\",\"nickname\":\"腰友小王\"}}", UserInfoBean.class);
        AppContext.getPreferences().setUserInfoBean(user);
        AppContext.getPreferences().setUserMeta(user.getUserMeta());
        AppContext.getPreferences().setLogin(true);
        return user;
    }

    /**
     * Runs the main looper until the condition holds or about five seconds passed; requests go out
     * on OkHttp's threads (the server is not here, so they fail) and answer on the main thread.
     */
    public static boolean idleUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }
}
