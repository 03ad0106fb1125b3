package com.tencent.wemeet.sdk.appcommon.mvvm.component

import android.content.Context
import android.util.AttributeSet
import android.widget.PopupWindow

/**
 * 保留创建时所用Context的PopupWindow
 */
abstract class ContextAvailablePopupWindow protected constructor(
    val context: Context,
    attributes: AttributeSet? = null,
    defAttrStyle: Int = 0,
    defStyleRes: Int = 0
) : PopupWindow(context, attributes, defAttrStyle, defStyleRes)
