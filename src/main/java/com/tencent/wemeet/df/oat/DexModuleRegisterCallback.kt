/*
 * Logs each dex module registration result from the package manager, with its path, success flag
 * and message, at level 6 under the default tag.
 */
package com.tencent.wemeet.df.oat

import android.content.pm.PackageManager
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag

class DexModuleRegisterCallback : PackageManager.DexModuleRegisterCallback() {

    override fun onDexModuleRegistered(dexModulePath: String, success: Boolean, message: String) {
        val tag = LogTag.defaultTag()
        LogRouter.log(
            6,
            tag.name,
            "[+] onDexModuleRegistered, path: $dexModulePath, is_success:$success, msg: $message",
            null,
            "DexModuleRegisterCallback.kt",
            "onDexModuleRegistered",
            8
        )
    }
}
