/*
 * Keeps the app's current language key, chooses it from a saved preference or the system locale,
 * and applies the matching Locale to a Context's resources. initLocale must run first, because it
 * sets currentLocaleKey, which applyLocale, isLocaleChanged and reportStatisticsCurrentLanguage
 * read; before that, applyLocale only logs. resolveLocaleKey maps the system locale onto one of
 * the keys and then narrows the result to zh-cn or en-us based on the mainland switch preference.
 * setAppLanguage writes the choice to the default shared preferences and applies it at once.
 */
package com.tencent.wemeet.sdk.base

import android.content.Context
import android.os.Build
import android.os.LocaleList
import android.text.TextUtils
import androidx.preference.PreferenceManager
import com.tencent.wemeet.sdk.app.AppGlobals
import com.tencent.wemeet.sdk.appcommon.Statistics
import com.tencent.wemeet.sdk.util.ProcessUtil
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag
import java.util.Locale

object LocaleManager {
    /**
     * Keys are the values stored under selected_language; mapOf keeps insertion order, and
     * detectSystemLocaleKey returns the first key that matches.
     */
    private val localeByKey: Map<String, Locale>
    private var currentLocaleKey: String? = null
    /**
     * Countries whose Chinese locales count as traditional even without a Hant script.
     */
    private val traditionalChineseRegions = arrayListOf("TW", "HK", "MO")

    init {
        localeByKey = mapOf(
                "zh-cn" to Locale.SIMPLIFIED_CHINESE, // 国内简体
                "zh-tc" to Locale.TRADITIONAL_CHINESE, // 港澳台
                "ja" to Locale.JAPANESE, // 日语
                "ko" to Locale.KOREAN, //韩语
            "en-us" to Locale.US, //美国英语
            "ms" to Locale("ms"),
        )
    }

    /**
     * 初始化locale
     */
    fun initLocale(context: Context) {
        val saveLocaleKey = LocaleManager.getSavedLanguage(context)
        // An empty saved value, never set or written by following the system, means the key is
        // resolved now; any other saved key is used as is.
        currentLocaleKey = if (saveLocaleKey == "") {
            LocaleManager.resolveLocaleKey()
        } else {
            saveLocaleKey
        }
        LogRouter.log(6, LogTag.defaults.name, "initLocale: $saveLocaleKey, result=$currentLocaleKey", null,
            "LocaleManager.kt", "initLocale", 49)
    }

    /**
     * 根据系统配置和开关判断是否需要修改Locale
     */
    fun isLocaleChanged(): Boolean {
        // A user-chosen key such as ja always counts as changed, since resolveLocaleKey yields
        // only zh-cn or en-us.
        return resolveLocaleKey() != currentLocaleKey
    }

    /**
     * 应用locale
     *
     * @param context   需要应用的上下文(如Activity或Application)
     * @param force     强制设置Locale,即使目标locale与当前locale一致
     */
    fun applyLocale(context: Context, force: Boolean = false) {
        val localeKey = currentLocaleKey
        if (localeKey == null) {
            LogRouter.log(6, LogTag.defaults.name, "$context apply null locale", null,
                "LocaleManager.kt", "applyLocale", 60)
            return
        }
        // A key missing from localeByKey is skipped without a log.
        localeByKey[localeKey]?.let { locale ->
            val resources = context.resources
            val configuration = resources.configuration
            // For example, zh_TW against a configuration of zh_HK counts as the same, so without
            // force the resources are left alone.
            if (force || !isSameLocale(configuration.locale, locale)) {
                setLocale(context, locale)
            }
        }
    }

    /**
     * 刷新应用进程
     */
    fun refreshAppProcesses(context: Context) {
        ProcessUtil.killAppProcesses(context)
    }

