/*
 * Declares the two install outcomes and a Handler-based implementation of them. On success, the
 * work is posted to the handler, whose thread writes the module's output directory and the current
 * build fingerprint to the default shared preferences. On failure, it only logs.
 */
package com.tencent.wemeet.dexopt.install

import android.os.Build
import android.os.Handler
import androidx.preference.PreferenceManager
import com.tencent.wemeet.sdk.app.AppGlobals
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag

interface InstallCallback {
        fun onSuccess(name: String, optDir: String, cost: Int, isUpdate: Boolean)
        fun onFailed(name: String, optDir: String, cost: Int, msg: String)

        open class HandlerInstallCallback(private val handler: Handler) : InstallCallback {

            override fun onSuccess(name: String, optDir: String, cost: Int, isUpdate: Boolean) {
                handler.post(InstallCallback.HandlerInstallCallback.SaveResultRunnable(name, isUpdate, optDir))
            }

            override fun onFailed(name: String, optDir: String, cost: Int, msg: String) {
                LogRouter.e(LogTag.defaults, "$name, $optDir, $cost, $msg")
            }

            private class SaveResultRunnable(private val name: String, private val isUpdate: Boolean, private val path : String) : Runnable {

                override fun run() {
                    val appContext = AppGlobals.getApplication()
                    val preferences = PreferenceManager.getDefaultSharedPreferences(appContext)
                    // The key joins the prefix, the name and isUpdate, so "core" with true becomes
                    // "module_opt_dir_coretrue". Each write uses its own editor with apply, which
                    // saves to disk in the background.
                    preferences.edit().putString("module_opt_dir_" + name + isUpdate, path).apply()
                    // 保存fingerprint
                    preferences.edit().putString("system_ota_fingerprint", Build.FINGERPRINT).apply()
                }
            }

        }
}
