/*
 * Supplies the module's view mapping, which holds no entries.
 */
package com.tencent.wemeet.module.calendarevent.modules

import com.tencent.wemeet.sdk.appcommon.modularization.LayoutId
import com.tencent.wemeet.sdk.appcommon.modularization.ViewMapping

object CalendarEventViewMapping : ViewMapping() {

    /**
     * Empty, so no LayoutId resolves to a layout from this module.
     */
    private val viewIdToLayoutMap: Map<LayoutId, Int> = emptyMap()

    override val viewMapping: Map<LayoutId, Int>
        get() = viewIdToLayoutMap
}
