/*
 * Resolves wecalendar page paths to the activity classes that display them, for the module
 * runtime's router. A single read-only map is built when the object is first used. Every lookup is
 * a flat match against its keys, so paths that look nested are independent entries rather than
 * parent and child.
 */
package com.tencent.wemeet.module.calendar.modules

import com.tencent.wemeet.module.calendar.activity.CalendarAccountInfoActivity
import com.tencent.wemeet.module.calendar.activity.CalendarAnniversaryActivity
import com.tencent.wemeet.module.calendar.activity.CalendarAppAboutActivity
import com.tencent.wemeet.module.calendar.activity.CalendarAvatarActivity
import com.tencent.wemeet.module.calendar.activity.CalendarCalDavAccountActivity
import com.tencent.wemeet.module.calendar.activity.CalendarCalDavPwdRecordActivity
import com.tencent.wemeet.module.calendar.activity.CalendarCreateActivity
import com.tencent.wemeet.module.calendar.activity.CalendarDefaultCalendarActivity
import com.tencent.wemeet.module.calendar.activity.CalendarDefaultCreationModeActivity
import com.tencent.wemeet.module.calendar.activity.CalendarDetailActivity
import com.tencent.wemeet.module.calendar.activity.CalendarDeviceInfoActivity
import com.tencent.wemeet.module.calendar.activity.CalendarEasAccountAddActivity
import com.tencent.wemeet.module.calendar.activity.CalendarEasAccountListActivity
import com.tencent.wemeet.module.calendar.activity.CalendarEditActivity
import com.tencent.wemeet.module.calendar.activity.CalendarExploreActivity
import com.tencent.wemeet.module.calendar.activity.CalendarFeedbackActivity
import com.tencent.wemeet.module.calendar.activity.CalendarHomeActivity
import com.tencent.wemeet.module.calendar.activity.CalendarManagerActivity
import com.tencent.wemeet.module.calendar.activity.CalendarModifyNicknameActivity
import com.tencent.wemeet.module.calendar.activity.CalendarPasteboardPermissionActivity
import com.tencent.wemeet.module.calendar.activity.CalendarPrivacyActivity
import com.tencent.wemeet.module.calendar.activity.CalendarProfileInfoDownloadActivity
import com.tencent.wemeet.module.calendar.activity.CalendarQQAccountAddActivity
import com.tencent.wemeet.module.calendar.activity.CalendarQRShareActivity
import com.tencent.wemeet.module.calendar.activity.CalendarSettingActivity
import com.tencent.wemeet.module.calendar.activity.CalendarSystemPermissionManageActivity
import com.tencent.wemeet.module.calendar.activity.CalendarThirdAccountManagerActivity
import com.tencent.wemeet.module.calendar.activity.CalendarThirdAccountTestActivity
import com.tencent.wemeet.module.calendar.activity.CalendarThirdAccountTypeActivity
import com.tencent.wemeet.module.calendar.activity.CalendarTimepickerIntervalSettingActivity
import com.tencent.wemeet.module.calendar.activity.CalendarWeatherDetailsActivity
import com.tencent.wemeet.module.calendar.activity.CalendarWeekStartActivity
import com.tencent.wemeet.module.calendar.activity.EventBottomSheetActivity
import com.tencent.wemeet.module.calendar.activity.ExploreSearchActivity
import com.tencent.wemeet.module.calendar.activity.SettingDefaultReminderActivity
import com.tencent.wemeet.sdk.appcommon.modularization.RouterMapping

/**
 * As a singleton, it builds the map below once, on first access, and exposes it only as a
 * read-only Map.
 */
