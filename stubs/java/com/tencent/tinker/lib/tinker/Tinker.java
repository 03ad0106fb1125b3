/*
 * Stand-in for com.tencent.tinker.lib.tinker.Tinker of Tencent Tinker (hot-patch SDK), which no
 * registry serves here. Not the real SDK: it keeps what TinkerInstaller.install hands it, and no patch
 * is ever loaded (isTinkerLoaded() is false; the load result is empty).
 */
package com.tencent.tinker.lib.tinker;

import android.content.Context;

import com.tencent.tinker.lib.listener.PatchListener;
import com.tencent.tinker.lib.patch.AbstractPatch;
import com.tencent.tinker.lib.reporter.LoadReporter;
import com.tencent.tinker.lib.reporter.PatchReporter;
import com.tencent.tinker.lib.service.AbstractResultService;
import com.tencent.tinker.loader.shareutil.SharePatchFileUtil;

import java.io.File;

public class Tinker {

    /** Flag bit of the native-library part of a patch (tinkerFlags). */
    public static final int TINKER_NATIVE_LIBRARY_MASK = 0x02;

    private static Tinker sInstance;

    private final Context context;
    private final File patchDirectory;
    private final TinkerLoadResult tinkerLoadResult = new TinkerLoadResult();
    private LoadReporter loadReporter;
    private PatchReporter patchReporter;
    private PatchListener listener;
    private Class<? extends AbstractResultService> resultServiceClass;
    private AbstractPatch upgradePatch;
    private int tinkerFlags;
    private boolean installed;

    private Tinker(Context context) {
        this.context = context;
        // This stub puts the patch directory under getFilesDir(), while Tinker keeps its "tinker"
        // directory directly under the app's data directory, so cleanPatch removes a different
        // folder than the SDK would.
        this.patchDirectory = new File(context.getFilesDir(), "tinker");
    }

    public static synchronized Tinker with(Context context) {
        if (sInstance == null) {
            Context app = context.getApplicationContext();
            sInstance = new Tinker(app != null ? app : context);
        }
        return sInstance;
    }

    /**
     * Only stores the arguments, while the install of Tinker also reads the load result and
     * reports it to the load reporter's onLoadResult.
     */
    synchronized void install(int tinkerFlags, LoadReporter loadReporter, PatchReporter patchReporter,
                              PatchListener listener, Class<? extends AbstractResultService> resultServiceClass,
                              AbstractPatch upgradePatch) {
        this.tinkerFlags = tinkerFlags;
        this.loadReporter = loadReporter;
        this.patchReporter = patchReporter;
        this.listener = listener;
        this.resultServiceClass = resultServiceClass;
        this.upgradePatch = upgradePatch;
        this.installed = true;
    }

    public Context getContext() {
        return context;
    }

    public boolean isTinkerInstalled() {
        return installed;
    }

    public boolean isTinkerEnabled() {
        return tinkerFlags != 0;
    }

    /** No patch is loaded by this build. */
    public boolean isTinkerLoaded() {
        return false;
    }

    public boolean isEnabledForNativeLib() {
        return (tinkerFlags & TINKER_NATIVE_LIBRARY_MASK) != 0;
    }

    public TinkerLoadResult getTinkerLoadResultIfPresent() {
        return tinkerLoadResult;
    }

    public LoadReporter getLoadReporter() {
        return loadReporter;
    }

    public PatchListener getPatchListener() {
        return listener;
    }

    public Class<? extends AbstractResultService> getResultServiceClass() {
        return resultServiceClass;
    }

    public AbstractPatch getUpgradePatch() {
        return upgradePatch;
    }

    /** Removes the patch directory. */
    public void cleanPatch() {
        SharePatchFileUtil.deleteDir(patchDirectory);
    }
}
