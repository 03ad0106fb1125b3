/*
 * Wraps the Tinker hot-patch library. It installs Tinker once, passes a patch from a directory to
 * Tinker, rolls a patch back, and reports the base and target TINKER_ID values. Shared static
 * state holds the ApplicationLike, an installed flag, the caller's callback, and a preferences
 * file that remembers which patch directory is being applied. setApplicationLike must run before
 * init, because init reads the application from it. A patch travels from its directory's patch.apk
 * to a staged temp copy, through a base-ID check and a copy into the private "dex" directory, and
 * then to Tinker, while notifyApplySuccess and notifyApplyFailed pass the result on to the
 * callback.
 */
package com.tencent.wemeet;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.tinker.entry.ApplicationLike;
import com.tencent.tinker.lib.listener.PatchListener;
import com.tencent.tinker.lib.patch.AbstractPatch;
import com.tencent.tinker.lib.patch.UpgradePatch;
import com.tencent.tinker.lib.reporter.LoadReporter;
import com.tencent.tinker.lib.reporter.PatchReporter;
import com.tencent.tinker.lib.tinker.Tinker;
import com.tencent.tinker.lib.tinker.TinkerApplicationHelper;
import com.tencent.tinker.lib.tinker.TinkerInstaller;
import com.tencent.tinker.lib.util.UpgradePatchRetry;
import com.tencent.tinker.loader.shareutil.ShareTinkerInternals;
import com.tencent.tinker.loader.shareutil.ShareTinkerLog;
import com.tencent.wemeet.util.FileCopier;
import com.tencent.wemeet.util.FileHelper;
import com.tencent.wemeet.util.MemoryChecker;
import com.tencent.wemeet.service.SampleResultService;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.HashMap;
import java.util.Properties;

public class TinkerWrapper {

    private static final String TAG = "tinker patch|TinkerWrapper";

    /**
     * Set by setApplicationLike; init and most methods dereference it, so it must be set before
     * any of them run.
     */
    private static ApplicationLike applicationLike;
    /**
     * Becomes true only after TinkerInstaller.install returns without throwing;
     * receiveUpgradePatch, isTinkerLoaded, rollbackPatch and getTinkerId return early while it is
     * false.
     */
    private static boolean installed;
    private static ApplyCallback applyCallback;
    /**
     * Stores the applied patch directory under "current_applying_path"; it stays null until init
     * runs, so the path getters and setters need init first.
     */
    public static SharedPreferences prefs;
    /**
     * Absolute path of the app-private "tmpPatch" directory, where receiveUpgradePatch stages each
     * incoming patch.
     */
    static String tmpDir;

    /**
     * Rollback results are posted to the main looper, while success and failure run on whichever
     * thread calls the notify methods.
     */
    public interface ApplyCallback {
        void onPatchRollback();

        void onApplyFailed(String msg, String version);

        void onApplySuccess(String msg, String version);
    }

    public static void init(
            LoadReporter loadReporter,
            PatchReporter patchReporter,
            PatchListener patchListener,
            ShareTinkerLog.TinkerLogImp logImp,
            ApplyCallback startApplyCallback) {
        applyCallback = startApplyCallback;
        // The preferences name is the package name plus ".BETA_VALUES", so package "a.b" uses
        // "a.b.BETA_VALUES".
        prefs = MemoryChecker.getPrefs(applicationLike.getApplication().getPackageName() + ".BETA_VALUES", applicationLike.getApplication());
        tmpDir = applicationLike.getApplication().getDir("tmpPatch", Context.MODE_APPEND).getAbsolutePath();
        // Retry is enabled before the install below.
        UpgradePatchRetry.getInstance(applicationLike.getApplication()).setRetryEnable(true);
        TinkerInstaller.setLogIml(logImp);
        // A repeated init still replaces the callback, prefs and tmpDir, but installTinker ignores
        // the second install.
        installTinker(applicationLike, loadReporter, patchReporter, patchListener, new UpgradePatch());
        ShareTinkerLog.i(TAG, "init currentPatch = " + getCurrentApplyingPath());
    }

    public static void setApplicationLike(ApplicationLike applicationLike) {
        TinkerWrapper.applicationLike = applicationLike;
    }

    public static void installTinker(ApplicationLike applicationLike, LoadReporter loadReporter,
                                     PatchReporter patchReporter, PatchListener listener, AbstractPatch upgradePatchProcessor) {
        if (installed) {
            ShareTinkerLog.w(TAG, "install tinker, but has installed, ignore");
            return;
        }

        // Tinker reports patch results to SampleResultService; the flag is set only after this
        // call succeeds.
        TinkerInstaller.install(applicationLike, loadReporter, patchReporter, listener,
                SampleResultService.class, upgradePatchProcessor);

        installed = true;
    }

