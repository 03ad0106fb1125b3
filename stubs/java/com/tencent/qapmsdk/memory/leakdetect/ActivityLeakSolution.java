/*
 * Stand-in for Tencent QAPM (com.tencent.qapmsdk, performance monitoring SDK), which no registry serves here.
 * com.tencent.qapmsdk.memory.leakdetect.ActivityLeakSolution: keeps the switch; no leak is fixed here.
 */
package com.tencent.qapmsdk.memory.leakdetect;

public class ActivityLeakSolution {
    private static volatile boolean switchLeakSolution;

    public static void setSwitchLeakSolution(boolean on) {
        switchLeakSolution = on;
    }

    public static boolean isSwitchLeakSolution() {
        return switchLeakSolution;
    }
}
