/*
 * Copies the content string from a changed map property onto the system clipboard as plain text,
 * reaching the clipboard through the application's base context.
 */
package com.tencent.wemeet.sdk

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import com.tencent.wemeet.sdk.app.AppGlobals
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant

// 拷贝消息
class ClipboardCopyHandler : StatefulViewModel.MapPropChangedHandler {
    override fun handlePropChanged(newValue: Variant.Map, oldValue: Variant.Map) {
        val content = newValue["content"].asString()
        // getSystemService can return null, hence the nullable cast; when no clipboard service is
        // available, the copy is skipped without error.
        val clipboard = AppGlobals.application.baseContext.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
        val clipData = ClipData.newPlainText("", content)
        if (clipboard != null) {
            clipboard.setPrimaryClip(clipData)
        }
    }
}
