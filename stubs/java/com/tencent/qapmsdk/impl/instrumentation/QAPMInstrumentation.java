/*
 * Stand-in for Tencent QAPM (com.tencent.qapmsdk, performance monitoring SDK), which no registry serves here.
 * com.tencent.qapmsdk.impl.instrumentation.QAPMInstrumentation: the network probe around
 * URL.openConnection(); here the connection is handed back as it is.
 */
package com.tencent.qapmsdk.impl.instrumentation;

import java.net.URLConnection;

public class QAPMInstrumentation {

    public static URLConnection openConnection(URLConnection connection) {
        return connection;
    }
}
