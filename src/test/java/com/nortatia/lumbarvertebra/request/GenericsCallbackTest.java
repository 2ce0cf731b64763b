/*
 * Each test hands OkHttpUtils a client whose interceptor answers every request with a fixed 200
 * body typed as JSON. It then fires requests through the library's get builder with callbacks that
 * append what they receive to mResults, and waits by sleeping and draining the main looper. setUp
 * saves the client in use and tearDown hands it back. The first test checks the parsed bean, and
 * the second sends an HTML body through both GenericsCallback and XHttpCallback and expects only
 * parse failures.
 */
package com.nortatia.lumbarvertebra.request;

import android.os.Looper;

import com.google.gson.JsonParseException;
import com.nortatia.lumbarvertebra.javabean.ResultForQueryOrder;
import com.nortatia.lumbarvertebra.javabean.resultbean.RootResultBean;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Response;
import okhttp3.ResponseBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The server's answer reaches a screen's callback as the bean the screen names, or, when it is
 * no such JSON, as an error; the answer comes from an interceptor, nothing is sent.
 */
@RunWith(RobolectricTestRunner.class)
public class GenericsCallbackTest {

    /**
     * The client in use before the test, handed back in tearDown.
     */
    private OkHttpClient mAppClient;
    /**
     * Filled by callbacks run on the main looper, and read by the test after waitForAnswers.
     */
    private final List<Object> mResults = new ArrayList<>();

    @Before
    public void setUp() {
        // Saved before any serverAnswers call, so this is the client that was in use before the
        // test.
        mAppClient = OkHttpUtils.getInstance().getOkHttpClient();
    }

    @After
    public void tearDown() {
        // Hands OkHttpUtils back the client saved in setUp.
        OkHttpUtils.getInstance(mAppClient);
    }

    /**
     * The body is fixed for every request made until another call or tearDown.
     */
    private void serverAnswers(final String body) {
        // The interceptor returns its own response without calling chain.proceed, so no connection
        // is made and the URL only has to parse.
        OkHttpUtils.getInstance(new OkHttpClient.Builder().addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                // A response needs a request, protocol, code and message before it can build. The
                // body is labelled application/json whatever its text is.
                return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1)
                        .code(200).message("OK")
                        .body(ResponseBody.create(MediaType.parse("application/json"), body)).build();
            }
        }).build());
    }

    /**
     * Waits until count results have arrived.
     */
    private void waitForAnswers(int count) throws InterruptedException {
        // Polls at most 500 times with 10 ms sleeps, about 5 s, and stops early once count results
        // have arrived. It returns without failing on timeout, leaving the assertions below to
        // report a shortfall.
        for (int i = 0; i < 500 && mResults.size() < count; i++) {
            Thread.sleep(10);
            // Delivery is posted to the main looper, which runs the posted callbacks only when
            // idled here.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void jsonBodyBecomesTheBeanTheCallerNames() throws Exception {
        // error_code, message and result map onto RootResultBean, and result becomes the
        // ResultForQueryOrder named by the callback's type argument.
        serverAnswers("{\"error_code\":\"OK\",\"message\":\"\",\"result\":{\"status\":\"WAITING\",\"pay_id\":\"p7\"}}");
        OkHttpUtils.get().url("https://app.vendor.example:443/query_order").build()
                .execute(new GenericsCallback<RootResultBean<ResultForQueryOrder>>() {
                    @Override
                    public void onError(Call call, Exception e) {
                        mResults.add(e);
                    }

                    @Override
                    public void onResponse(RootResultBean<ResultForQueryOrder> response) {
                        mResults.add(response);
                    }
                });
        // One answer is expected: either the bean or an exception.
        waitForAnswers(1);

        // If an error had been recorded instead, this cast would fail.
        RootResultBean<?> bean = (RootResultBean<?>) mResults.get(0);
        assertEquals("OK", bean.getErrorCode());
        ResultForQueryOrder order = (ResultForQueryOrder) bean.getResult();
        assertEquals("WAITING", order.getStatus());
        // pay_id is read as a field, and status through its getter.
        assertEquals("p7", order.pay_id);
    }

    @Test
    public void aBodyThatIsNoSuchJsonEndsInTheErrorPath() throws Exception {
        // The HTML body cannot be parsed as the bean's JSON.
        serverAnswers("<html>502 Bad Gateway</html>");
        OkHttpUtils.get().url("https://app.vendor.example:443/query_order").build()
                .execute(new GenericsCallback<RootResultBean<ResultForQueryOrder>>() {
                    @Override
                    public void onError(Call call, Exception e) {
                        mResults.add(e);
                    }

                    @Override
                    public void onResponse(RootResultBean<ResultForQueryOrder> response) {
                        mResults.add(response);
                    }
                });
        // A second request goes through XHttpCallback and gets the same HTML answer.
        OkHttpUtils.get().url("https://app.vendor.example:443/get_my_health_info").build()
                .execute(new XHttpCallback<RootResultBean<ResultForQueryOrder>>() {
                    @Override
                    public void onSuccess(RootResultBean<ResultForQueryOrder> response) {
                        mResults.add("success");
                    }

                    @Override
                    public void onParser(Exception e) {
                        // super.onParser is kept, so the base class's handling of a parse failure
                        // runs before the marker is recorded.
                        super.onParser(e);
                        mResults.add("parser");
                    }
                });
        // Two answers are awaited, one per callback, in either order.
        waitForAnswers(2);

        // Exactly two entries means neither callback reported twice.
        assertEquals(2, mResults.size());
        assertTrue(mResults.contains("parser"));
        for (Object result : mResults) {
            // Every entry must be a JsonParseException or the marker, so a "success" from
            // onSuccess would fail. With two entries and one marker, the other must be
            // GenericsCallback's exception.
            assertTrue(result.toString(), result instanceof JsonParseException || "parser".equals(result));
        }
    }
}
