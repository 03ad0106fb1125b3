/*
 * Keeps WebinarAttendeeDialogView's behaviour unchanged and only binds it to view model type 189,
 * the same type WebinarAttendeeSearchItemView uses.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting.view.webinar.search

import android.content.Context
import android.util.AttributeSet

import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.meeting.inmeeting.view.webinar.WebinarAttendeeDialogView

@WemeetModule(name = "app")
class WebinarAttendeeSearchDialogView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : WebinarAttendeeDialogView(context, attrs, defStyleAttr) {
    override val viewModelType: Int = 189
}
