/*
 * Public contract: register one state listener, then request installation of the modules named in
 * a request.
 */
package com.google.android.play.core.install;

import com.google.android.play.core.tasks.Task;

public interface SplitInstallManager {

    public void registerListener(SplitInstallStateUpdatedListener splitInstallStateUpdatedListener) ;

    Task<Integer> startInstall(SplitInstallRequest request);
}
