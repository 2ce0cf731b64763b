/*
 * Checks three things about LumbarPersistentCookieStore. Cookies added to one store must show up
 * in a freshly built store on the same Context. Lookups must only return cookies for the host they
 * were set for. A Max-Age=0 cookie with an existing cookie's name must remove the stored one.
 * Persistence is seen only through new instances, so the test passes only if add persists its
 * cookies without any later step.
 */
package com.nortatia.lumbarvertebra.utils;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LumbarPersistentCookieStoreTest {

    private static final HttpUrl SERVER = HttpUrl.parse("https://app.vendor.example:443/login");

    @Test
    public void theLoginCookieOutlivesTheStoreAndAnExpiredOneIsDropped() {
        Context context = RuntimeEnvironment.getApplication();
        LumbarPersistentCookieStore store = new LumbarPersistentCookieStore(context);
        store.add(SERVER, Arrays.asList(
                Cookie.parse(SERVER, "session=abc; Path=/"),
                Cookie.parse(SERVER, "remember=1; Path=/; Max-Age=3600")));

        // the app is started again: a new store reads what the old one kept
        LumbarPersistentCookieStore reopened = new LumbarPersistentCookieStore(context);
        List<Cookie> cookies = reopened.get(HttpUrl.parse("https://app.vendor.example:443/get_user_info"));
        assertEquals(2, cookies.size());
        // Index 0 is expected to be the session cookie, the first one added, so the test relies on
        // get keeping insertion order.
        assertEquals("abc", cookies.get(0).value());
        assertTrue(reopened.get(HttpUrl.parse("https://other.example/")).isEmpty());

        // the server ends the session: the same cookie comes back already expired
        reopened.add(SERVER, Collections.singletonList(Cookie.parse(SERVER, "session=; Path=/; Max-Age=0")));
        // A third store is built so the removal is checked in what was persisted, not just in the
        // reopened instance's memory.
        List<Cookie> left = new LumbarPersistentCookieStore(context).getCookies();
        assertEquals(1, left.size());
        assertEquals("remember", left.get(0).name());
    }
}
