package com.tencent.wemeet.uikit.widget

import android.app.Dialog
import android.content.Context
import com.tencent.wemeet.sdk.app.isActivityNotRunning

/**
 * A dialog that is shown only while its activity runs, and whose dismiss does nothing once it is no
 * longer showing, so neither throws for a finished activity.
 */
open class WMSafeDialog @JvmOverloads constructor(context: Context, themeResId: Int = 0) : Dialog(context, themeResId) {

    override fun show() {
        if (isActivityNotRunning(context)) {
            return
        }
        super.show()
    }

    override fun dismiss() {
        if (!isShowing) {
            return
        }
        super.dismiss()
    }
}
