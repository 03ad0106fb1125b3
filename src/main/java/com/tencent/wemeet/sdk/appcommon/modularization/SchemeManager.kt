/*
 * Keeps a two-way mapping between scheme strings and page classes, so that a caller holding a
 * class can find its scheme. addAll merges entries into one map shared by every caller of the
 * singleton. getSchemeByActivity reads the inverse view of that map. The init block runs the first
 * time the object is touched, which happens on the first call to either method. It clears the name
 * list that BiMap holds and refills it with a fixed set of page class names.
 */
package com.tencent.wemeet.sdk.appcommon.modularization

import com.tencent.wemeet.sdk.bimap.BiMap
import com.tencent.wemeet.sdk.bimap.HashBiMap

/**
 * scheme管理类
 */
object SchemeManager {
    /**
     * Keys are scheme strings and values are classes. getSchemeByActivity depends on the inverse
     * view of this map to look up a scheme by class.
     */
    private val gSchemeMap = HashBiMap<String, Class<*>>()
    /**
     * Each call adds to the same map rather than replacing it. Entries from earlier calls remain
     * unless a new entry collides with them.
     */
    fun addAll(schemeMap: Map<String, Class<*>>) {
        gSchemeMap.putAll(schemeMap)
    }

    /**
     * Looks up the class through the inverse view and passes "" as the fallback for a class that
     * has no scheme.
     */
    fun getSchemeByActivity(clazz: Class<*>): String {
        return gSchemeMap.inverse.getOrDefaultSafely(clazz, "")
    }

    /**
     * Kotlin runs this after gSchemeMap is initialised, because the property is declared above it.
     * Clearing first means the list ends up holding only these names, whatever it held before.
     */
    init {
        // 重置并登记页面类名
        BiMap.getNames().clear()
        BiMap.getNames().addAll(arrayListOf(
            "UserFaceBeautyActivity",
            "GestureUIWebViewActivity",
            "VoteWebViewActivity",
            "StartupActivity",
            "HandsupListActivity",
            "InviteSearchUserListFragment",
            "AnnouncementActivity",
            "InMeetingActivity",
            "HomeActivity",
            "ProfileActivity",
            "ShortProfileActivity",
            "ProfileNickNameActivity",
            "ProfileEmailActivity",
            "ProfileUnbindWeChatActivity",
            "AppAboutActivity",
            "ProfileAuthenticationActivity",
            "WxBindingConfirmActivity",
            "VerCodeCheckingActivity",
            "PasswordReSettingActivity",
            "PayWebViewActivity",
            "AccountInfoActivity",
            "UserSettingVirtualbackground",
            "WMFlutterActivity",
            "ChatRecordActivity",
            "PrivateMainActivity",
            "ServiceConfigActivity",
            "MessageCenterActivity",
            "MessageDetailActivity",
            "MeetingIdeaActivity",
            "PushRemindActivity",
            "HistoryMeetingActivity",
            "HistoryMeetingDetailInfoActivity",
            "MeetingRepeatFrequencyChooseActivity",
            "MeetingFinishRepeatActivity",
            "LiveRecordActivity",
            "PlayRecordWebViewActivity",
            "LivePlayerActivity",
            "ScanActivity",
            "TransparentWebViewActivity",
            "FinishGuideActivity",
            "AfterMeetingAwardActivity",
            "ExternalLinkWebViewActivity",
            "ScreenShareWaterMarkActivity",
            "MeetingQRCodeActivity",
            "MeetingRoomWebViewActivity",
            "CloudRecordSettingActivity",
            "SingleSelectActivity",
            "AfterMeetingSummaryActivity",
            "ToolBoxWebViewActivity",
            "SplashScreenActivity",
            "NewUserGuideActivity",
            "CooperationSettingActivity",
            "JoinActivity",
            "RecognitionMeetingActivity",
            "QuickMeetingSettingActivity",
            "RoomsMeetingSettingActivity",
            "ScheduleActivity",
            "ScheduleMeetingTypeSelectActivity",
            "MeetingDetailInfoActivity",
            "PeriodMeetingListActivity",
            "AfterScheduledMeetingActivity",
            "SettingNetworkDetectorActivity",
            "ChattingSettingActivity",
            "CalendarActivity",
            "PersonalMeetingSettingActivity",
            "LanguageSelectListActivity",
            "SimultaneousChannelActivity",
            "HistoryCloudRecordActivity",
            "ValidityPeriodSettingActivity",
            "CloudRecordFileShareSettingActivity",
            "CloudRecordNotificationActivity",
            "CloudRecordShareSheetActivity",
            "BonusPayActivity",
            "RedPacketGalleryActivity",
            "RedPacketGalleryDetailActivity",
            "SingleRedPacketGalleryActivity",
            "SettingActivity",
            "GuestGuideActivity",
            "PhoneNumBindingActivity",
        ))
    }
}
