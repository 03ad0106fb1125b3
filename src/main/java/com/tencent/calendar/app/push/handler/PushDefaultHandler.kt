/*
 * Fallback push handler that logs the clicked URI and extras, sends event 21 with no data to the
 * application view model, and returns false.
 */
package com.tencent.calendar.app.push.handler

import android.content.Context
import android.net.Uri
import android.os.Bundle
import com.tencent.wemeet.sdk.AppInitializer
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag

internal open class PushDefaultHandler : PushHandler {
    override fun handle(context: Context, uri: Uri, extras: Bundle?): Boolean {
        LogRouter.log(6, LogTag.DEFAULT.name, "uri = $uri, bundle = $extras", null, "PushDefaultHandler.kt", "handle", 15)
        AppInitializer.applicationVm.handle(21)
        return false
    }
}
