package com.tencent.wemeet.sdk.base.version

import com.tencent.wemeet.sdk.wmp.PlatformExt

object VersionInfo {

    val versionName: String
        get() {
            val patchId = PlatformExt.getTinkerPatchId()
            val version = PlatformExt.getAppVersion()
            // The patch id is appended in parentheses only when it is non-empty and not "0";
            // otherwise the plain app version is returned.
            return "$version${if (patchId.isNotEmpty() && patchId != "0") "($patchId)" else ""}"
        }
}
