/*
 * Holds a fixed list of 36 raw resource paths and hands it out unchanged.
 */
package com.tencent.wemeet.sdk

object TimezoneResourceList {
    /**
     * The paths cover timezone, country code, SMS country code, si_language and
     * network_unavailable files, mostly one per locale suffix: ja, zh, ko, tc, ms and en. Besides
     * these there are an unsuffixed timezone.json, a Windows timezone map, two images, a color
     * picker config and build_info.json.
     */
    private val RESOURCE_FILES = listOf(
        "raw/win_timezone_map.xml",
        "raw/country_code_4_sms_ja.xml",
        "raw/country_code_4_sms_zh.xml",
        "raw/country_code_4_sms_ko.xml",
        "raw/country_code_4_sms_tc.xml",
        "raw/country_code_4_sms_ms.xml",
        "raw/country_code_4_sms_en.xml",
        "raw/timezone_ja.json",
        "raw/timezone_ko.json",
        "raw/country_code_ja.xml",
        "raw/timezone_zh.json",
        "raw/country_code_zh.xml",
        "raw/timezone_tc.json",
        "raw/country_code_ko.xml",
        "raw/country_code_en.xml",
        "raw/country_code_ms.xml",
        "raw/country_code_tc.xml",
        "raw/timezone_ms.json",
        "raw/timezone_en.json",
        "raw/timezone.json",
        "raw/deleted@2x.png",
        "raw/calendar_color_picker_config.json",
        "raw/network_unavailable_ja.html",
        "raw/network_unavailable_ko.html",
        "raw/network_unavailable_ms.html",
        "raw/si_language_ja.xml",
        "raw/si_language_ko.xml",
        "raw/network_unavailable_en.html",
        "raw/si_language_tc.xml",
        "raw/si_language_zh.xml",
        "raw/network_unavailable_tc.html",
        "raw/network_unavailable_zh.html",
        "raw/si_language_en.xml",
        "raw/si_language_ms.xml",
        "raw/deleted.png",
        "raw/build_info.json"
    )

    /**
     * Returns the same read-only list on every call. Callers get a plain List, so they cannot add
     * to it without a cast.
     */
    fun getResourceFiles(): List<String> {
        return RESOURCE_FILES
    }
}
