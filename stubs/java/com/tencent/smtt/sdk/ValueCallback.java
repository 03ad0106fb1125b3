/*
 * Stand-in for the Tencent TBS/X5 web view SDK (com.tencent.smtt), which is not taken from a registry here;
 * it hands on to android.webkit.
 * ValueCallback: a result callback; it is an android.webkit.ValueCallback, so it is passed on as it is.
 */
package com.tencent.smtt.sdk;

public interface ValueCallback<T> extends android.webkit.ValueCallback<T> {
    @Override
    void onReceiveValue(T value);
}
