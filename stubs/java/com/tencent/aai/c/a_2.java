// Stand-in for the Tencent Cloud ASR SDK (com.tencent.aai): c.a_2 is the SDK's (R8-named) client-wide settings, set
// once before any client starts: the three network timeouts in milliseconds.
package com.tencent.aai.c;

public final class a_2 {
    private static volatile int timeoutA = 5000;
    private static volatile int timeoutB = 5000;
    private static volatile int timeoutC = 5000;

    private a_2() {
    }

    public static void a(int timeoutMs) {
        timeoutA = timeoutMs;
    }

    public static void b(int timeoutMs) {
        timeoutB = timeoutMs;
    }

    public static void c(int timeoutMs) {
        timeoutC = timeoutMs;
    }
}
