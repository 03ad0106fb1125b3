/*
 * Stand-in for Tencent QAPM (com.tencent.qapmsdk, performance monitoring SDK), which no registry serves here.
 * com.tencent.qapmsdk.impl.instrumentation.QAPMTraceEngine: the trace probe compiled into activities'
 * onCreate. It traces nothing here.
 */
package com.tencent.qapmsdk.impl.instrumentation;

public class QAPMTraceEngine {

    public static void startTracing(String name) {
    }
}
