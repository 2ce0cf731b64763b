package com.nortatia.lumbarvertebra.testutil;

import com.google.gson.Gson;
import com.nortatia.lumbarvertebra.AppContext;
import com.nortatia.lumbarvertebra.javabean.UserInfoBean;
import com.nortatia.lumbarvertebra.javabean.eventbean.AgreeEventBean;
import com.nortatia.lumbarvertebra.model.health.HealthInfo;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.shadows.ShadowToast;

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
     * The user's health record as the server sends it (the health screens pass it on as
     * "user_info_and_health"): basic data, one illness, one drug and one aid.
     */
    public static HealthInfo healthRecord() {
        return new Gson().fromJson("{\"user_basic\":{\"nickname\":\"王五\",\"sex\":\"male\",\"birthday\":\"19900315\",\"height\":\"170\",\"weight\":\"65\"},"
                + "\"treatment_info\":{\"ill_type_list\":[\"腰椎间盘突出\"],\"pain_index_list\":[\"1\",\"2\",\"3\"],"
                + "\"medication\":{\"drug_dose_unit_list\":[\"片\"],\"drug_price_unit_list\":[\"盒\"],"
                + "\"drug_list\":[{\"drug_name\":\"布洛芬\",\"drug_price\":\"12\",\"drug_price_unit\":\"盒\",\"dose\":\"2\",\"dose_unit\":\"片\"}]},"
                + "\"assist_instrument\":{\"instrument_usetime_unit_list\":[\"min\"],"
                + "\"instrument_list\":[{\"instrument_name\":\"护腰\",\"instrument_price\":\"99\",\"use_time\":\"30\",\"use_time_unit\":\"min\"}]}}}", HealthInfo.class);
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

    /**
     * Waits (as idleUntil) for a toast with the text and returns the text, or else the latest
     * toast's text. Other toasts (the SDKs' own) may come in between, so any toast shown so far
     * counts.
     */
    public static String waitForToast(String text) throws InterruptedException {
        return idleUntil(() -> ShadowToast.showedToast(text)) ? text : ShadowToast.getTextOfLatestToast();
    }
}
