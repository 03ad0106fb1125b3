/*
 * Thin adapter from the public manager interface to the engine. Listener registration is forwarded
 * unchanged, and each install request is reduced to its module-name list.
 */
package com.google.android.play.core.install;

import android.content.Context;

import com.google.android.play.core.tasks.Task;

final class SplitInstallManagerImpl implements SplitInstallManager {
    private final Context context;
    private final SplitInstallEngine engine;
    private final String packageName;

    SplitInstallManagerImpl(SplitInstallEngine engine, Context context) {
        this(engine, context, context.getPackageName());
    }

    private SplitInstallManagerImpl(SplitInstallEngine engine, Context context, String packageName) {
        this.context = context;
        this.packageName = packageName;
        this.engine = engine;
    }

    @Override // com.google.android.play.core.install.SplitInstallManager
    public void registerListener(SplitInstallStateUpdatedListener splitInstallStateUpdatedListener) {
        // The engine keeps a single listener, so registering again replaces the earlier one rather
        // than adding a second.
        this.engine.setListener(splitInstallStateUpdatedListener);

    }

    @Override // com.google.android.play.core.install.SplitInstallManager
    public Task<Integer> startInstall(SplitInstallRequest request) {
        // Returns as soon as the engine has walked the names; install and load outcomes arrive
        // later or meanwhile through the registered listener.
        return this.engine.startInstall(request.getModuleNames());
    }
}