    /**
     * 设置locale到应用
     */
    private fun setLocale(context: Context, locale: Locale) {
        val resources = context.resources
        val configuration = resources.configuration
        val displayMetrics = resources.displayMetrics
        // From API 24 the locale list and its default are set; older versions set the single
        // default Locale and configuration field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val localeList = LocaleList(locale)
            LocaleList.setDefault(localeList)
            configuration.setLocales(localeList)
        } else {
            Locale.setDefault(locale)
            configuration.locale = locale
        }
        // Writes the edited configuration back so that later resource lookups on this context use
        // the new locale.
        resources.updateConfiguration(configuration, displayMetrics)
    }

    /**
     * 是否地区相同
     */
    private fun isSameLocale(a: Locale?, b: Locale?, checkRegion: Boolean = true): Boolean {
        // Examples: zh_TW and zh_HK are both traditional, so they match; zh_CN and zh_TW do not;
        // en_US and en_GB fail with region and match without it.
        if (a == null || b == null) {
            return false
        }
        if (a.language != b.language) {
            return false
        }
        if (checkRegion) {
            // 皆为繁体
            if (isTraditionalChinese(a) || isTraditionalChinese(b)) {
                return isTraditionalChinese(a) && isTraditionalChinese(b)
            }
            return a.country == b.country
        } else {
            return true
        }
    }

    /**
     * 是否为繁体中文
     */
    private fun isTraditionalChinese(locale: Locale): Boolean {
        // Needs language zh plus either a Hant script in toString, as in zh__#Hant, or the country
        // TW, HK or MO.
        return TextUtils.equals(Locale.TRADITIONAL_CHINESE.language, locale.language) &&
                (locale.toString().contains("#Hant", true) || traditionalChineseRegions.contains(locale.country))
    }

    fun resolveLocaleKey(): String {
        val detectLocale = detectSystemLocaleKey()
        // Examples: with the switch on, system ja detects "ja" and gives en-us; with the switch
        // on, zh_TW detects zh-tc and gives zh-cn; with the switch off, the result is always
        // zh-cn.
        return if (isMainlandSwitchEnabled(AppGlobals.application) && "zh-tc" != detectLocale) {
            if ("zh-cn" != detectLocale) {
                "en-us" // 非繁体切换为英文
            } else {
                "zh-cn"
            }
        } else {
            "zh-cn"
        }
    }

    private fun detectSystemLocaleKey(): String {
        val systemLocale: Locale
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Only the first entry of the system locale list is considered.
            systemLocale = LocaleList.getDefault().get(0)
        } else {
            systemLocale = Locale.getDefault()
        }
        for ((key, locale) in localeByKey) {
            if (isSameLocale(locale, systemLocale)) {
                return key
            }
        }
        // The language-only pass catches cases such as en_GB, which fails against en_US above and
        // maps to en-us here, or ms_MY, which maps to ms.
        for ((key, locale) in localeByKey) {
            if (isSameLocale(locale, systemLocale, checkRegion = false)) {
                return key
            }
        }
        return "en-us"  // 其它语言默认为英文
    }

    /**
     * 上报当前语言类型
     */
    fun reportStatisticsCurrentLanguage() {
        val locale_key = currentLocaleKey
        if (locale_key != null) {
            // Both Chinese keys report Chinese; every other key, including ja, ko and ms, reports
            // English.
            val languageEdition = when (locale_key) {
                "zh-cn" -> "Chinese"
                "zh-tc" -> "Chinese"
                else -> "English"
            }
            LogRouter.log(7, LogTag.defaults.name, "report language >> $languageEdition", null,
                "LocaleManager.kt", "reportStatisticsCurrentLanguage", 153)
            Statistics.statSticky(
                "logopage_null_null_null_null_null_explore", mutableMapOf(
                    "languageedition" to languageEdition
                )
            )
        }
    }

    private fun getSavedLanguage(context: Context): String? {
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        // Returns "" when nothing was saved, which initLocale treats as following the system.
        return prefs.getString("selected_language", "")
    }

    /**
     * Saves the chosen language and makes it current. Following the system saves "", so that
     * initLocale resolves the key from the system again.
     */
    fun setAppLanguage(context: Context, localeKey: String, followSystem: Boolean) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
            .putString("selected_language", if (followSystem) "" else localeKey).apply()
        // With force set, the locale is applied even when the configuration already shows it.
        currentLocaleKey = if (followSystem) resolveLocaleKey() else localeKey
        applyLocale(context, true)
    }

    /**
     * currentLocaleKey is not updated here, so the change shows only at the next initLocale,
     * isLocaleChanged or follow-system setAppLanguage.
     */
    fun setMainlandSwitchEnabled(context: Context, enable: Boolean) {
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        val editor = prefs.edit()
        editor.putBoolean("enable_mainland_switch_locale_language", enable)
        editor.apply()
    }

    fun isMainlandSwitchEnabled(context: Context): Boolean {
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        // Defaults to false, and then resolveLocaleKey always gives zh-cn.
        return prefs.getBoolean("enable_mainland_switch_locale_language", false)
    }
}
