package com.tencent.wemeet.sdk.meeting.inmeeting.view.settings

import com.tencent.wemeet.sdk.appcommon.Variant

/**
 * One option of a [SettingView]: its text and the value sent back to the view model when it is
 * clicked.
 */
abstract class SelectState(val wording: String, val param: Variant) {
    /** Whether the option shows as chosen (a check mark or a switch that is on). */
    open val checked: Boolean
        get() = false
}
