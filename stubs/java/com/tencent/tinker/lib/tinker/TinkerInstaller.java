/*
 * Stand-in for com.tencent.tinker.lib.tinker.TinkerInstaller of Tencent Tinker (hot-patch SDK), which
 * no registry serves here. Not the real SDK: install keeps the reporters, listener, result service and
 * patch processor on Tinker; a received patch goes to the patch listener, and since this build has no
 * patch engine it ends as a failed PatchResult (see DefaultPatchListener).
 */
package com.tencent.tinker.lib.tinker;

import android.content.Context;

import com.tencent.tinker.entry.ApplicationLike;
import com.tencent.tinker.lib.listener.PatchListener;
import com.tencent.tinker.lib.patch.AbstractPatch;
import com.tencent.tinker.lib.reporter.LoadReporter;
import com.tencent.tinker.lib.reporter.PatchReporter;
import com.tencent.tinker.lib.service.AbstractResultService;
import com.tencent.tinker.loader.shareutil.ShareTinkerLog;

public class TinkerInstaller {
    private static final String TAG = "Tinker.TinkerInstaller";

    public static Tinker install(ApplicationLike applicationLike, LoadReporter loadReporter,
                                 PatchReporter patchReporter, PatchListener listener,
                                 Class<? extends AbstractResultService> resultServiceClass,
                                 AbstractPatch upgradePatchProcessor) {
        Tinker tinker = Tinker.with(applicationLike.getApplication());
        tinker.install(applicationLike.getTinkerFlags(), loadReporter, patchReporter, listener,
                resultServiceClass, upgradePatchProcessor);
        return tinker;
    }

    public static void onReceiveUpgradePatch(Context context, String patchLocation) {
        Tinker tinker = Tinker.with(context);
        if (!tinker.isTinkerInstalled() || tinker.getPatchListener() == null) {
            ShareTinkerLog.w(TAG, "tinker is not installed, ignore patch %s", patchLocation);
            return;
        }
        tinker.getPatchListener().onPatchReceived(patchLocation);
    }

    public static void setLogIml(ShareTinkerLog.TinkerLogImp imp) {
        ShareTinkerLog.setTinkerLogImp(imp);
    }
}
