/*
 * Stand-in for the Tencent Qimei SDK (com.tencent.qimei, device-id service), which no registry serves here.
 * com.tencent.qimei.config.ConfigSwitch (used by the in-tree com.tencent.qimei.strategy): the server
 * switches of an app key. No server config exists here, so every switch is off.
 */
package com.tencent.qimei.config;

public class ConfigSwitch {

    public static boolean isOn(String appKey) {
        return false;
    }
}
