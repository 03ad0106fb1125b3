/*
 * Gives the settings module's ViewMapping an empty table, so it holds no LayoutId entry.
 */
package com.tencent.wemeet.module.settings.modules

import com.tencent.wemeet.sdk.appcommon.modularization.LayoutId
import com.tencent.wemeet.sdk.appcommon.modularization.ViewMapping

object SettingsViewMapping : ViewMapping() {

    override val viewMapping: Map<LayoutId, Int> = emptyMap()
}
