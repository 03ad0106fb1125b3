/*
 * Stand-in for the Tencent Qimei SDK (com.tencent.qimei, device-id service), which no registry serves here.
 * com.tencent.qimei.executor.TaskExecutor (used by the in-tree StrategyController): runs the SDK's
 * tasks on one background thread.
 */
package com.tencent.qimei.executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskExecutor {

    private static final TaskExecutor INSTANCE = new TaskExecutor();

    private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "qimei-task");
        thread.setDaemon(true);
        return thread;
    });

    public static TaskExecutor getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }
}
