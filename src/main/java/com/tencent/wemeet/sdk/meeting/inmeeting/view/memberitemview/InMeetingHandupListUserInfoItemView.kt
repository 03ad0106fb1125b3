/*
 * Binds one row of the hands-up list. Each user map from the view model sets the nickname, the
 * remark and the avatar. The remark line is hidden when the remark is empty, and avatar grayscale
 * is turned off. The result of copying the map is kept in userInfo. sendRange passes a start and
 * end index to the view model as a two-entry map, but only while a view model is attached.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting.view.memberitemview

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty
import com.tencent.wemeet.sdk.appcommon.mvvm.getViewModel
import com.tencent.wemeet.sdk.appcommon.mvvm.isViewModelAttached
import com.tencent.wemeet.sdk.meeting.AvatarView

@WemeetModule(name = "app")
class InMeetingHandupListUserInfoItemView @JvmOverloads constructor(
    ctx: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(ctx, attrs, defStyleAttr),
    MVVMView<StatefulViewModel> {

    private object StringOrEmptyFunction {
        /**
         * Returns "" when the key is absent, so missing fields show blank text instead of reading
         * an absent entry.
         */
        fun getStringOrEmpty(userInfo: Variant.Map, key: String): String {
            return if (userInfo.has(key)) {
                userInfo.getString(key)
            } else {
                ""
            }
        }
    }

    var userInfo: Variant.Map? = null

    fun sendRange(start: Int, end: Int) {
        // With no view model attached the range is dropped, not queued.
        if (isViewModelAttached()) {
            val data = Variant.newMap()
            data[1230019L] = start
            data[1230018L] = end
            getViewModel().handle(1230015, data)
        }
    }

    @VMProperty(name = 1230009)
    fun onUserInfoChanged(item: Variant.Map) {
        this.userInfo = item.copy()
        val nickname = StringOrEmptyFunction.getStringOrEmpty(item, "nickname")
        val remark = StringOrEmptyFunction.getStringOrEmpty(item, "remark")
        findViewById<TextView>(R.id.tvUserName).text = nickname
        findViewById<TextView>(R.id.tvRemark).text = remark
        // A remark missing from the map arrives here as "" and hides the line, the same as an
        // empty remark.
        if (TextUtils.isEmpty(remark)) {
            findViewById<TextView>(R.id.tvRemark).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.tvRemark).visibility = View.VISIBLE
        }
        findViewById<AvatarView>(R.id.ivAvatar).setUser(item)
        findViewById<AvatarView>(R.id.ivAvatar).disableAvatarGrayScale()
    }

    override val viewModelType: Int get() = 195
}
