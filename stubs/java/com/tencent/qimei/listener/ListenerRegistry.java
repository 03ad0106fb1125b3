/*
 * Stand-in for the Tencent Qimei SDK (com.tencent.qimei, device-id service), which no registry serves here.
 * com.tencent.qimei.listener.ListenerRegistry (used by the in-tree StrategyController): keeps the
 * strategy refresh callbacks registered.
 */
package com.tencent.qimei.listener;

import android.content.Context;

import com.tencent.qimei.request.StrategyRefreshCallback;

import java.util.ArrayList;
import java.util.List;

public class ListenerRegistry {

    private static final List<StrategyRefreshCallback> callbacks = new ArrayList<>();

    public static synchronized void register(Context context, StrategyRefreshCallback callback) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }
}
