/*
 * Wraps the system clipboard behind the privacy agreement check. Until the context reports the
 * agreement as granted, each method logs and returns without touching the clipboard, and a read
 * returns an empty string. Copy and read catch only RemoteException and SecurityException and log
 * the message, while clearing catches any Exception. No method reports failure, so callers cannot
 * tell a blocked or failed copy from a successful one.
 */
package com.tencent.wemeet.sdk.util

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.RemoteException
import com.tencent.wemeet.ktextensions.isPrivacyAgreementGranted
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag

@Suppress("unused")
object ClipboardUtil {

    fun copyTextToClipboard(context: Context, text: String) {
        if (!context.isPrivacyAgreementGranted()) {
            LogRouter.log(6, LogTag.DEFAULT.name, "privacy not agree", null,
                "ClipboardUtil.kt", "copyTextToClipboard", 20)
            return
        }
        try {
            val clipboardManager = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // "text" is only the clip's label; the pasted content is the text argument.
            val clip = ClipData.newPlainText("text", text)
            clipboardManager.setPrimaryClip(clip)
        } catch (e: RemoteException) {
            e.printStackTrace()
            LogRouter.log(3, LogTag.DEFAULT.name, e.message, null,
                "ClipboardUtil.kt", "copyTextToClipboard", 29)
        } catch (e: SecurityException) {
            e.printStackTrace()
            LogRouter.log(3, LogTag.DEFAULT.name, e.message, null,
                "ClipboardUtil.kt", "copyTextToClipboard", 32)
        }
    }

    fun clearClipBoardContent(context: Context) {
        if (!context.isPrivacyAgreementGranted()) {
            LogRouter.log(6, LogTag.DEFAULT.name, "privacy not agree", null,
                "ClipboardUtil.kt", "clearClipBoardContent", 41)
            return
        }
        val clipboardManager =
            context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        try {
            // The primary clip is first overwritten with an empty intent clip, so the old text is
            // gone even below API 28, where clearPrimaryClip does not exist.
            val clip = ClipData.newIntent("", Intent())
            clipboardManager.setPrimaryClip(clip)
            if (Build.VERSION.SDK_INT >= 28) {
                clipboardManager.clearPrimaryClip()
            }
            // The legacy text property is also set to null, as a final pass through the old API.
            clipboardManager.text = null
        } catch (e: Exception) {
            LogRouter.log(3, LogTag.DEFAULT.name, null, e,
                "ClipboardUtil.kt", "clearClipBoardContent", 52)
        }
    }

    /**
     * 获取剪切板内容
     */
    fun getClipBoardContent(context: Context): CharSequence {
        if (!context.isPrivacyAgreementGranted()) {
            LogRouter.log(6, LogTag.DEFAULT.name, "privacy not agree", null,
                "ClipboardUtil.kt", "getClipBoardContent", 57)
            return ""
        }
        try {
            val clipboardManager = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clipData = clipboardManager.primaryClip
            // Only the first item is read; coerceToText turns a URI or intent item into text where
            // the system can, and no clip or zero items falls through to an empty string.
            if (clipData != null && clipData.itemCount > 0) {
                return clipData.getItemAt(0).coerceToText(context)
            }
        } catch (e: RemoteException) {
            e.printStackTrace()
            LogRouter.log(3, LogTag.DEFAULT.name, e.message, null,
                "ClipboardUtil.kt", "getClipBoardContent", 68)
        } catch (e: SecurityException) {
            e.printStackTrace()
            LogRouter.log(3, LogTag.DEFAULT.name, e.message, null,
                "ClipboardUtil.kt", "getClipBoardContent", 71)
        }
        return ""
    }
}
