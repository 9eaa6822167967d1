/*
 * Connects OkHttp's cookie hooks to the shared PersistentCookieStore. Each response cookie is
 * added to the store one at a time, and each request sends whatever the store returns for its URL.
 */
package com.qn.gpcloud.http;

import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * OkHttp 的 Cookie 读写，全部交给 PersistentCookieStore
 */
public class CookieManager implements CookieJar {

    @Override
    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        for (Cookie cookie : cookies) {
            PersistentCookieStore.getInstance().add(url, cookie);
        }
    }

    @Override
    public List<Cookie> loadForRequest(HttpUrl url) {
        return PersistentCookieStore.getInstance().get(url);
    }
}
