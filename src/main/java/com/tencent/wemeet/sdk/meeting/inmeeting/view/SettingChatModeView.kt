/*
 * A ConstraintLayout that keeps its BaseActivity, an empty mode list and an optional action sheet.
 * Its only public action, dismissActionSheet, cancels the sheet when one is showing.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting.view

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import com.tencent.wemeet.ktextensions.asActivity
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.base.BaseActivity
import com.tencent.wemeet.sdk.base.widget.actionsheet.ActionSheet

@WemeetModule(name = "app")
class SettingChatModeView (context: Context, attrs: AttributeSet) :
    ConstraintLayout(context, attrs) {
    private var mActivity: BaseActivity? = null
    private val modeList = Variant.newList()
    private var actionSheet: ActionSheet? = null

    init {
        // Stays null when the context's activity is not a BaseActivity.
        mActivity = context.asActivity() as? BaseActivity
    }


    fun dismissActionSheet() {
        // Does nothing when no sheet exists or the sheet is not showing.
        actionSheet?.takeIf { it.isShowing }?.cancel()
    }
}
