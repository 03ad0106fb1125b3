/*
 * Stand-in for the Tencent TBS/X5 web view SDK (com.tencent.smtt), which is not taken from a registry here;
 * it hands on to android.webkit.
 * CookieManager: the web views' cookie store, handed on to android.webkit.CookieManager.
 */
package com.tencent.smtt.sdk;

public class CookieManager {

    private static CookieManager instance;

    private final android.webkit.CookieManager system;

    private CookieManager(android.webkit.CookieManager system) {
        this.system = system;
    }

    public static synchronized CookieManager getInstance() {
        if (instance == null) {
            instance = new CookieManager(android.webkit.CookieManager.getInstance());
        }
        return instance;
    }

    public void setAcceptCookie(boolean accept) {
        system.setAcceptCookie(accept);
    }

    public boolean acceptCookie() {
        return system.acceptCookie();
    }

    public void setCookie(String url, String value) {
        system.setCookie(url, value);
    }

    public void setCookie(String url, String value, ValueCallback<Boolean> callback) {
        system.setCookie(url, value, callback);
    }

    public String getCookie(String url) {
        return system.getCookie(url);
    }

    public void removeAllCookies(ValueCallback<Boolean> callback) {
        system.removeAllCookies(callback);
    }

    public boolean hasCookies() {
        return system.hasCookies();
    }

    public void flush() {
        system.flush();
    }
}
