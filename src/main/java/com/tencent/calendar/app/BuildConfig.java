package com.tencent.calendar.app;

/**
 * The build's constants, as a Gradle build would generate them: the ABIs whose native libraries
 * this build ships, and the SDK credentials the build is signed up with (none in this tree).
 */
public final class BuildConfig {
    public static final String[] ABIS = SupportedAbis.abis;
    public static final String SDK_APP_ID = "";
    public static final String SDK_APP_KEY = "";

    private BuildConfig() {
    }
}
