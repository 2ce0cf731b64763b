// Stand-in for Mob SMSSDK (cn.smssdk), which no registry serves. Asking for a verification code
// sends the phone to the SMS service (https://sms.example/send_code; here the app's server
// stand-in, which prints the code to its log as a phone would show it). Every registered handler's
// afterEvent gets RESULT_COMPLETE (data: false, no smart verification) or, when the service can't
// be reached, RESULT_ERROR with a Throwable whose message is the SDK's JSON error form
// ({"status":..,"detail":..}), on a background thread as the SDK delivers it.
package cn.smssdk;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class SMSSDK {

    public static final int RESULT_COMPLETE = -1;
    public static final int RESULT_ERROR = 0;
    public static final int EVENT_GET_VERIFICATION_CODE = 2;
    public static final int EVENT_SUBMIT_VERIFICATION_CODE = 3;

    static final String SERVICE = "https://sms.example/send_code";
    private static final List<EventHandler> HANDLERS = new ArrayList<>();

    public static void registerEventHandler(EventHandler handler) {
        synchronized (HANDLERS) {
            if (handler != null && !HANDLERS.contains(handler)) HANDLERS.add(handler);
        }
    }

    public static void unregisterEventHandler(EventHandler handler) {
        synchronized (HANDLERS) {
            HANDLERS.remove(handler);
        }
    }

    public static void unregisterAllEventHandler() {
        synchronized (HANDLERS) {
            HANDLERS.clear();
        }
    }

    public static void getVerificationCode(String country, String phone) {
        getVerificationCode(country, phone, null);
    }

    public static void getVerificationCode(final String country, final String phone, OnSendMessageHandler listener) {
        if (listener != null && listener.onSendMessage(country, phone)) return;
        final List<EventHandler> handlers;
        synchronized (HANDLERS) {
            handlers = new ArrayList<>(HANDLERS);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                int result;
                Object data;
                Request request = new Request.Builder().url(SERVICE).post(new FormBody.Builder()
                        .add("zone", country == null ? "" : country).add("phone", phone == null ? "" : phone).build()).build();
                try (Response response = new OkHttpClient().newCall(request).execute()) {
                    if (!response.body().string().contains("\"status\":200")) throw new java.io.IOException("HTTP " + response.code());
                    result = RESULT_COMPLETE;
                    data = Boolean.FALSE;
                } catch (Exception e) {
                    result = RESULT_ERROR;
                    data = new Throwable("{\"status\":600,\"detail\":\"短信验证码服务暂不可用\"}", e);
                }
                for (EventHandler handler : handlers) {
                    handler.afterEvent(EVENT_GET_VERIFICATION_CODE, result, data);
                }
            }
        }).start();
    }
}
