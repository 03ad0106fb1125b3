package com.tencent.wemeet.sdk;

/**
 * The SDK library's build constants, as a Gradle build would generate them: the ABIs whose native
 * libraries this build ships.
 */
public final class BuildConfig {
    public static final String[] ABIS = com.tencent.calendar.app.SupportedAbis.abis;

    private BuildConfig() {
    }
}
