/*
 * A SmartRefreshLayout footer that adds nothing of its own and leaves all footer callbacks to
 * SimpleComponent. Its constructor passes 0 as the default style attribute.
 */
package com.tencent.wemeet.module.calendar.view.explore

import android.content.Context
import android.util.AttributeSet
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

/**
 * 自定义发现页刷新组件
 */
@WemeetModule(name = "calendar")
class ExploreRefreshFooterView : com.scwang.smart.refresh.layout.simple.SimpleComponent,
    com.scwang.smart.refresh.layout.api.RefreshFooter {

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs, 0)

}
