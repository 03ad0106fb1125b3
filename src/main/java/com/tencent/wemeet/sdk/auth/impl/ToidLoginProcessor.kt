/*
 * Starts automatic login through ToidPlugin and always returns 0; the outcome arrives later
 * through the listener registered with the plugin, not through the return value.
 */
package com.tencent.wemeet.sdk.auth.impl

import android.app.Activity
import android.content.Context
import android.os.Bundle
import com.tencent.wemeet.sdk.auth.model.AuthParam
import com.tencent.wemeet.sdk.auth.toid.ToidAuthWrapper
import com.tencent.wemeet.sdk.auth.toid.ToidAutoAuthCallback
import com.tencent.wemeet.sdk.auth.toid.ToidPlugin

class ToidLoginProcessor : ToidAuthWrapper<AuthParam>(null) {
    companion object {
    }

    override fun login(activity: Activity, bundle: Bundle?): Int {
        return login(bundle)
    }

    override fun login(bundle: Bundle?): Int {
        // Registered before notifyStart and autoAuth so the plugin already holds this listener
        // when the automatic auth runs.
        ToidPlugin.addAuthCallback(this as ToidAutoAuthCallback)
        notifyStart()
        ToidPlugin.autoAuth()
        return 0
    }

    override fun isInstalled(): Boolean = true
    override fun isVersionSupported(context: Context) = true
}
