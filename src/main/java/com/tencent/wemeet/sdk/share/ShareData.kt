/*
 * Holds the fields a calendar share card is built from and travels through an intent extra as a
 * Parcelable. @Parcelize generates the parcel code for every constructor property, and @Keep stops
 * code shrinking from renaming or removing the class. Because every property has a default, a bare
 * ShareData() is valid.
 */
package com.tencent.wemeet.sdk.share

import android.os.Parcelable
import androidx.annotation.Keep
import com.tencent.wemeet.sdk.util.CalendarShareUtils
import kotlinx.android.parcel.Parcelize

/**
 * By default shareType is EventDetail, optionTextList holds four empty strings, and shareItems is
 * empty. The custom toString labels its output WrapShareData rather than ShareData.
 */
@Keep
@Parcelize
data class ShareData(
    var shareType: CalendarShareUtils.ShareCardType = CalendarShareUtils.ShareCardType.EventDetail,
    var miniProgramPath: String = "",
    var shareUrl: String = "",

    var desc: String = "",
    var topTitle: String = "",
    var cardTitle: String = "",
    var avatarUrl: String = "",
    var cardTime: String = "",
    var nickName: String = "",
    var createTime: String = "",
    var isMeeting: Boolean = false,
    var isPreview: Boolean = false,
    var cardAddress: String = "",
    var optionTextList: List<String> = mutableListOf("", "", "", ""),
    var textShareContent: String = "",
    var isBusyOption: Boolean = false,
    var shareItems: List<ShareItemData> = ArrayList(),

    var hasMeeting: Int = 0,
    var isWeMeet: Boolean = false

) : Parcelable {

    // String form is labelled WrapShareData
    override fun toString(): String =
        "WrapShareData(shareType=$shareType, miniProgramPath=$miniProgramPath, shareUrl=$shareUrl, desc=$desc, " +
            "topTitle=$topTitle, cardTitle=$cardTitle, avatarUrl=$avatarUrl, cardTime=$cardTime, " +
            "nickName=$nickName, createTime=$createTime, isMeeting=$isMeeting, isPreview=$isPreview, " +
            "cardAddress=$cardAddress, optionTextList=$optionTextList, textShareContent=$textShareContent, " +
            "isBusyOption=$isBusyOption, shareItems=$shareItems, hasMeeting=$hasMeeting, isWeMeet=$isWeMeet)"

}
