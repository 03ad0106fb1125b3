/*
 * Stand-in for Tencent QAPM (com.tencent.qapmsdk, performance monitoring SDK), which no registry serves here.
 * com.tencent.qapmsdk.impl.instrumentation.QAPMActionInstrumentation: the user-action probes compiled
 * into click, long-click, page-select and key handlers. They measure nothing here.
 */
package com.tencent.qapmsdk.impl.instrumentation;

import android.view.View;

public class QAPMActionInstrumentation {

    public static void onClickEventEnter(View view, Object receiver) {
    }

    public static void onClickEventExit() {
    }

    public static void onLongClickEventEnter(View view, Object receiver) {
    }

    public static void onLongClickEventExit() {
    }

    public static void onPageSelectedEnter(int position, Object receiver) {
    }

    public static void onPageSelectedExit() {
    }

    public static void onKeyDownAction(int keyCode, String className) {
    }
}
