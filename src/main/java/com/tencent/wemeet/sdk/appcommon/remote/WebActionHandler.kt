/*
 * Carries out web-side requests by their action code. TopScheme puts the paused activity's scheme
 * into result under "topScheme", and FinishTopActivity finishes that activity.
 */
package com.tencent.wemeet.sdk.appcommon.remote

import android.os.Bundle
import com.tencent.wemeet.sdk.app.AppGlobals
import com.tencent.wemeet.sdk.appcommon.modularization.SchemeManager
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag

object WebActionHandler {
    fun handle(action: Int, params: Map<*, *>?, result: Bundle?) {
        LogRouter.log(6, LogTag.defaultTag().name, "$action, $params, $result", null, "WebActionHandler.kt", "handle", 15)
        if (action == WebQueryAction.TopScheme.action) {
            // If no activity is paused, the method returns here and result is left unchanged.
            val activity = AppGlobals.pausedActivity ?: return
            result?.putString("topScheme", SchemeManager.getSchemeByActivity(activity.javaClass))
        }
        if (action == WebQueryAction.FinishTopActivity.action) {
            val activity = AppGlobals.pausedActivity
            activity?.finish()
        }
    }
}
