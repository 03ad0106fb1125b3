/*
 * Stand-in for the Tencent Qimei SDK (com.tencent.qimei, device-id service), which no registry serves here.
 * com.tencent.qimei.registry.AppKeyInstance: marks a class kept once per app key in InstanceRegistry.
 */
package com.tencent.qimei.registry;

public interface AppKeyInstance {
}
