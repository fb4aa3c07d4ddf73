/*
 * An in-memory cookie jar. add keeps one cookie per name, domain and path; get drops expired
 * cookies and returns the matching ones plus a freshly built BDUSS cookie.
 */
package com.baidu.duer.smartmate.util;

import android.text.TextUtils;

import com.baidu.duer.smartmate.DuerApp;
import com.zhy.http.okhttp.cookie.store.CookieStore;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * Sends the signed-in account's BDUSS cookie with every request, together with the cookies the
 * servers set.
 */
public class BaiduCookieStore implements CookieStore {

    /**
     * The list is copy-on-write because add and get remove entries inside for-each loops. Those
     * loops walk a snapshot and never throw ConcurrentModificationException.
     */
    private final List<Cookie> cookies = new CopyOnWriteArrayList<>();

    @Override
    public void add(HttpUrl uri, List<Cookie> newCookies) {
        for (Cookie cookie : newCookies) {
            for (Cookie old : cookies) {
                if (old.name().equals(cookie.name()) && old.domain().equals(cookie.domain())
                        && old.path().equals(cookie.path())) {
                    // A newer cookie with the same name, domain and path replaces the old one.
                    // Within one batch, a later duplicate replaces an earlier one.
                    cookies.remove(old);
                }
            }
            cookies.add(cookie);
        }
    }

    @Override
    public List<Cookie> get(HttpUrl uri) {
        List<Cookie> result = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (Cookie cookie : cookies) {
            if (cookie.expiresAt() < now) {
                cookies.remove(cookie);
            } else if (cookie.matches(uri) && !"BDUSS".equals(cookie.name())) {
                result.add(cookie);
            }
        }
        String bduss = DuerApp.getInstance().getBduss();
        if (!TextUtils.isEmpty(bduss)) {
            result.add(new Cookie.Builder().name("BDUSS").value(bduss).domain(uri.host()).build());
        }
        return result;
    }

    @Override
    public boolean removeAll() {
        cookies.clear();
        return true;
    }
}
