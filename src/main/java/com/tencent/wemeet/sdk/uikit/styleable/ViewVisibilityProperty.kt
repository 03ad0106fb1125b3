/*
 * Exposes whether a view is shown as a Boolean BindingProperty, resolving the view through the
 * lambda on each access.
 */
package com.tencent.wemeet.sdk.uikit.styleable

import android.view.View

class ViewVisibilityProperty(
    private val lazyView: () -> View,
) : BindingProperty<Any> {

    var visible: Boolean
        get() {
            return lazyView.invoke().visibility == View.VISIBLE
        }
        set(value) {
            lazyView.invoke().let {
                // False hides with GONE; the getter also reads INVISIBLE as false.
                it.visibility = if (value) View.VISIBLE else View.GONE
            }
        }

    override fun setValue(value: Any) {
        visible = value as Boolean
    }

    override fun getValue(): Any = visible
}
