/*
 * Stand-in for Tencent QAPM (com.tencent.qapmsdk, performance monitoring SDK), which no registry serves here.
 * com.tencent.qapmsdk.impl.instrumentation.QAPMAppInstrumentation: the activity-launch probes compiled
 * into activities' life-cycle methods. They measure nothing here.
 */
package com.tencent.qapmsdk.impl.instrumentation;

import android.app.Activity;

public class QAPMAppInstrumentation {

    public static void activityCreateEndIns() {
    }

    public static void activityCreateForOnFocusChanged(Activity activity) {
    }

    public static void activityRestartBeginIns(String activityName) {
    }

    public static void activityRestartEndIns() {
    }

    public static void activityResumeBeginIns(String activityName) {
    }

    public static void activityResumeEndIns() {
    }

    public static void activityStartEndIns() {
    }
}
