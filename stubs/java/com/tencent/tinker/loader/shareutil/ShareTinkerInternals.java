/*
 * Stand-in for com.tencent.tinker.loader.shareutil.ShareTinkerInternals of Tencent Tinker (hot-patch
 * SDK), which no registry serves here: the helpers the app calls (manifest TINKER_ID, the "tinker
 * enabled" switch in shared preferences, killing the app's other processes, reading a patch's
 * assets/package_meta.txt).
 */
package com.tencent.tinker.loader.shareutil;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Process;

import java.io.File;
import java.io.InputStream;
import java.util.List;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ShareTinkerInternals {

    private static final String SHARE_CONFIG = "tinker_share_config";
    /**
     * The key is fixed in this stub, while Tinker appends its SDK version to the "tinker_enable_"
     * prefix.
     */
    private static final String TINKER_ENABLE_KEY = "tinker_enable";
    private static final String PACKAGE_META_FILE = "assets/package_meta.txt";

    public static boolean isNullOrNil(String object) {
        return object == null || object.length() <= 0;
    }

    /** The TINKER_ID meta-data of the application in the manifest, or null. */
    public static String getManifestTinkerID(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object value = info.metaData == null ? null : info.metaData.get("TINKER_ID");
            return value == null ? null : String.valueOf(value);
        } catch (Exception e) {
            ShareTinkerLog.e("Tinker.ShareTinkerInternals", "getManifestTinkerID exception: %s", e.getMessage());
            return null;
        }
    }

    public static void killAllOtherProcess(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return;
        }
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return;
        }
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            if (info.uid == Process.myUid() && info.pid != Process.myPid()) {
                Process.killProcess(info.pid);
            }
        }
    }

    public static void setTinkerDisableWithSharedPreferences(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SHARE_CONFIG, Context.MODE_MULTI_PROCESS);
        sp.edit().putBoolean(TINKER_ENABLE_KEY, false).commit();
    }

    public static boolean isTinkerEnableWithSharedPreferences(Context context) {
        if (context == null) {
            return false;
        }
        SharedPreferences sp = context.getSharedPreferences(SHARE_CONFIG, Context.MODE_MULTI_PROCESS);
        return sp.getBoolean(TINKER_ENABLE_KEY, true);
    }

    /** The patch's assets/package_meta.txt as properties, or null when the file has none. */
    public static Properties fastGetPatchPackageMeta(File patchFile) {
        if (patchFile == null || !patchFile.isFile() || patchFile.length() == 0) {
            return null;
        }
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(patchFile);
            ZipEntry entry = zipFile.getEntry(PACKAGE_META_FILE);
            if (entry == null) {
                return null;
            }
            Properties properties = new Properties();
            InputStream in = zipFile.getInputStream(entry);
            try {
                properties.load(in);
            } finally {
                in.close();
            }
            return properties;
        } catch (Exception e) {
            return null;
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
