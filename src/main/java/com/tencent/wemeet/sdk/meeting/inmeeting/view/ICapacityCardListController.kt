package com.tencent.wemeet.sdk.meeting.inmeeting.view

import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.giftcard.CapacityCardList

/**
 * The screen that can show the capacity card list over the meeting.
 */
interface ICapacityCardListController {
    fun showCapacityCardList(items: Variant.List, listener: CapacityCardList.Listener)
}
