package com.tencent.wemeet.sdk.meeting.inmeeting.view

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty

/**
 * Base of the in-meeting views that act on one member (the member menu, the webinar attendee and
 * panelist dialogs): it holds the member's info and whether the member's row may be clicked.
 * Subclasses give the view model type.
 */
abstract class InMeetingBaseView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), MVVMView<StatefulViewModel> {

    /** The member this view acts on; null until one is set. */
    open var userInfo: Variant.Map? = null

    open var userItemClickable: Boolean = false

    /**
     * The member's info as the view model sends it. The panelist view model (190) sends it as
     * 1620009; the others bind their own property to this method in their subclass.
     */
    @VMProperty(name = 1620009)
    open fun onUserInfoChanged(item: Variant.Map) {
        updateUserInfo(item)
    }

    /** Whether the member's row may be clicked (the attendee view models send it as 240074). */
    open fun onClickableChanged(clickable: Boolean) {
        userItemClickable = clickable
    }

    /** Shows the member's info; the default keeps it. */
    open fun updateUserInfo(item: Variant.Map) {
        userInfo = item
    }
}
