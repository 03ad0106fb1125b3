/*
 * Stand-in for com.tencent.tinker.lib.service.AbstractResultService of Tencent Tinker (hot-patch SDK),
 * which no registry serves here: the service that receives the PatchResult of a patch attempt (in the
 * intent extra "result_extra") and hands it to onPatchResult.
 */
package com.tencent.tinker.lib.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.tencent.tinker.loader.shareutil.ShareTinkerLog;

public abstract class AbstractResultService extends IntentService {
    private static final String TAG = "Tinker.AbstractResultService";
    public static final String RESULT_EXTRA = "result_extra";

    public AbstractResultService() {
        super("TinkerResultService");
    }

    public static void runResultService(Context context, PatchResult result,
                                        Class<? extends AbstractResultService> resultServiceClass) {
        if (resultServiceClass == null) {
            ShareTinkerLog.w(TAG, "no result service, patch result dropped: %s", result);
            return;
        }
        Intent intent = new Intent(context, resultServiceClass);
        intent.putExtra(RESULT_EXTRA, result);
        try {
            context.startService(intent);
        } catch (RuntimeException e) {
            ShareTinkerLog.printErrStackTrace(TAG, e, "run result service fail");
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        onPatchResult((PatchResult) intent.getSerializableExtra(RESULT_EXTRA));
    }

    public abstract void onPatchResult(PatchResult result);
}
