/*
 * Receives the outcome of a Tinker patch attempt, stops the separate patch-service process, and
 * removes the raw patch file when the patch applied. It then reports success or failure to
 * TinkerWrapper on the main thread.
 */
package com.tencent.wemeet.service;

import android.os.Handler;
import android.os.Looper;

import com.tencent.tinker.lib.service.DefaultTinkerResultService;
import com.tencent.tinker.lib.service.PatchResult;
import com.tencent.tinker.lib.util.TinkerServiceInternals;
import com.tencent.tinker.loader.shareutil.ShareTinkerLog;
import com.tencent.wemeet.TinkerWrapper;

import java.io.File;

/**
 * optional, you can just use DefaultTinkerResultService
 */
public class SampleResultService extends DefaultTinkerResultService {
    private static final String TAG = "Tinker.SampleResultService";

    @Override
    public void onPatchResult(final PatchResult result) {
        // A null result is only logged, so no process is killed and TinkerWrapper is not told
        // anything.
        if (result == null) {
            ShareTinkerLog.e(TAG, "SampleResultService received null result!!!!");
            return;
        }
        ShareTinkerLog.i(TAG, "SampleResultService receive result: %s", result.toString());

        //first, we want to kill the recover process
        TinkerServiceInternals.killTinkerPatchServiceProcess(getApplicationContext());

        if (result.isSuccess) {
            deleteRawPatchFile(new File(result.rawPatchFilePath));//delete origin patch after ok
        }

        // The report is posted to the main looper, so TinkerWrapper's callbacks run on the UI
        // thread whatever thread delivered the result. A null patchVersion is passed on as an
        // empty string.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (result.isSuccess) {
                    ShareTinkerLog.i(TAG, "patch success, please restart process");
                    TinkerWrapper.notifyApplySuccess(result.rawPatchFilePath, result.patchVersion != null ? result.patchVersion : "");
                } else {
                    ShareTinkerLog.i(TAG, "patch fail, please check reason");
                    TinkerWrapper.notifyApplyFailed(result.rawPatchFilePath, result.patchVersion != null ? result.patchVersion : "");
                }
            }
        });

    }
}
