/*
 * Wraps a progress bar, inflated from a layout, in a LinearLayout and passes progress values to
 * it, ignoring any outside 0 to 100.
 */
package com.tencent.wemeet.sdk.base.widget.progressbar

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import kotlinx.android.synthetic.main.web_progress_bar.view.progressBar

@WemeetModule(name = "app")
class WebProgressBar(context: Context, attrs: AttributeSet?) :
    LinearLayout(context, attrs) {

    init {
        // Inflates with this view as parent, so the synthetic progressBar reference resolves
        // against this view's children.
        View.inflate(context, R.layout.web_progress_bar, this)
    }

    fun setProgress(curProgress: Int) {
        // Values outside 0..100, such as -1 or 101, are dropped silently and leave the bar
        // unchanged.
        if (curProgress in 0..100) {
            progressBar.progress = curProgress

            // Reads the value back after setting it, so the log shows what the bar actually holds.
            val currentP = progressBar.progress
            Log.i("WebProgressBar", "onProgressChanged:$curProgress,currentP:$currentP")
        }
    }
}
