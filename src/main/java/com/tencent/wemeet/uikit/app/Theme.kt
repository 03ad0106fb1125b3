package com.tencent.wemeet.uikit.app

/**
 * A theme of the UI kit, told apart by [id]; ThemeManager's default is Theme("default", "default").
 */
data class Theme(val id: String, val name: String)
