package com.tencent.wemeet.uikit.delegate

import com.tencent.wemeet.uikit.widget.button.IconButtonLifecycle

/**
 * Holds only the button supplier; no getValue or setValue is defined here.
 */
class ImageButtonDelegate(private val lazyView: () -> IconButtonLifecycle)