    public static void receiveUpgradePatch(Context context, String filePath) {
        if (!installed) {
            ShareTinkerLog.w(TAG, "tinker is not install");
            return;
        }
        ShareTinkerLog.i(TAG, "receiveUpgradePatch filePath = " + filePath);
        // Normalizing makes "/x/p1" and "/x/p1/" compare equal to the stored path, which is always
        // saved in this normalized form.
        String patchDir = ensureTrailingSlash(filePath);
        if (patchDir.equals(getCurrentApplyingPath())) {
            ShareTinkerLog.i(TAG, filePath + "has installed");
            return;
        }

        // The directory must contain a file named patch.apk. For example, "/x/p1" reads
        // "/x/p1/patch.apk" and stages it as tmpDir/tmpPatch.apk.
        File file = new File(patchDir + "patch.apk");
        File tmpFile = new File(tmpDir, "tmpPatch.apk");
        boolean copyResult = FileCopier.copyFile(file, tmpFile);
        if (copyResult) {
            // The directory is recorded only once Tinker has been handed the patch;
            // notifyApplyFailed clears it again if applying later fails.
            if (tryApplyPatch(tmpFile.getAbsolutePath(), true)) {
                setCurrentApplyingPath(patchDir);
            }
        } else {
            ShareTinkerLog.e(TAG, "tinker patch copy file failed");
        }
    }

    /**
     * Returns true only when the staged file passes hasNewPatch, is copied to "dex"/patch.apk, and
     * is handed to TinkerInstaller.onReceiveUpgradePatch; any exception gives false.
     */
    private static boolean tryApplyPatch(String path, boolean applyIfMatch) {

        try {
            ApplicationLike applicationLike = getApplicationLike();
            String patchSdcardDir = applicationLike.getApplication().getDir("dex", Context.MODE_PRIVATE).getAbsolutePath();
            File pathFile = new File(patchSdcardDir, "patch.apk");
            File newPatchFile = null;

            if (hasNewPatch(path)) {
                ShareTinkerLog.d(TAG, "has new patch.");
                newPatchFile = new File(path);
                FileHelper.copyFileBuffered(newPatchFile, pathFile);
            }

            // The dex copy can remain from an earlier call even when this patch did not match; the
            // check below still rejects that case.
            if (!pathFile.exists()) {
                ShareTinkerLog.e(TAG, "tinker patch not exist, just return.");
                return false;
            }

            // Requires a match found in this call, not just an old copy, and the caller's consent
            // through applyIfMatch.
            if (newPatchFile == null || !applyIfMatch) {
                ShareTinkerLog.d(TAG, "tinker patch not match.");
                return false;
            }

            ShareTinkerLog.d(TAG, "tinker patch starting patch.");
            // Tinker receives the staged path passed in, not the dex copy.
            TinkerInstaller.onReceiveUpgradePatch(applicationLike.getApplication(), path);
            return true;

        } catch (Exception e) {
            ShareTinkerLog.e(TAG, e.getMessage());
            return false;
        }
    }

    public static boolean isTinkerLoaded(Context context) {
        if (!installed) {
            ShareTinkerLog.w(TAG, "tinker is not install");
            return false;
        }
        return Tinker.with(context).isTinkerLoaded();
    }

