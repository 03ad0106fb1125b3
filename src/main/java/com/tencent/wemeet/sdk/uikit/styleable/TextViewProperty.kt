/*
 * Exposes a TextView's text as a BindingProperty; the view is fetched through the lambda on every
 * access rather than held.
 */
package com.tencent.wemeet.sdk.uikit.styleable

import android.widget.TextView

class TextViewProperty(
    private val lazyTextView: () -> TextView,
) : BindingProperty<Any> {
    var text: CharSequence
        get() {
            return lazyTextView.invoke().text
        }
        set(value: CharSequence) {
            lazyTextView.invoke().let {
                it.text = value
            }
        }

    override fun setValue(value: Any) {
        // A value that is not a CharSequence throws ClassCastException.
        text = value as CharSequence
    }

    override fun getValue(): Any = text

}
