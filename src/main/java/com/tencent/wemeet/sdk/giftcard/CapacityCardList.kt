package com.tencent.wemeet.sdk.giftcard

import com.tencent.wemeet.sdk.appcommon.Variant

/**
 * The list of capacity cards (meeting-size upgrades) offered in a meeting, shown by the screen
 * over the meeting (see CapacityCardListView).
 */
class CapacityCardList {

    /** What the card list tells the view that asked for it. */
    interface Listener {
        /** The card [cardId] was closed by the user. */
        fun closeCapacityCard(cardId: String, cardItem: Variant)

        /** The tips of these types are no longer wanted. */
        fun hideTipsByType(items: Variant.List)

        fun onCapacityCardListShown()

        fun onCapacityCardListHidden()
    }
}
