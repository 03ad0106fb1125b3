/*
 * Stand-in for an obfuscated init entry (com.tencent.feedback.a.a_2.a(Context)) of Tencent's RDM
 * crash-report SDK, which no registry serves here. The app calls it last in its crash-report setup;
 * it starts nothing here and only records that it was called.
 */
package com.tencent.feedback.a;

import android.content.Context;

public class a_2 {
    private static volatile boolean started;

    public static void a(Context context) {
        started = true;
    }

    public static boolean isStarted() {
        return started;
    }
}
