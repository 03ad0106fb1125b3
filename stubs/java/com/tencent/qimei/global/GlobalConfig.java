/*
 * Stand-in for the Tencent Qimei SDK (com.tencent.qimei, device-id service), which no registry serves here.
 * com.tencent.qimei.global.GlobalConfig (used by the in-tree StrategyController): whether the SDK may
 * send requests. No Qimei server exists here, so it may not.
 */
package com.tencent.qimei.global;

public class GlobalConfig {

    public static boolean isRequestAllowed() {
        return false;
    }
}
