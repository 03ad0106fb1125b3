/*
 * Callbacks a picker fires on dismissal and when a Variant changes.
 */
package com.tencent.wemeet.sdk.widget.timepicker

import com.tencent.wemeet.sdk.appcommon.Variant

interface PickerCallback {

    /**
     * 结束
     */
    fun onDismiss()

    fun onVariantChanged(variant: Variant)

}
