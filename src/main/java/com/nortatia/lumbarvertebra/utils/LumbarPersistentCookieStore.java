/*
 * Cookies live in a LinkedHashMap that mirrors a JSON list in the preferences: the constructor
 * loads it once, add and removeExpired change the map and then save rewrites the whole list, and
 * get filters it by OkHttp's matching. The public methods are synchronized on the store, and the
 * private helpers are called only from them.
 */
package com.nortatia.lumbarvertebra.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zhy.http.okhttp.cookie.store.CookieStore;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * The cookies of the app's server (its login session), kept in shared preferences so they live
 * on after the app is closed. A cookie replaces the one of the same name, domain and path;
 * expired ones are dropped.
 */
public class LumbarPersistentCookieStore implements CookieStore {

    private static final String PREFS_NAME = "lumbar_cookie_prefs";
    private static final String KEY_COOKIES = "cookies";

    private final SharedPreferences mPreferences;
    private final Map<String, Cookie> mCookies = new LinkedHashMap<>();

    public LumbarPersistentCookieStore(Context context) {
        mPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // When nothing was saved yet the string is null, Gson returns null and the store starts
        // empty.
        List<SavedCookie> saved = new Gson().fromJson(mPreferences.getString(KEY_COOKIES, null),
                new TypeToken<List<SavedCookie>>() {
                }.getType());
        if (saved != null) {
            for (SavedCookie savedCookie : saved) {
                // Cookies already expired at load stay in the map until the next get or getCookies
                // prunes them.
                Cookie cookie = savedCookie.toCookie();
                mCookies.put(key(cookie), cookie);
            }
        }
    }

    @Override
    public synchronized void add(HttpUrl uri, List<Cookie> cookies) {
        for (Cookie cookie : cookies) {
            // A cookie sent already expired deletes the stored one under the same key instead of
            // being stored.
            if (isExpired(cookie)) {
                mCookies.remove(key(cookie));
            } else {
                mCookies.put(key(cookie), cookie);
            }
        }
        save();
    }

    @Override
    public synchronized List<Cookie> get(HttpUrl uri) {
        removeExpired();
        List<Cookie> result = new ArrayList<>();
        for (Cookie cookie : mCookies.values()) {
            // Cookie.matches checks the URL's host against the domain (exact for host-only
            // cookies), the path prefix and, for secure cookies, https.
            if (cookie.matches(uri)) {
                result.add(cookie);
            }
        }
        return result;
    }

    @Override
    public synchronized List<Cookie> getCookies() {
        removeExpired();
        return new ArrayList<>(mCookies.values());
    }

    private static String key(Cookie cookie) {
        // Name n, domain d and path /p give "n@d/p"; cookies differing only in flags such as
        // secure share a key, so the later one replaces the earlier.
        return cookie.name() + "@" + cookie.domain() + cookie.path();
    }

    private static boolean isExpired(Cookie cookie) {
        // A cookie expiring exactly now still counts as live.
        return cookie.expiresAt() < System.currentTimeMillis();
    }

    private void removeExpired() {
        boolean changed = false;
        // Removing through the values iterator also removes the map entry.
        for (Iterator<Cookie> it = mCookies.values().iterator(); it.hasNext(); ) {
            if (isExpired(it.next())) {
                it.remove();
                changed = true;
            }
        }
        // The preferences are rewritten only when something was dropped, so plain reads cause no
        // write.
        if (changed) {
            save();
        }
    }

    private void save() {
        List<SavedCookie> saved = new ArrayList<>();
        for (Cookie cookie : mCookies.values()) {
            saved.add(new SavedCookie(cookie));
        }
        // apply writes in the background; within the process the map stays the source of truth.
        mPreferences.edit().putString(KEY_COOKIES, new Gson().toJson(saved)).apply();
    }

    /**
     * The fields of an okhttp Cookie, as kept in the preferences.
     */
    private static class SavedCookie {
        /**
         * Gson stores these fields by name, so renaming one leaves older saved JSON unable to fill
         * it.
         */
        String name;
        String value;
        long expiresAt;
        String domain;
        String path;
        boolean secure;
        boolean httpOnly;
        boolean hostOnly;
        boolean persistent;

        SavedCookie(Cookie cookie) {
            name = cookie.name();
            value = cookie.value();
            expiresAt = cookie.expiresAt();
            domain = cookie.domain();
            path = cookie.path();
            secure = cookie.secure();
            httpOnly = cookie.httpOnly();
            hostOnly = cookie.hostOnly();
            persistent = cookie.persistent();
        }

        Cookie toCookie() {
            Cookie.Builder builder = new Cookie.Builder().name(name).value(value).path(path);
            if (hostOnly) {
                // hostOnlyDomain keeps a host-only cookie from matching subdomains after reload.
                builder.hostOnlyDomain(domain);
            } else {
                builder.domain(domain);
            }
            if (persistent) {
                // Session cookies get no expiry, so the builder rebuilds them as non-persistent
                // again.
                builder.expiresAt(expiresAt);
            }
            if (secure) {
                builder.secure();
            }
            if (httpOnly) {
                builder.httpOnly();
            }
            return builder.build();
        }
    }
}
