/*
 * Stand-in for the Tencent Qimei SDK (com.tencent.qimei, device-id service), which no registry serves here.
 * com.tencent.qimei.request.StrategyRequestTask (used by the in-tree StrategyController, passed as its
 * AppKeyInstance so that this stand-in compiles without it): the request of an app key's strategy. No
 * Qimei server exists here: a run asks nothing and leaves the controller's strategy as it is.
 */
package com.tencent.qimei.request;

import com.tencent.qimei.log.Logger;
import com.tencent.qimei.registry.AppKeyInstance;

public class StrategyRequestTask implements Runnable {

    private final AppKeyInstance controller;
    private final String appKey;
    private volatile boolean running;

    public StrategyRequestTask(AppKeyInstance controller, String appKey) {
        this.controller = controller;
        this.appKey = appKey;
    }

    public void init() {
        running = false;
    }

    public boolean isRunning() {
        return running;
    }

    @Override
    public void run() {
        running = true;
        try {
            Logger.debug("QIMEI", "no strategy server (appKey: %s)", new Object[]{appKey});
        } finally {
            running = false;
        }
    }
}
