package com.nortatia.lumbarvertebra.testutil;

import appserver.AppServer;
import appserver.Store;

import com.google.gson.Gson;
import com.nortatia.lumbarvertebra.AppContext;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.activity.RegisterActivity;
import com.nortatia.lumbarvertebra.activity.RegisterSecondActivity;
import com.nortatia.lumbarvertebra.javabean.UserInfoBean;
import com.nortatia.lumbarvertebra.javabean.eventbean.AgreeEventBean;
import com.nortatia.lumbarvertebra.model.health.HealthInfo;
import com.nortatia.lumbarvertebra.views.activitys.login.LoginActivity;

import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Dispatcher;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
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

    /** The data file's patient, doctor and administrator accounts (stubs/server/data.json); all use PASSWORD. */
    public static final String PATIENT = "13800000001";
    public static final String DOCTOR = "13900000001";
    public static final String ADMIN = "13700000001";
    public static final String PASSWORD = "123456";

    /**
     * The data file's patient logs in on the login screen, against the server stand-in with its
     * store as in data.json. Call agree() first.
     */
    public static UserInfoBean login() {
        return login(PATIENT);
    }

    /**
     * Starts the server stand-in with its store as in data.json, and the account of the phone logs
     * in (password PASSWORD) as loginAs does. Call agree() first.
     */
    public static UserInfoBean login(String phone) {
        AppServer.reset();
        return loginAs(phone, PASSWORD);
    }

    /**
     * The account logs in as a user does, on a login screen opened for it (see loginOn). Call
     * agree() first.
     */
    public static UserInfoBean loginAs(String phone, String password) {
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        loginOn(controller.get(), phone, password);
        controller.pause().stop().destroy();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities(); // the home screen it opened
        return AppContext.getPreferences().getUserInfoBean();
    }

    /**
     * On the login screen: types phone and password, ticks the agreement and taps login, then waits
     * until the screen stored the server's answer and closed.
     */
    public static void loginOn(LoginActivity activity, String phone, String password) {
        ((EditText) activity.findViewById(R.id.login_phone_et)).setText(phone);
        ((EditText) activity.findViewById(R.id.login_password_et)).setText(password);
        ((CheckBox) activity.findViewById(R.id.register_agree_button_view)).setChecked(true);
        activity.findViewById(R.id.login_login_button_rl).performClick();
        try {
            if (!idleUntil(() -> activity.isFinishing() && AppContext.getPreferences().isLogin())) {
                throw new AssertionError("login failed: " + ShadowToast.getTextOfLatestToast());
            }
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A new patient signs up with the phone (password PASSWORD) on the sign-up screens, with the
     * texted code, and is logged in as the second step leaves them. Call agree() first.
     */
    public static void register(String phone) throws InterruptedException {
        RegisterActivity first = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        ((EditText) first.findViewById(R.id.id_et_phone_num)).setText(phone);
        first.findViewById(R.id.id_iv_validate_code).performClick();
        ((EditText) first.findViewById(R.id.id_validate_code)).setText(smsCode(phone));
        ((EditText) first.findViewById(R.id.password)).setText(PASSWORD);
        ((CheckBox) first.findViewById(R.id.register_agree_button_view)).setChecked(true);
        Thread.sleep(1100); // taps closer than 1 s apart are dropped
        first.findViewById(R.id.id_tv_register).performClick();
        if (!idleUntil(() -> shadowOf(first).peekNextStartedActivity() != null)) {
            throw new AssertionError("sign-up failed: " + ShadowToast.getTextOfLatestToast());
        }
        RegisterSecondActivity second = Robolectric.buildActivity(RegisterSecondActivity.class, shadowOf(first).getNextStartedActivity()).setup().get();
        ((EditText) second.findViewById(R.id.id_et_nick_name)).setText("新腰友");
        ((TextView) second.findViewById(R.id.id_tv_birthday)).setText("19900315");
        second.findViewById(R.id.id_tv_male).performClick();
        Thread.sleep(1100);
        second.findViewById(R.id.id_button_regist).performClick();
        if (!idleUntil(() -> shadowOf(second).peekNextStartedActivity() != null)) {
            throw new AssertionError("sign-up failed: " + ShadowToast.getTextOfLatestToast());
        }
    }

    /** The last SMS code that the server stand-in sent to the phone, as the phone shows it. */
    public static String smsCode(String phone) throws InterruptedException {
        if (!idleUntil(() -> !Store.where("sms_code", "phone", phone).isEmpty())) {
            throw new AssertionError("no SMS code for " + phone);
        }
        List<Map<String, Object>> codes = Store.where("sms_code", "phone", phone);
        return (String) codes.get(codes.size() - 1).get("code");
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
     * Runs the main looper until the condition holds or about ten seconds passed; requests go out
     * on OkHttp's threads to the server stand-in and answer on the main thread.
     */
    public static boolean idleUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    /**
     * Waits until the app's requests are all answered and their answers shown: a later answer would
     * redraw what the user is about to tap.
     */
    public static void idleRequests() throws InterruptedException {
        if (!answered()) {
            throw new AssertionError("requests still running");
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper (as idleUntil) until the app's requests are all answered; false if some still run. */
    public static boolean answered() throws InterruptedException {
        Dispatcher requests = OkHttpUtils.getInstance().getOkHttpClient().dispatcher();
        return idleUntil(() -> requests.runningCallsCount() + requests.queuedCallsCount() == 0);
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
