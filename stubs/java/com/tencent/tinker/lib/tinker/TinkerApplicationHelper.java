/*
 * Stand-in for com.tencent.tinker.lib.tinker.TinkerApplicationHelper of Tencent Tinker (hot-patch SDK),
 * which no registry serves here. Not the real SDK: it reads the load result intent that TinkerApplication
 * handed to the ApplicationLike; in this build that result never says "loaded".
 */
package com.tencent.tinker.lib.tinker;

import android.content.Intent;

import com.tencent.tinker.entry.ApplicationLike;
import com.tencent.tinker.loader.TinkerLoader;
import com.tencent.tinker.loader.shareutil.SharePatchFileUtil;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;

public class TinkerApplicationHelper {

    public static final String INTENT_PATCH_PACKAGE_CONFIG = "intent_patch_package_config";
    public static final String INTENT_PATCH_NEW_VERSION = "intent_patch_new_version";

    public static boolean isTinkerLoadSuccess(ApplicationLike applicationLike) {
        Intent intent = applicationLike == null ? null : applicationLike.getTinkerResultIntent();
        return intent != null
                && intent.getIntExtra(TinkerLoader.INTENT_RETURN_CODE, TinkerLoader.ERROR_LOAD_DISABLE)
                == TinkerLoader.ERROR_LOAD_OK;
    }

    /** The loaded patch's package_meta entries, or null when no patch is loaded. */
    @SuppressWarnings("unchecked")
    public static HashMap<String, String> getPackageConfigs(ApplicationLike applicationLike) {
        if (!isTinkerLoadSuccess(applicationLike)) {
            return null;
        }
        Serializable config = applicationLike.getTinkerResultIntent().getSerializableExtra(INTENT_PATCH_PACKAGE_CONFIG);
        return config instanceof HashMap ? (HashMap<String, String>) config : null;
    }

    /** The loaded patch's version, or null when no patch is loaded. */
    public static String getCurrentVersion(ApplicationLike applicationLike) {
        if (!isTinkerLoadSuccess(applicationLike)) {
            return null;
        }
        return applicationLike.getTinkerResultIntent().getStringExtra(INTENT_PATCH_NEW_VERSION);
    }

    /** Removes the patch directory of the application. */
    public static void cleanPatch(ApplicationLike applicationLike) {
        if (applicationLike == null || applicationLike.getApplication() == null) {
            return;
        }
        SharePatchFileUtil.deleteDir(new File(applicationLike.getApplication().getFilesDir(), "tinker"));
    }
}
