/*
 * Keeps the clicked member's user_id from the user info map and passes that map to the attached
 * view model with code 1. This happens when userInfo is assigned after attachment, or, for info
 * stored earlier, at the moment the view model attaches. Child views are found by id once and then
 * served from a cache that is created on first use.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.getViewModel
import com.tencent.wemeet.sdk.appcommon.mvvm.isViewModelAttached
import com.tencent.wemeet.sdk.util.logging.Logger

@WemeetModule(name = "app")
class InMeetingMemberMenuDialogView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : InMeetingBaseView(context, attrs, defStyleAttr) {

    /**
     * 当前用户信息中的 user_id，为空时为 null
     */
    var clickedId: String? = null

    override var userInfo: Variant.Map?
        get() = super.userInfo
        set(value) {
            super.userInfo = value
            // The value is stored through super before this check, so info set before attachment,
            // or while detached, is only logged here and is forwarded later by
            // onViewModelAttached.
            if (isViewModelAttached() && value != null) {
                val viewModel = getViewModel()
                // A missing key and an empty user_id both end as null, so clickedId is either null
                // or non-empty.
                clickedId = if (value.has("user_id")) value.getString("user_id") else ""
                if (TextUtils.isEmpty(clickedId)) {
                    clickedId = null
                }
                viewModel.handle(1, value)
            } else {
                Logger.log(6, "Log", "setUserInfo error, info is $value", null, "InMeetingMemberMenuDialogView.kt", "setUserInfo", 31)
            }
        }

    /**
     * Replays info stored before attachment so the view model still receives it; when userInfo is
     * null nothing is sent.
     */
    override fun onViewModelAttached(vm: StatefulViewModel) {
        userInfo?.apply {
            clickedId = if (has("user_id")) getString("user_id") else ""
            if (TextUtils.isEmpty(clickedId)) {
                clickedId = null
            }
            vm.handle(1, this)
        }
    }

    override val viewModelType: Int get() {
        return 35
    }

    private var viewCache: HashMap<Int, View?>? = null
    /**
     * A lookup that returns null is stored, but a null entry counts as a miss, so the next call
     * searches again.
     */
    fun findChildView(layoutId: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![layoutId]
        if (view == null) {
            view = findViewById(layoutId)
            viewCache!![layoutId] = view
        }
        return view
    }
}
