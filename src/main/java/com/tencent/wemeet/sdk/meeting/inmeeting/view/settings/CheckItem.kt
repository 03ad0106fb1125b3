package com.tencent.wemeet.sdk.meeting.inmeeting.view.settings

import com.tencent.wemeet.sdk.appcommon.Variant

/** An option of a single choice, shown with a check mark when chosen. */
class CheckItem(wording: String, param: Variant, override val checked: Boolean) : SelectState(wording, param)
