/*
 * Pairs a newly built engine with the caller's context; each call creates a separate engine and
 * reruns its bootstrap.
 */
package com.google.android.play.core.install;

import android.content.Context;

public class SplitInstallManagerFactory {
    public static SplitInstallManager create(Context context) {
        return new SplitInstallManagerImpl(new SplitInstallEngine(context), context);
    }
}
