/*
 * Supplies an empty layout table, so no LayoutId resolves to a layout resource through this
 * module's view mapping.
 */
package com.tencent.wemeet.module.calendarlogin.modules

import com.tencent.wemeet.sdk.appcommon.modularization.LayoutId
import com.tencent.wemeet.sdk.appcommon.modularization.ViewMapping

object CalendarLoginViewMapping : ViewMapping() {
    private val layoutIdMap: Map<LayoutId, Int> = mapOf()
    override val viewMapping: Map<LayoutId, Int>
    get() = layoutIdMap
}
