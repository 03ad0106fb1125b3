/*
 * Routes an incoming URI to the push-handling code and then closes the activity. When the app is
 * already initialized and resumed, the URI goes straight to the content-scheme handler. Otherwise
 * it is passed to the startup activity. A RuntimeException thrown while routing is printed and
 * swallowed, so the saved-state check and finish() still run.
 */
package com.tencent.calendar.app.push

import android.net.Uri
import android.os.Bundle
import androidx.annotation.LayoutRes
import com.tencent.calendar.app.R
import com.tencent.calendar.app.StartupActivity
import com.tencent.calendar.app.push.handler.PushHandlerFactory
import com.tencent.wemeet.sdk.base.BaseActivity
import com.tencent.wemeet.sdk.AppInitializer
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag

/**
 * 负责接收外部应用通过url scheme启动wemeet并传入jumpUrl
 */
class ExternalPushActivity(@LayoutRes private val layoutId: Int = R.layout.activity_startup) :
    BaseActivity() {

    override fun getLayoutId(): Int = layoutId

    override fun onPostInit(bundle: Bundle?) {
        try {
            super.onPostInit(bundle)

            LogRouter.log(
                6,
                LogTag.current().name,
                "onCreate bundle : $bundle  intent: $intent isInitialized: ${AppInitializer.isInitialized} startup: ${AppInitializer.isResumeFlag}",
                null,
                "ExternalPushActivity.kt",
                "onCreateSafely",
                20
            )

            // Null when the intent has no data; trimming removes surrounding whitespace before the
            // string is parsed.
            val uriStr = intent?.data?.toString()?.trim()
            LogRouter.log(6, LogTag.current().name, "uriStr: $uriStr", null, "ExternalPushActivity.kt", "onCreateSafely", 22)
            // Both flags must be true for the direct path; if either is false, the URI goes
            // through startup, even when it is null.
            if (AppInitializer.isInitialized && AppInitializer.isResumeFlag) {
                // With a ready app and no URI, nothing is dispatched and the activity simply
                // finishes.
                if (uriStr != null) {
                    PushHandlerFactory.createHandler(PushHandlerFactory.HandlerType.ContentScheme)
                        .handle(this, Uri.parse(uriStr))
                }
            } else {
                StartupActivity.startFromPush(this, uriStr)
            }
        } catch (e: RuntimeException) {
            e.printStackTrace()
        }

        ensureSavedStateCompatible(bundle)
        if (!isFinishing) {
            finish()
        }
    }

    /**
     * bundle.size() forces the bundle to unparcel its contents. That surfaces a deserialization
     * failure here, caught, rather than later.
     */
    private fun ensureSavedStateCompatible(bundle: Bundle?) {
        if (bundle == null) return
        try {
            bundle.size()
        } catch (e: RuntimeException) {
            e.printStackTrace()
            val msg = e.message.orEmpty()
            // Matching ignores case. Only this specific ClassNotFoundException message clears the
            // intent extras; any other failure is only printed.
            if (msg.isNotEmpty() && msg.contains("Parcelable encountered ClassNotFoundException reading a Serializable object", true)) {
                intent.replaceExtras(Bundle())
            }
        }
    }

    override fun isExtrasResetEnabled(): Boolean {
        return false
    }

}
