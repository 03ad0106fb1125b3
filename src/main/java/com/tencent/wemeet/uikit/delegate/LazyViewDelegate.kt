package com.tencent.wemeet.uikit.delegate

import android.view.View

/**
 * Stores a factory that returns the View rather than the View.
 */
class LazyViewDelegate(private val lazyView: () -> View) {

}
