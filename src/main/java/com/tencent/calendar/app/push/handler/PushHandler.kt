package com.tencent.calendar.app.push.handler

import android.content.Context
import android.net.Uri
import android.os.Bundle

/**
 * Handles a clicked push notification delivered as [uri].
 * */
internal interface PushHandler {
    fun handle(context: Context, uri: Uri, extras: Bundle? = null): Boolean
}
