package com.tencent.wemeet.sdk.appcommon

import android.app.Dialog
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag

/**
 * Carries the callback handle that the core hands to an alert (UIAlertHandler.onBuild) and
 * answers it once the user picks a button. Interaction codes: 2 positive, 1 neutral, 0 negative.
 */
class InteractiveHandler(val callback: Long) {

    /**
     * The last answer given, or -1 while the alert is still open; [data] holds the checkbox
     * states sent with it.
     */
    var result = -1
        private set
    var data: Variant.Map? = null
        private set

    /**
     * Answers the alert and closes it. Only the first answer counts, so a second tap while the
     * dialog fades out is dropped.
     */
    fun interactive(dialog: Dialog, code: Int, data: Variant.Map? = null) {
        LogRouter.log(6, LogTag.DEFAULT.name, "callback = $callback, code = $code, data = $data", null,
            "InteractiveHandler.kt", "interactive", 0)
        if (result < 0) {
            result = code
            this.data = data
        }
        dialog.dismiss()
    }
}
