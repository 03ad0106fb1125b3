/*
 * Stand-in for the Tencent Qimei SDK (com.tencent.qimei, device-id service), which no registry serves here.
 * com.tencent.qimei.registry.InstanceRegistry: one instance per (name, app key), created on first use
 * through the class's (String appKey) constructor.
 */
package com.tencent.qimei.registry;

import java.util.HashMap;
import java.util.Map;

public class InstanceRegistry {

    private static final Map<String, Object> instances = new HashMap<>();

    public static synchronized <T> T obtain(String name, String appKey, Class<T> type) {
        String key = name + "|" + appKey;
        Object instance = instances.get(key);
        if (instance == null) {
            try {
                instance = type.getConstructor(String.class).newInstance(appKey);
            } catch (Exception e) {
                throw new IllegalStateException("cannot create " + type.getName() + " for " + appKey, e);
            }
            instances.put(key, instance);
        }
        return type.cast(instance);
    }
}
