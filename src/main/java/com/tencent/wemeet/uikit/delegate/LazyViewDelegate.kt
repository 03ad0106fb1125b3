package com.tencent.wemeet.uikit.delegate

import android.view.View
import kotlin.reflect.KProperty

/**
 * Stores a factory that returns the View rather than the View. The property is whether the view is
 * shown: true makes it VISIBLE, false GONE.
 */
class LazyViewDelegate(private val lazyView: () -> View) {

    operator fun getValue(any: Any, property: KProperty<*>): Boolean {
        return lazyView().visibility == View.VISIBLE
    }

    operator fun setValue(any: Any, property: KProperty<*>, visible: Boolean) {
        lazyView().visibility = if (visible) View.VISIBLE else View.GONE
    }
}
