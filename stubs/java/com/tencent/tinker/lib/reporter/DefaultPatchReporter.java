/*
 * Stand-in for com.tencent.tinker.lib.reporter.DefaultPatchReporter of Tencent Tinker (hot-patch SDK),
 * which no registry serves here: the default PatchReporter (the base of the app's TinkerPatchReporter).
 */
package com.tencent.tinker.lib.reporter;

import android.content.Context;

public class DefaultPatchReporter implements PatchReporter {

    protected final Context context;

    public DefaultPatchReporter(Context context) {
        this.context = context;
    }
}
