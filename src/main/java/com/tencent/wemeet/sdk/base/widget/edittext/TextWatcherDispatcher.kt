/*
 * Wraps a SimpleTextWatcher and forwards the three TextWatcher callbacks to it only while enabled
 * is true, so callbacks can be muted while the text is changed.
 */
package com.tencent.wemeet.sdk.base.widget.edittext

import android.text.Editable
import android.text.TextWatcher

class TextWatcherDispatcher(private val impl: SimpleTextWatcher) : TextWatcher {
    private var enabled = true
    fun setEnabled(value: Boolean) {
        enabled = value
    }

    override fun afterTextChanged(s: Editable) {
        dispatch { it.afterTextChanged(s) }
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        dispatch { it.beforeTextChanged(s, start, count, after) }
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        dispatch { it.onTextChanged(s, start, before, count) }
    }

    private fun dispatch(action: (SimpleTextWatcher) -> Unit) {
        // While disabled, callbacks are dropped, not queued, and nothing is replayed when the
        // dispatcher is enabled again.
        if (!enabled) {
            return
        }
        action(impl)
    }
}
