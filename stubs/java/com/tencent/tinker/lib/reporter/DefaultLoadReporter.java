/*
 * Stand-in for com.tencent.tinker.lib.reporter.DefaultLoadReporter of Tencent Tinker (hot-patch SDK),
 * which no registry serves here: the default load reporter, which only logs each callback.
 */
package com.tencent.tinker.lib.reporter;

import android.content.Context;

import com.tencent.tinker.loader.shareutil.ShareTinkerLog;

import java.io.File;

public class DefaultLoadReporter implements LoadReporter {
    private static final String TAG = "Tinker.DefaultLoadReporter";

    protected final Context context;

    public DefaultLoadReporter(Context context) {
        this.context = context;
    }

    @Override
    public void onLoadPatchListenerReceiveFail(File patchFile, int errorCode) {
        ShareTinkerLog.i(TAG, "patch loadReporter onLoadPatchListenerReceiveFail: patch receive fail: %s, code: %d",
                patchFile, errorCode);
    }

    @Override
    public void onLoadPatchVersionChanged(String oldVersion, String newVersion, File patchDirectoryFile, String currentPatchName) {
        // Only logs here, while the DefaultLoadReporter of Tinker also deletes the patch version
        // directories other than currentPatchName when the version changes.
        ShareTinkerLog.i(TAG, "patch loadReporter onLoadPatchVersionChanged: patch version change from %s to %s",
                oldVersion, newVersion);
    }

    @Override
    public void onLoadInterpret(int type, Throwable e) {
        ShareTinkerLog.i(TAG, "patch loadReporter onLoadInterpret: type: %d, throwable: %s", type, e);
    }

    @Override
    public void onLoadResult(File patchDirectory, int loadCode, long cost) {
        ShareTinkerLog.i(TAG, "patch loadReporter onLoadResult: patch load result, path: %s, code: %d, cost: %dms",
                patchDirectory, loadCode, cost);
    }

    @Override
    public void onLoadException(Throwable e, int errorCode) {
        // Only logs here, while the DefaultLoadReporter of Tinker also turns Tinker off through
        // setTinkerDisableWithSharedPreferences on a load exception.
        ShareTinkerLog.i(TAG, "patch loadReporter onLoadException: code: %d, throwable: %s", errorCode, e);
    }

    @Override
    public void onLoadFileNotFound(File file, int fileType, boolean isDirectory) {
        ShareTinkerLog.i(TAG, "patch loadReporter onLoadFileNotFound: patch file not found: %s, fileType: %d, isDirectory: %b",
                file, fileType, isDirectory);
    }

    @Override
    public void onLoadFileMd5Mismatch(File file, int fileType) {
        ShareTinkerLog.i(TAG, "patch loadReporter onLoadFileMd5Mismatch: patch file md5 mismatch file: %s, fileType: %d",
                file, fileType);
    }

    @Override
    public void onLoadPatchInfoCorrupted(String oldVersion, String newVersion, File patchInfoFile) {
        ShareTinkerLog.i(TAG, "patch loadReporter onLoadPatchInfoCorrupted: patch info file damage: %s, from version: %s to version: %s",
                patchInfoFile, oldVersion, newVersion);
    }

    @Override
    public void onLoadPackageCheckFail(File patchFile, int errorCode) {
        ShareTinkerLog.i(TAG, "patch loadReporter onLoadPackageCheckFail: load patch package check fail file path: %s, errorCode: %d",
                patchFile, errorCode);
    }
}
