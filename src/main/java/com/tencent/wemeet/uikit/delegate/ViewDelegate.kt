package com.tencent.wemeet.uikit.delegate

import android.view.View
import kotlin.reflect.KProperty

/**
 * Holds only the view supplier. The property is the view's click listener.
 */
class ViewDelegate(private val lazyView: () -> View) {

    private var clickListener: View.OnClickListener? = null

    operator fun getValue(any: Any, property: KProperty<*>): View.OnClickListener? {
        return clickListener
    }

    operator fun setValue(any: Any, property: KProperty<*>, value: View.OnClickListener?) {
        clickListener = value
        lazyView().setOnClickListener(value)
    }
}
