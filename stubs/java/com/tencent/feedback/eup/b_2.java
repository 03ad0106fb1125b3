/*
 * Stand-in for the crash-report entry (CrashReport) of Tencent's RDM crash-report SDK
 * (com.tencent.feedback.eup), which no registry serves here; it keeps the obfuscated names its callers
 * use. Not the real SDK: it records what the app sets (user id, user data, device id, model, version,
 * channel, the crash callback, the crash folder) and installs no crash handler; nothing is uploaded.
 * Meanings, from the callers: a(Context, String) user id, a(Context, String, String) one user-data
 * entry, b device id, c device model, d app version, e channel, a(boolean, boolean) debug switches,
 * a(Context, a_2, Object, boolean, Object) init (callback, upload listener, is main process,
 * strategy), a(Context, String, boolean) crash-report folder.
 */
package com.tencent.feedback.eup;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class b_2 {

    private static String userId;
    private static String deviceId;
    private static String deviceModel;
    private static String appVersion;
    private static String appChannel;
    private static String crashReportsPath;
    private static boolean debug;
    private static boolean initialized;
    private static a_2 crashCallback;
    private static final Map<String, String> userData = new HashMap<>();

    public static synchronized void a(Context context, String userId) {
        b_2.userId = userId;
    }

    public static synchronized void a(Context context, String key, String value) {
        if (key != null) {
            userData.put(key, value);
        }
    }

    public static synchronized void b(Context context, String deviceId) {
        b_2.deviceId = deviceId;
    }

    public static synchronized void c(Context context, String deviceModel) {
        b_2.deviceModel = deviceModel;
    }

    public static synchronized void d(Context context, String appVersion) {
        b_2.appVersion = appVersion;
    }

    public static synchronized void e(Context context, String appChannel) {
        b_2.appChannel = appChannel;
    }

    public static synchronized void a(boolean debug, boolean unused) {
        b_2.debug = debug;
    }

    public static synchronized void a(Context context, a_2 callback, Object uploadListener, boolean isMainProcess,
                                      Object strategy) {
        crashCallback = callback;
        initialized = true;
    }

    public static synchronized void a(Context context, String crashReportsPath, boolean enabled) {
        b_2.crashReportsPath = crashReportsPath;
    }

    public static synchronized String getUserId() {
        return userId;
    }

    public static synchronized String getUserData(String key) {
        return userData.get(key);
    }

    public static synchronized String getAppVersion() {
        return appVersion;
    }

    public static synchronized boolean isInitialized() {
        return initialized;
    }
}