    public static void rollbackPatch(Context context, String patchFilePath, boolean removePatch) {
        if (!installed) {
            ShareTinkerLog.w(TAG, "tinker is not install");
            return;
        }
        final String currentPath = getCurrentApplyingPath();
        // Only the directory recorded by receiveUpgradePatch can be rolled back; both sides are
        // compared in trailing-slash form.
        if (!ensureTrailingSlash(patchFilePath).equals(currentPath)) {
            ShareTinkerLog.e(TAG, patchFilePath + "，这个路径没加载过, 当前加载的是：" + currentPath);
            return;
        }

        if (!Tinker.with(context).isTinkerLoaded()) {
            ShareTinkerLog.w(TAG, "tinker patch TinkerPatchRequestCallback: onPatchRollback, tinker is not loaded, just return");
            return;
        }

        ShareTinkerLog.e(TAG, "tinker patch do clean");
        // Clearing the path before cleanPatch means a later receive of the same directory is no
        // longer skipped as already installed.
        setCurrentApplyingPath("");
        Tinker.with(context).cleanPatch();

        // The callback runs later on the main thread, after rollbackPatch has returned.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TinkerWrapper.applyCallback != null) {
                    TinkerWrapper.applyCallback.onPatchRollback();
                }
            }
        });
    }

    /**
     * Returns "0" before install. With a patch loaded, it reads TINKER_ID from that patch's
     * package configs; otherwise it reads the manifest's TINKER_ID. It returns "" when neither
     * gives a value.
     */
    public static String getTinkerId() {
        if (!installed) {
            ShareTinkerLog.w(TAG, "tinker is not install");
            return "0";
        }
        Application app = getApplicationLike().getApplication();
        String version = "";
        if (Tinker.with(app).isTinkerLoaded()) {
            HashMap<String, String> map = TinkerApplicationHelper.getPackageConfigs(getApplicationLike());
            if (map != null) {
                Object buildno = map.get("TINKER_ID");
                // A missing key turns into the text "null", which passes the emptiness check
                // below.
                version = String.valueOf(buildno);
            }
        } else {
            version = ShareTinkerInternals.getManifestTinkerID(app);
            if (!TextUtils.isEmpty(version)) {
                return version;
            }
        }

        if (TextUtils.isEmpty(version)) {
            return "";
        }
        return version;
    }

    /**
     * Reads NEW_TINKER_ID from the loaded patch configs, or returns "" when there are none; unlike
     * getTinkerId it does not check the installed flag.
     */
    public static String getNewTinkerId() {
        HashMap<String, String> map = TinkerApplicationHelper.getPackageConfigs(getApplicationLike());
        String version = "";
        if (map != null) {
            Object buildno = map.get("NEW_TINKER_ID");
            version = String.valueOf(buildno);
        }
        return version;
    }

    /**
     * Parses assets/package_meta.txt inside the patch as properties and returns its base
     * TINKER_ID. It returns "" when the entry is missing, parsing throws, or either TINKER_ID or
     * NEW_TINKER_ID is absent.
     */
    private static String readPatchTinkerId(File file) {
        byte[] meta = FileHelper.readFromJar(file, "assets/package_meta.txt");
        if (meta == null) {
            ShareTinkerLog.d(TAG, "tinker patch jarEntry not exists.");
            return "";
        }

        ByteArrayInputStream is = new ByteArrayInputStream(meta);
        try {
            Properties properties = new Properties();
            properties.load(is);

            String fromBuildno = properties.getProperty("TINKER_ID");
            String toBuildno = properties.getProperty("NEW_TINKER_ID");
            if (fromBuildno == null || toBuildno == null) {
                ShareTinkerLog.e(TAG, "From/To is null");
                return "";
            }
            return properties.getProperty("TINKER_ID");
        } catch (Exception e) {
            ShareTinkerLog.e(TAG, "get properties failed");
            return "";
        }
    }

    // A patch is accepted only if its base TINKER_ID matches the one of the running app.
    private static boolean hasNewPatch(String patchFilePath) {
        ShareTinkerLog.d(TAG, "tinker patch check if has new patch.");

        // The running app's ID, taken from a loaded patch or else from the manifest; it is "0"
        // before install.
        String apkOriginalBuildNum = getTinkerId();
        String patchCurBuildNum = getNewTinkerId();

        ShareTinkerLog.d(TAG, "tinker patch apkOriginalBuildNum = " + apkOriginalBuildNum
                + ", patchCurBuildNum = " + patchCurBuildNum);

        File file = null;
        boolean exist = false;
        // An empty or nonexistent path leaves exist false, so the method returns false.
        if (TextUtils.isEmpty(patchFilePath)) {
            ShareTinkerLog.e(TAG, "tinker patch patchFilePath is empty.");
        } else {
            file = new File(patchFilePath);
            if (!file.exists()) {
                ShareTinkerLog.e(TAG, "tinker patch " + patchFilePath + " not exists.");
            } else {
                exist = true;
            }
        }

        if (exist) {
            byte[] meta = FileHelper.readFromJar(file, "assets/package_meta.txt");
            if (meta == null) {
                ShareTinkerLog.d(TAG, "tinker patch jarEntry not exists.");
                return false;
            }

            if (apkOriginalBuildNum == null) {
                ShareTinkerLog.e(TAG, "patchCurBuildNum is null");
                return false;
            }

            String patchApkOriginalBuildNum = readPatchTinkerId(file);
            // An unreadable or incomplete meta file rejects the patch.
            if (patchApkOriginalBuildNum.isEmpty()) {
                return false;
            }
            // The comparison ignores case, so a running ID "ab12" accepts a patch whose base ID is
            // "AB12".
            exist = apkOriginalBuildNum.equalsIgnoreCase(patchApkOriginalBuildNum);
            if (!exist) {
                ShareTinkerLog.e(TAG, "orign buildno invalid");
            }
        }
        return exist;
    }

    public static ApplicationLike getApplicationLike() {
        return applicationLike;
    }

    public static void notifyApplySuccess(String info, String version) {
        ShareTinkerLog.e(TAG, "applySuccess, file = " + info + ", version = " + version);
        // applyCallback is set by init; this call runs the callback on the caller's thread.
        applyCallback.onApplySuccess(info, version);
    }

    public static void notifyApplyFailed(String info, String version) {
        ShareTinkerLog.e(TAG, "applySuccess, file = " + info + ", version = " + version);
        // Clearing the path lets the same directory be received and applied again.
        setCurrentApplyingPath("");
        applyCallback.onApplyFailed(info, version);
    }

    public static String getCurrentApplyingPath() {
        // Returns "" when nothing is recorded, or after a rollback or a failed apply.
        return prefs.getString("current_applying_path", "");
    }

    public static void setCurrentApplyingPath(String filePath) {
        ShareTinkerLog.i(TAG, "setCurrentApplyingPath filePath = " + filePath);
        prefs.edit().putString("current_applying_path", filePath).apply();
    }

    /**
     * For example, "/a/b" becomes "/a/b/" and "/a/b/" stays unchanged; a null argument throws
     * NullPointerException.
     */
    private static String ensureTrailingSlash(String filePath) {
        if (!filePath.endsWith("/")) {
            filePath = filePath + "/";
        }
        return filePath;
    }
}
