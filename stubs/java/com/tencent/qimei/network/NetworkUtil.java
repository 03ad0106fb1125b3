/*
 * Stand-in for the Tencent Qimei SDK (com.tencent.qimei, device-id service), which no registry serves here.
 * com.tencent.qimei.network.NetworkUtil (used by the in-tree StrategyController): whether the Qimei
 * server can be reached. There is no such server here, so never.
 */
package com.tencent.qimei.network;

public class NetworkUtil {

    public static boolean isConnected() {
        return false;
    }
}
