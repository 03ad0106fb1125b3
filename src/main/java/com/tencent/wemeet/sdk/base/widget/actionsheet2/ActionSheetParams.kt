package com.tencent.wemeet.sdk.base.widget.actionsheet2

import android.view.View

/**
 * How a [SweetSheet] behaves: the view it belongs to (it opens above it) and whether a tap
 * outside closes it.
 */
class ActionSheetParams(val anchor: View) {
    var isCancelable = true
        private set

    fun setCancelable(cancelable: Boolean): ActionSheetParams {
        isCancelable = cancelable
        return this
    }
}