object CalendarRouterMapping : RouterMapping() {
    /**
     * Keys are full scheme-plus-path strings. The search path resolves to CalendarHomeActivity,
     * and explore/search resolves to ExploreSearchActivity. The profileinfodownload key is listed
     * twice; mapOf keeps the last pair for a repeated key, and both pairs name the same activity,
     * so the map holds one entry for it. Every other key maps to a different activity.
     */
    private val schemeMap: Map<String, Class<*>> =
        mapOf(
            "wecalendar://page/calendar/setting" to CalendarSettingActivity::class.java,
            "wecalendar://page/calendar/aboutus" to CalendarAppAboutActivity::class.java,
            "wecalendar://page/calendar/accountinfo" to CalendarAccountInfoActivity::class.java,
            "wecalendar://page/calendar/feedback" to CalendarFeedbackActivity::class.java,
            "wecalendar://page/calendar/eas/account/list" to CalendarEasAccountListActivity::class.java,
            "wecalendar://page/calendar/eas/account/add" to CalendarEasAccountAddActivity::class.java,
            "wecalendar://page/calendar/eas/account/add_qq" to CalendarQQAccountAddActivity::class.java,
            "wecalendar://page/calendar/eas/account/manage" to CalendarThirdAccountManagerActivity::class.java,
            "wecalendar://page/calendar/third/account/test" to CalendarThirdAccountTestActivity::class.java,
            "wecalendar://page/calendar/third/account/type" to CalendarThirdAccountTypeActivity::class.java,
            "wecalendar://page/calendar/weather" to CalendarWeatherDetailsActivity::class.java,
            "wecalendar://page/calendar/explore" to CalendarExploreActivity::class.java,
            "wecalendar://page/calendar/search" to CalendarHomeActivity::class.java,
            "wecalendar://page/calendar/month/sheet" to EventBottomSheetActivity::class.java,
            "wecalendar://page/calendar/modify_avatar" to CalendarAvatarActivity::class.java,
            "wecalendar://page/calendar/modify_nickname" to CalendarModifyNicknameActivity::class.java,
            "wecalendar://page/calendar/privacy" to CalendarPrivacyActivity::class.java,
            "wecalendar://page/calendar/deviceinfo" to CalendarDeviceInfoActivity::class.java,
            "wecalendar://page/calendar/systempermission" to CalendarSystemPermissionManageActivity::class.java,
            "wecalendar://page/calendar/anniversary" to CalendarAnniversaryActivity::class.java,
            "wecalendar://page/calendar/profileinfodownload" to CalendarProfileInfoDownloadActivity::class.java,
            "wecalendar://page/calendar/settings/weekstart" to CalendarWeekStartActivity::class.java,
            "wecalendar://page/calendar/profileinfodownload" to CalendarProfileInfoDownloadActivity::class.java,
            "wecalendar://page/calendar/manager" to CalendarManagerActivity::class.java,
            "wecalendar://page/calendar/edit" to CalendarEditActivity::class.java,
            "wecalendar://page/calendar/create" to CalendarCreateActivity::class.java,
            "wecalendar://page/calendar/explore/search" to ExploreSearchActivity::class.java,
            "wecalendar://page/calendar/setting/defaultreminder" to SettingDefaultReminderActivity::class.java,
            "wecalendar://page/calendar/defaultcalendar" to CalendarDefaultCalendarActivity::class.java,
            "wecalendar://page/calendar/creationmode" to CalendarDefaultCreationModeActivity::class.java,
            "wecalendar://page/calendar/pasteboardpermission" to CalendarPasteboardPermissionActivity::class.java,
            "wecalendar://page/calendar/detail" to CalendarDetailActivity::class.java,
            "wecalendar://page/calendar/setting/timeminiinterval" to CalendarTimepickerIntervalSettingActivity::class.java,
            "wecalendar://page/calendar/qrcodesharepreview" to CalendarQRShareActivity::class.java,
            "wecalendar://page/calendar/caldav/account" to CalendarCalDavAccountActivity::class.java,
            "wecalendar://page/calendar/caldav/pwdrecord" to CalendarCalDavPwdRecordActivity::class.java,
        )

    /**
     * Performs an exact string lookup with no prefix or pattern matching. For example,
     * ".../calendar/explore/search" finds ExploreSearchActivity rather than the explore entry,
     * while a trailing slash or a query such as "?urlFrom=widget" returns null. The page/tab and
     * page/calendar/event/nlp paths built by the widget helper have no key here either, so this
     * mapping returns null for them.
     */
    override fun getTargetClass(path: String): Class<*>? {
        return SCHEME_MAP[path]
    }

    /**
     * Exposes the private map to the base RouterMapping. The getter returns the same instance on
     * each read, so SCHEME_MAP readers and getTargetClass see identical entries.
     */
    override val SCHEME_MAP: Map<String, Class<*>>
        get() = schemeMap
}
