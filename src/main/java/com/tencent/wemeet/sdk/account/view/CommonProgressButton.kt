/*
 * Compound view that inflates common_progress_button into itself and exposes setters for the label
 * text and for showing or removing the loading spinner. Each setter looks up its child by id on
 * every call, so it works any time after construction.
 */
package com.tencent.wemeet.sdk.account.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

@WemeetModule(name = "app")
class CommonProgressButton @JvmOverloads constructor(context: Context, attrs: AttributeSet) :
    ConstraintLayout(context, attrs) {
    init {
        inflate(context, R.layout.common_progress_button, this)
    }

    fun setText(text: String) {
        findViewById<TextView>(R.id.name).text = text
    }

    fun setProgressEnable(enable: Boolean) {
        // GONE also removes the spinner from layout, not just from sight.
        findViewById<ProgressBar>(R.id.loading).visibility =
            if (enable) View.VISIBLE else View.GONE
    }
}
