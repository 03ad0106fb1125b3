/*
 * Stand-in for the Tencent TBS/X5 web view SDK (com.tencent.smtt), which is not taken from a registry here;
 * it hands on to android.webkit.
 * QbSdk: the TBS set-up. There is no X5 core here: the settings are kept, and the system web view is
 * always used (forceSysWebView only records that the app asked for it).
 */
package com.tencent.smtt.sdk;

import java.util.HashMap;
import java.util.Map;

public class QbSdk {

    private static final Map<String, Object> tbsSettings = new HashMap<>();
    private static boolean sysWebViewForced;

    public static synchronized void initTbsSettings(Map<String, Object> settings) {
        if (settings != null) {
            tbsSettings.putAll(settings);
        }
    }

    public static synchronized void forceSysWebView() {
        sysWebViewForced = true;
    }

    public static synchronized boolean isSysWebViewForced() {
        return sysWebViewForced;
    }
}
