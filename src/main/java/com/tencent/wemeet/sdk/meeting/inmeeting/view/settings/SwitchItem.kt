package com.tencent.wemeet.sdk.meeting.inmeeting.view.settings

import com.tencent.wemeet.sdk.appcommon.Variant

/** An option that is switched on or off. */
class SwitchItem(wording: String, override val checked: Boolean, param: Variant) : SelectState(wording, param)
