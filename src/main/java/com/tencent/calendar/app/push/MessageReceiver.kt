/*
 * Receives the push SDK's callbacks. Most result callbacks only log their code and arguments. Text
 * messages forward their custom content to QcloudPushController on the main thread. When a
 * notification is shown, the receiver may cancel all notifications depending on AppInitializer's
 * state. Attribute and tag-query results are ignored entirely.
 */
package com.tencent.calendar.app.push

import android.content.Context
import com.tencent.android.tpush.XGPushBaseReceiver
import com.tencent.android.tpush.XGPushClickedResult
import com.tencent.android.tpush.XGPushRegisterResult
import com.tencent.android.tpush.XGPushShowedResult
import com.tencent.android.tpush.XGPushTextMessage
import com.tencent.wemeet.sdk.app.AppGlobals
import com.tencent.wemeet.sdk.AppInitializer
import com.tencent.wemeet.sdk.push.QcloudPushController
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag

class MessageReceiver : XGPushBaseReceiver() {

    override fun onDeleteAccountResult(context: Context?, code: Int, account: String?) {
        LogRouter.log(6, LogTag.current().name, "TPNS MessageReceiver onDeleteAccountResult p1=$code, p2=$account", null, "MessageReceiver.kt", "onDeleteAccountResult", 23)
    }

    override fun onSetTagResult(context: Context?, code: Int, tag: String?) {
        LogRouter.log(6, LogTag.current().name, "TPNS MessageReceiver onSetTagResult p1=${code}, p2=$tag", null, "MessageReceiver.kt", "onSetTagResult", 27)
    }

    /**
     * These three callbacks, attribute delete, attribute set and tag query, are deliberately
     * empty, so their results are neither logged nor acted on.
     */
    override fun onDeleteAttributeResult(context: Context?, code: Int, info: String?) {}
    override fun onSetAttributeResult(context: Context?, code: Int, info: String?) {}
    override fun onQueryTagsResult(
        context: Context?,
        code: Int,
        result: String?,
        opt: String?
    ) {
    }

    override fun onUnregisterResult(context: Context?, code: Int) {
        LogRouter.log(6, LogTag.current().name, "TPNS MessageReceiver onUnregisterResult p1=$code", null, "MessageReceiver.kt", "onUnregisterResult", 37)
    }

    override fun onDeleteTagResult(context: Context?, code: Int, tag: String?) {
        LogRouter.log(6, LogTag.current().name, "TPNS MessageReceiver onDeleteTagResult p1=${code}, p2=$tag", null, "MessageReceiver.kt", "onDeleteTagResult", 41)
    }

    /**
     * Both the push token and the other push token are written to the log. Either appears as null
     * if registerResult is null.
     */
    override fun onRegisterResult(context: Context?, errorCode: Int, registerResult: XGPushRegisterResult?) {
        LogRouter.log(
            6,
            LogTag.current().name,
            "TPNS MessageReceiver onRegisterResult token=${registerResult?.token}, other token=${registerResult?.otherPushToken}",
            null,
            "MessageReceiver.kt",
            "onRegisterResult",
            45
        )
    }

    override fun onTextMessage(context: Context?, message: XGPushTextMessage?) {
        LogRouter.log(6, LogTag.current().name, "TPNS onTextMessage-->${message?.toString()}", null, "MessageReceiver.kt", "onTextMessage", 49)
        // A null message or a null customContent both become an empty string, so sendCustomContent
        // always receives a non-null value.
        val customContent = message?.customContent ?: ""
        // The forward goes through AppGlobals.runOnMainThread, so it runs on the UI thread, not
        // on this callback's thread.
        AppGlobals.runOnMainThread {
            QcloudPushController.sendCustomContent(customContent)
        }
    }

    /**
     * Clicks are only logged here; no navigation or forwarding happens in this callback.
     */
    override fun onNotificationClickedResult(context: Context?, message: XGPushClickedResult?) {
        LogRouter.log(6, LogTag.current().name, "TPNS MessageReceiver onNotificationClickedResult-->$message", null, "MessageReceiver.kt", "onNotificationClickedResult", 57)
    }

    override fun onSetAccountResult(context: Context?, code: Int, account: String?) {
        LogRouter.log(6, LogTag.current().name, "TPNS MessageReceiver onSetAccountResult p1=$code, p2=$account", null, "MessageReceiver.kt", "onSetAccountResult", 64)
    }

    override fun onNotificationShowedResult(
        context: Context,
        notifiShowedRlt: XGPushShowedResult?
    ) {
        LogRouter.log(
            6,
            LogTag.current().name,
            "TPNS MessageReceiver onNotificationShowedResult-->${notifiShowedRlt?.toString()}",
            null,
            "MessageReceiver.kt",
            "onNotificationShowedResult",
            68
        )

        // Before initialization the shown notification is left alone, because the liveness check
        // below is only trusted once the app is initialized.
        if (!AppInitializer.isInitialized) {
            return
        }

        // The app is initialized but isAppAlive is false, so every notification from this context
        // is cancelled, not just the one just shown.
        if (!AppInitializer.isAppAlive) {
            QcloudPushController.cancelAllNotifications(context)
        }
    }

}
