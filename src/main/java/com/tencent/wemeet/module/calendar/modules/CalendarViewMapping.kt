/*
 * Supplies the module runtime with a layout-id map that is always empty, so every LayoutId lookup
 * through it finds no entry.
 */
package com.tencent.wemeet.module.calendar.modules

import com.tencent.wemeet.sdk.appcommon.modularization.LayoutId
import com.tencent.wemeet.sdk.appcommon.modularization.ViewMapping

object CalendarViewMapping : ViewMapping() {
    private val mapping: Map<LayoutId, Int> = emptyMap()

    override val viewMapping: Map<LayoutId, Int>
        get() = mapping
}
