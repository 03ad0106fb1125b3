/*
 * Completes SSO login synchronously from the passed bundle: it requires a non-empty sso_auth_code
 * and hands the whole bundle, converted to a Variant, to the callbacks.
 */
package com.tencent.wemeet.sdk.auth.impl

import android.app.Activity
import android.content.Context
import android.os.Bundle
import com.tencent.wemeet.sdk.appcommon.toVariant
import com.tencent.wemeet.sdk.auth.LoginProcessor
import com.tencent.wemeet.sdk.auth.model.SsoParam

class SsoLoginProcessor : LoginProcessor<SsoParam>() {
    companion object {
    }

    override fun login(activity: Activity, bundle: Bundle?): Int {
        notifyStart()

        // Inside apply, getString and toVariant act on the bundle, and return exits login itself;
        // a null bundle skips both and returns 0 after only notifyStart.
        bundle?.apply {
            if (getString("sso_auth_code").isNullOrEmpty()) {
                notifyError(-1, "no sso_auth_code")
                return -1
            }
            notifySuccess(SsoParam(toVariant()))
        }

        return 0
    }

    override fun isInstalled(): Boolean = true
    override fun isVersionSupported(context: Context) = true
}
