/*
 * Search field configured from a params map that supplies the hint text and the maximum input
 * length. It reacts to input-state codes from SearchContract: state 2 enters input mode, and state
 * 6 drops focus, dismisses, commits the search and hides the keyboard. Every state is logged, and
 * codes other than 2 and 6 do nothing else.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting.view.webinar.search

import android.content.Context
import android.util.AttributeSet

import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.meeting.inmeeting.view.SearchContract
import com.tencent.wemeet.sdk.util.KeyboardUtils
import com.tencent.wemeet.sdk.util.logging.Logger

@WemeetModule(name = "app")
class WebinarSearchInputView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    SearchContract(
        context,
        attrs,
        defStyleAttr
    ) {


    override fun applyParams(params: Variant) {
        // The base setup runs first, so the hint and length set below are applied after it.
        super.applyParams(params)
        val map = params.asMap()
        val hint = map.getString(1630023L)
        val maxLength = map.getInt(1630022L)

        setSearchHintText(hint)
        setMaxLength(maxLength)
    }

    override fun onInputStateChanged(state: Int) {
        Logger.log(6, "Log", state.toString(), null, "WebinarSearchInputView.kt", "onInputStateChanged", 28)
        when(state) {
            2 -> {
                enterInputMode()
            }
            // These four steps run in a fixed order, and the soft keyboard is hidden only after
            // the search is committed.
            6 -> {
                clearInputFocus()
                dismiss()
                commitSearch()
                KeyboardUtils.hideSoftInput(this)
            }
        }
    }
}
