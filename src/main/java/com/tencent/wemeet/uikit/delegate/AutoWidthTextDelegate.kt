/*
 * Property delegate for a TextView's text that keeps the view no wider than maxWidthPixel. When
 * the text changes, it measures the new text with the view's paint. Text wider than the cap pins
 * the width to the cap; otherwise the width returns to WRAP_CONTENT. Layout is requested only when
 * the width value actually changed, and setting equal text does nothing.
 */
package com.tencent.wemeet.uikit.delegate

import android.view.ViewGroup
import android.widget.TextView
import kotlin.reflect.KProperty

class AutoWidthTextDelegate(private val maxWidthPixel: Int, private val lazyView: () -> TextView) {

    operator fun getValue(any: Any, property: KProperty<*>): CharSequence {
        return lazyView().text
    }

    operator fun setValue(any: Any, property: KProperty<*>, s: CharSequence) {
        // Equal text skips measuring, resizing and assignment.
        if (lazyView().text != s) {
            val textWidth = TextViewUtil.measureTextWidth(lazyView(), s)
            var needLayout = false
            when {
                textWidth > maxWidthPixel -> { //文字内容超过最大宽度, 所以宽设置为最大宽度
                    if (lazyView().layoutParams.width != maxWidthPixel) {
                        lazyView().layoutParams.width = maxWidthPixel
                        needLayout = true
                    }
                }

                // Example: with a cap of 200, text measuring 150 and a width still pinned at 200,
                // the width goes back to WRAP_CONTENT.
                lazyView().layoutParams.width != ViewGroup.LayoutParams.WRAP_CONTENT -> {
                    lazyView().layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
                    needLayout = true
                }
            }

            if (needLayout) {
                lazyView().requestLayout()
            }

            // The text is set after requestLayout; both land before the next layout pass.
            lazyView().text = s
        }
    }
}
