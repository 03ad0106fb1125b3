/*
 * Stand-in for com.tencent.tinker.lib.listener.DefaultPatchListener of Tencent Tinker (hot-patch SDK),
 * which no registry serves here. Not the real SDK: patchCheck refuses a patch when Tinker is not
 * installed/enabled (-1) or the file is missing or empty (-2); a refused patch is reported to the load
 * reporter. A patch that passes is handed to the upgrade patch processor, which cannot apply it in this
 * build, and the failed PatchResult goes to the result service, as a failed patch does in the real SDK.
 */
package com.tencent.tinker.lib.listener;

import android.content.Context;
import android.os.SystemClock;

import com.tencent.tinker.lib.patch.AbstractPatch;
import com.tencent.tinker.lib.service.AbstractResultService;
import com.tencent.tinker.lib.service.PatchResult;
import com.tencent.tinker.lib.tinker.Tinker;
import com.tencent.tinker.loader.shareutil.SharePatchFileUtil;
import com.tencent.tinker.loader.shareutil.ShareTinkerInternals;

import java.io.File;

public class DefaultPatchListener implements PatchListener {

    public static final int ERROR_PATCH_OK = 0;
    public static final int ERROR_PATCH_DISABLE = -1;
    public static final int ERROR_PATCH_NOTEXIST = -2;

    protected final Context context;

    public DefaultPatchListener(Context context) {
        this.context = context;
    }

    @Override
    public int onPatchReceived(String path) {
        File patchFile = new File(path);
        String md5 = SharePatchFileUtil.getMD5(patchFile);
        int returnCode = patchCheck(path, md5 == null ? "" : md5);
        Tinker tinker = Tinker.with(context);
        if (returnCode == ERROR_PATCH_OK) {
            PatchResult result = new PatchResult();
            result.rawPatchFilePath = path;
            long start = SystemClock.elapsedRealtime();
            AbstractPatch patch = tinker.getUpgradePatch();
            result.isSuccess = patch != null && patch.tryPatch(context, path, result);
            result.costTime = SystemClock.elapsedRealtime() - start;
            AbstractResultService.runResultService(context, result, tinker.getResultServiceClass());
        } else if (tinker.getLoadReporter() != null) {
            tinker.getLoadReporter().onLoadPatchListenerReceiveFail(patchFile, returnCode);
        }
        return returnCode;
    }

    protected int patchCheck(String path, String patchMd5) {
        Tinker tinker = Tinker.with(context);
        if (!tinker.isTinkerInstalled() || !tinker.isTinkerEnabled()
                || !ShareTinkerInternals.isTinkerEnableWithSharedPreferences(context)) {
            return ERROR_PATCH_DISABLE;
        }
        File file = new File(path);
        if (!file.isFile() || file.length() == 0) {
            return ERROR_PATCH_NOTEXIST;
        }
        return ERROR_PATCH_OK;
    }
}
