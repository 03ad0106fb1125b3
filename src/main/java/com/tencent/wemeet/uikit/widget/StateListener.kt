package com.tencent.wemeet.uikit.widget

/**
 *<b>描 述</b>：状态监听器<br></br>
 */
interface StateListener {
    /**
     * Receives the view's current ViewState: normal, disabled or loading.
     */
    fun onThemeChanged(state: ViewState)
}
