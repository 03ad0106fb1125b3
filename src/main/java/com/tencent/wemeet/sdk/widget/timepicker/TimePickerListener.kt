/*
 * Callbacks for a picker reset, updated picker values and changed settings.
 */
package com.tencent.wemeet.sdk.widget.timepicker

import com.tencent.wemeet.sdk.appcommon.Variant

interface TimePickerListener {
    fun onReset()

    fun onPickerUpdated(values: Variant.Map)

    fun onSettingsChanged(setting: Variant.Map)
}
