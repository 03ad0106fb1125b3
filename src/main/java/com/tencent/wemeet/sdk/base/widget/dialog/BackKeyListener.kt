/*
 * Consumes the back key for any dialog using it by returning true for KEYCODE_BACK; every other
 * key is left unhandled.
 */
package com.tencent.wemeet.sdk.base.widget.dialog

import android.content.DialogInterface
import android.view.KeyEvent

internal object BackKeyListener : DialogInterface.OnKeyListener {
    override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
        return when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                //拦截返回键
                true
            }
            else -> false
        }
    }
}
