/*
 * Placeholder view that is set to GONE at construction, so it takes no layout space and draws
 * nothing. JvmOverloads exposes the constructors that XML inflation needs.
 */
package com.tencent.wemeet.sdk.appcommon.modularization

import android.content.Context
import android.util.AttributeSet
import android.view.View

/**
 * 布局模板桩
 *
 * 始终不可见。
 */
class LayoutTemplateStub @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : View(context, attrs, defStyleAttr, defStyleRes) {
    init {
        this.visibility = View.GONE
    }
}
