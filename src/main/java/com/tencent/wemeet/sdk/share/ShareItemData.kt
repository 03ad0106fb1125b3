/*
 * Describes one entry in ShareData.shareItems and is parcelled along with it. @Parcelize writes
 * every constructor property, and the defaults allow an empty ShareItemData() to be built.
 */
package com.tencent.wemeet.sdk.share

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.android.parcel.Parcelize

@Keep
@Parcelize
data class ShareItemData(
    var dateTime: String = "",
    var shareTitle: String = "",
    var shareSubTitle: String = "",
    var shareRrule: String = "",
    var showMeetingIcon: Boolean = false,
    var isAddress: Boolean = false,
    var isDes: Boolean = false,
    var isRec: Boolean = false,
    var isCreator: Boolean = false,
    var calendarColor: String = "",
    var meetingType: Int = 0

) : Parcelable {

    // String form is labelled WrapItemData
    override fun toString(): String =
        "WrapItemData(dateTime=$dateTime, shareTitle=$shareTitle, shareSubTitle=$shareSubTitle, " +
            "shareRrule=$shareRrule, showMeetingIcon=$showMeetingIcon, isAddress=$isAddress, isDes=$isDes, " +
            "isRec=$isRec, isCreator=$isCreator, calendarColor=$calendarColor, meetingType=$meetingType)"

}
