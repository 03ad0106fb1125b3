/*
 * Provides a no-op configure step, passed where a WmDialog configurer is required.
 */
package com.tencent.wemeet.sdk.base.widget.dialog

import com.tencent.wemeet.sdk.uikit.dialog.WmDialog

internal object EmptyDialogConfigurer {
    fun configure(wmDialog: WmDialog) = Unit
}
