/*
 * Decides whether to send a strategy request for one appKey and then starts it. requestStrategy
 * checks a global request permission and the per-appKey switch, then gives the shared task to the
 * executor unless the task reports it is running. start initialises the task, requests only when
 * the network is connected, and then registers a refresh callback that holds this controller.
 * Instances come from the registry, keyed by class simple name and appKey, and the enabled flag is
 * read and written under a static lock.
 */
package com.tencent.qimei.strategy;

import android.content.Context;

import com.tencent.qimei.config.ConfigSwitch;
import com.tencent.qimei.registry.AppKeyInstance;
import com.tencent.qimei.registry.InstanceRegistry;
import com.tencent.qimei.request.StrategyRefreshCallback;
import com.tencent.qimei.request.StrategyRequestTask;

// ============================================================================
// StrategyController - 策略控制器
// ============================================================================

/** 策略控制任务 **/
public class StrategyController implements AppKeyInstance {

    /**
     * Static, so one monitor guards the enabled flag of every controller, across all appKeys.
     */
    public static final Object lock = new Object();

    /** 是否启用策略 **/
    public boolean enabled = false;
    /** SDK appKey **/
    public final String appKey;
    /** 策略请求任务 **/
    public StrategyRequestTask strategyTask;

    public StrategyController(String appKey) {
        this.appKey = appKey;
        // One task is built per controller and reused by every later request; it gets this
        // controller and the appKey.
        strategyTask = new StrategyRequestTask(this, appKey);
    }

    public static StrategyRequestTask getStrategyTask(StrategyController controller) {
        return controller.strategyTask;
    }

    public static void runStrategyRequest(StrategyController controller) {
        controller.requestStrategy();
    }

    /** 从网络请求策略配置 **/
    public final synchronized void requestStrategy() {
        // The method is synchronized on this controller, so two callers cannot both pass the
        // isRunning check and queue the same task twice; the global gate is checked before the
        // appKey switch.
        if (!com.tencent.qimei.global.GlobalConfig.isRequestAllowed()) {
            return;
        }
        // 检测开关
        if (!ConfigSwitch.isOn(appKey)) {
            return;
        }
        if (!strategyTask.isRunning()) {
            com.tencent.qimei.executor.TaskExecutor.getInstance().execute(strategyTask);
        }
    }

    public static StrategyController getInstance(String appKey) {
        return InstanceRegistry.obtain(StrategyController.class.getSimpleName(), appKey,
                StrategyController.class);
    }

    /**
     * Queues the task directly, skipping the permission, switch and isRunning checks that
     * requestStrategy applies.
     */
    public void submitTask() {
        com.tencent.qimei.executor.TaskExecutor.getInstance().execute(strategyTask);
    }

    /**
     * 开始任务（获取策略并注册回调）
     */
    public void start(Context context) {
        // The task is initialised before any request path below can queue it.
        strategyTask.init();
        com.tencent.qimei.log.Logger.debug(
                "QIMEI",
                "开始执行Strategy请求任务(appKey: %s)",
                new Object[]{appKey}
        );
        if (!com.tencent.qimei.network.NetworkUtil.isConnected()) {
            com.tencent.qimei.log.Logger.debug(
                    "QIMEI",
                    "没有网络，取消Strategy请求(appKey: %s)",
                    new Object[]{appKey}
            );
        } else {
            requestStrategy();
        }

        // Registered in both network branches, so the refresh callback exists even when no request
        // was sent.
        com.tencent.qimei.listener.ListenerRegistry.register(context, new StrategyRefreshCallback(this));

        com.tencent.qimei.log.Logger.debug("SDK_INIT ｜ 策略", " 初始化完成 ", new Object[0]);
    }

    /**
     * 当前策略是否开启
     */
    public boolean isEnabled() {
        synchronized (lock) {
            return enabled;
        }
    }

    public void setEnabled (boolean enabled) {
        synchronized (lock) {
            this.enabled = enabled;
        }
    }
}
