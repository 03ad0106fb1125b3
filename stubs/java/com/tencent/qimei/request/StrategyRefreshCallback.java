/*
 * Stand-in for the Tencent Qimei SDK (com.tencent.qimei, device-id service), which no registry serves here.
 * com.tencent.qimei.request.StrategyRefreshCallback (used by the in-tree StrategyController, passed as
 * its AppKeyInstance so that this stand-in compiles without it): the callback the SDK registers for
 * strategy refreshes. Nothing here ever triggers a refresh, so it only keeps its owner.
 */
package com.tencent.qimei.request;

import com.tencent.qimei.registry.AppKeyInstance;

public class StrategyRefreshCallback {

    private final AppKeyInstance owner;

    public StrategyRefreshCallback(AppKeyInstance owner) {
        this.owner = owner;
    }

    public AppKeyInstance getOwner() {
        return owner;
    }
}
