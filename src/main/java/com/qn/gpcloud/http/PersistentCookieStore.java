/*
 * Keeps cookies in memory, grouped by request host and then by cookie identity, and copies each
 * host's set to SharedPreferences as a JSON list of SavedCookie. The single instance is built
 * lazily, and its constructor reloads every saved host. add and get are synchronized. add rewrites
 * the host's entry after each change. get drops expired cookies, filters the rest with
 * Cookie.matches, and rewrites the entry only when something was dropped. Lookups use the
 * request's host, not the cookie's domain attribute.
 */
package com.qn.gpcloud.http;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.qn.gpcloud.main.MyApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * Cookie 按 host 存在内存里，并写入私有的 SharedPreferences 文件 "cookie_prefs"（每个 host 一个 JSON 数组），
 * 重启后仍在。过期的 Cookie 在读取时丢弃。
 */
public class PersistentCookieStore {
    private static final String COOKIE_PREFS = "cookie_prefs";
    private static PersistentCookieStore mInstance;

    private final SharedPreferences mSP;
    private final Gson mGson = new Gson();
    /**
     * The inner key comes from cookieKey, so a cookie named sid with domain d and path / is stored
     * under "sid@d/". A later cookie with the same three parts replaces it.
     */
    private final Map<String, Map<String, Cookie>> mCookies = new HashMap<>(); // host -> (name+domain+path -> cookie)

    private PersistentCookieStore() {
        mSP = MyApplication.getContextObject().getSharedPreferences(COOKIE_PREFS, Context.MODE_PRIVATE);
        // Each preference key is a host, and each value is the JSON string written by save; a
        // value of any other type would fail the String cast.
        for (Map.Entry<String, ?> entry : mSP.getAll().entrySet()) {
            List<SavedCookie> saved = mGson.fromJson((String) entry.getValue(), new TypeToken<List<SavedCookie>>() {
            }.getType());
            Map<String, Cookie> hostCookies = new HashMap<>();
            for (SavedCookie savedCookie : saved) {
                Cookie cookie = savedCookie.toCookie();
                hostCookies.put(cookieKey(cookie), cookie);
            }
            mCookies.put(entry.getKey(), hostCookies);
        }
    }

    public static synchronized PersistentCookieStore getInstance() {
        if (mInstance == null) {
            mInstance = new PersistentCookieStore();
        }
        return mInstance;
    }

    public synchronized void add(HttpUrl url, Cookie cookie) {
        Map<String, Cookie> hostCookies = mCookies.get(url.host());
        if (hostCookies == null) {
            hostCookies = new HashMap<>();
            mCookies.put(url.host(), hostCookies);
        }
        // 同名同域同路径的覆盖旧值；服务端用过期时间删除 Cookie 时，这里也随之删除
        if (cookie.expiresAt() < System.currentTimeMillis()) {
            hostCookies.remove(cookieKey(cookie));
        } else {
            hostCookies.put(cookieKey(cookie), cookie);
        }
        // Saving after every add, including removals, keeps this host's preference entry equal to
        // the in-memory map; apply writes to disk asynchronously.
        save(url.host(), hostCookies);
    }

    public synchronized List<Cookie> get(HttpUrl url) {
        List<Cookie> result = new ArrayList<>();
        Map<String, Cookie> hostCookies = mCookies.get(url.host());
        if (hostCookies == null) {
            return result;
        }
        boolean removed = false;
        // Iterating over a copy of the values lets expired cookies be removed from hostCookies
        // without a ConcurrentModificationException.
        for (Cookie cookie : new ArrayList<>(hostCookies.values())) {
            if (cookie.expiresAt() < System.currentTimeMillis()) {
                hostCookies.remove(cookieKey(cookie));
                removed = true;
            } else if (cookie.matches(url)) {
                result.add(cookie);
            }
        }
        if (removed) {
            save(url.host(), hostCookies);
        }
        return result;
    }

    private void save(String host, Map<String, Cookie> hostCookies) {
        List<SavedCookie> saved = new ArrayList<>();
        for (Cookie cookie : hostCookies.values()) {
            saved.add(new SavedCookie(cookie));
        }
        mSP.edit().putString(host, mGson.toJson(saved)).apply();
    }

    private static String cookieKey(Cookie cookie) {
        return cookie.name() + "@" + cookie.domain() + cookie.path();
    }

    /**
     * okhttp3.Cookie 不能直接序列化，保存它的各个字段
     */
    private static class SavedCookie {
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
                // hostOnlyDomain restores a cookie that matches only that exact host, while domain
                // also matches subdomains; swapping them would widen or narrow where the cookie is
                // sent.
                builder.hostOnlyDomain(domain);
            } else {
                builder.domain(domain);
            }
            if (persistent) {
                // Only persistent cookies get their stored expiry back; session cookies are
                // rebuilt without one, so the builder keeps them non-persistent.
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
