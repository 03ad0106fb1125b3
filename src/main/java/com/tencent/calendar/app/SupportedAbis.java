/*
 * Lists two ABI names, with the 64-bit ARM one first.
 */
package com.tencent.calendar.app;

public final class SupportedAbis {
    public static final String[] abis;

    static {
        abis = new String[]{"arm64-v8a", "armeabi-v7a"};
    }
}
