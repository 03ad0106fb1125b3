package com.tencent.wemeet.uikit.widget

/**
 *<b>描 述</b>：状态监听器<br></br>
 */
interface StateListener {
    /**
     * The view's current state; setting it reports the change to [onViewStateChanged].
     */
    var viewState: ViewState

    /**
     * Receives the view's current ViewState: normal, disabled or loading.
     */
    fun onViewStateChanged(state: ViewState)
}
