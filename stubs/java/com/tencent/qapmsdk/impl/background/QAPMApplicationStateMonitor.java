/*
 * Stand-in for Tencent QAPM (com.tencent.qapmsdk, performance monitoring SDK), which no registry serves here.
 * com.tencent.qapmsdk.impl.background.QAPMApplicationStateMonitor: the foreground/background probe
 * compiled into activities' onStart/onStop; it counts started activities.
 */
package com.tencent.qapmsdk.impl.background;

public class QAPMApplicationStateMonitor {

    private static final QAPMApplicationStateMonitor INSTANCE = new QAPMApplicationStateMonitor();

    private int startedActivities;

    public static QAPMApplicationStateMonitor getInstance() {
        return INSTANCE;
    }

    public synchronized void activityStarted(String activityName) {
        startedActivities++;
    }

    public synchronized void activityStopped(String activityName) {
        if (startedActivities > 0) {
            startedActivities--;
        }
    }

    public synchronized boolean isAppInBackground() {
        return startedActivities == 0;
    }
}
