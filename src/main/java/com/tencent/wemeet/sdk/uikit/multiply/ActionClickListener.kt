/*
 * Adapts a no-argument lambda to View.OnClickListener, ignoring the clicked view.
 */
package com.tencent.wemeet.sdk.uikit.multiply

import android.view.View

internal class ActionClickListener(private val action: () -> Unit): View.OnClickListener {
    override fun onClick(v: View?) {
        action()
    }
}
