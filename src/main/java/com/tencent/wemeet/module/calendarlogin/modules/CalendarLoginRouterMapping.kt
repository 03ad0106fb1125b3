/*
 * Holds a fixed table from full wecalendar URI strings to the activity classes they open, and
 * getTargetClass answers lookups from that table alone.
 */
package com.tencent.wemeet.module.calendarlogin.modules

import com.tencent.wemeet.module.calendarlogin.activity.AccountSelectionActivity
import com.tencent.wemeet.module.calendarlogin.activity.GuestGuideActivity
import com.tencent.wemeet.module.calendarlogin.activity.NewUserGuideActivity
import com.tencent.wemeet.module.calendarlogin.activity.PasswordLoginActivity
import com.tencent.wemeet.module.calendarlogin.activity.PasswordReSettingActivity
import com.tencent.wemeet.module.calendarlogin.activity.PasswordSettingActivity
import com.tencent.wemeet.module.calendarlogin.activity.PhoneNumBindingActivity
import com.tencent.wemeet.module.calendarlogin.activity.PhoneNumCheckingActivity
import com.tencent.wemeet.module.calendarlogin.activity.RegisterActivity
import com.tencent.wemeet.module.calendarlogin.activity.SelectBindAccountSActivity
import com.tencent.wemeet.module.calendarlogin.activity.SmsCodeLoginActivity
import com.tencent.wemeet.module.calendarlogin.activity.SplashScreenActivity
import com.tencent.wemeet.module.calendarlogin.activity.VerCodeCheckingActivity
import com.tencent.wemeet.sdk.appcommon.modularization.RouterMapping

object CalendarLoginRouterMapping : RouterMapping() {
    /**
     * Keys must match the whole string, scheme included. The bare calendar_login path and its
     * guide path both open GuestGuideActivity. Some keys sit outside the calendar_login segment,
     * such as profile/reset_password and common/check_sms_code.
     */
    private val schemeMap: Map<String, Class<*>> = mapOf(
            "wecalendar://page/calendar_login" to GuestGuideActivity::class.java,
            "wecalendar://page/calendar_login/password_login" to PasswordLoginActivity::class.java,
            "wecalendar://page/calendar_login/sms_code_login" to SmsCodeLoginActivity::class.java,
            "wecalendar://page/calendar_login/register" to RegisterActivity::class.java,
            "wecalendar://page/calendar_login/select_account" to AccountSelectionActivity::class.java,
            "wecalendar://page/calendar_login/common/check_phone_number" to PhoneNumCheckingActivity::class.java,
            "wecalendar://page/calendar_login/guide" to GuestGuideActivity::class.java,
            "wecalendar://page/calendar_login/register/set_password" to PasswordSettingActivity::class.java,
            "wecalendar://page/calendar_login/slect_bind_accounts" to SelectBindAccountSActivity::class.java,
            "wecalendar://page/calendar_login/bind_phone" to PhoneNumBindingActivity::class.java,
            "wecalendar://page/profile/reset_password" to PasswordReSettingActivity::class.java,
            "wecalendar://page/common/check_sms_code" to VerCodeCheckingActivity::class.java,
            "wecalendar://page/calendar_login/splash" to SplashScreenActivity::class.java,
            "wecalendar://page/calendar_login/splash_carousel" to NewUserGuideActivity ::class.java
    )
    /**
     * Exposes the private table as the overridden SCHEME_MAP, so getTargetClass and any reader of
     * SCHEME_MAP see the same map.
     */
    override val SCHEME_MAP: Map<String, Class<*>>
        get() = schemeMap

    override fun getTargetClass(path: String): Class<*>? {
        return SCHEME_MAP[path]
    }
}
