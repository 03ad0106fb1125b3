package com.tencent.wemeet.sdk.meeting.inmeeting.view.settings

import com.tencent.wemeet.sdk.appcommon.Variant

/** An option shown as plain text. */
class TextItem(wording: String, param: Variant) : SelectState(wording, param)
