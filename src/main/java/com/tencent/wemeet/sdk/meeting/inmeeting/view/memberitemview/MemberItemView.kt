package com.tencent.wemeet.sdk.meeting.inmeeting.view.memberitemview

import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView

/**
 * A row of the member list bound to the member list's view model (9): it keeps the entry it
 * shows and draws it as a section header ([bindSection]) by default.
 */
interface MemberItemView : MVVMView<StatefulViewModel> {
    override val viewModelType: Int
        get() = 9

    var userInfo: Variant.Map?

    fun onUserInfoChanged(item: Variant.Map) {
        userInfo = item
        bindSection(item)
    }

    fun bindSection(section: Variant.Map) {}
}
