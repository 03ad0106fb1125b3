package com.tencent.wemeet.uikit.delegate

import android.view.View

/**
 * Holds only the view supplier; no getValue or setValue is defined here.
 */
class ViewDelegate(private val lazyView: () -> View)
