package com.tencent.wemeet.module.settings.modules

import com.tencent.wemeet.sdk.appcommon.modularization.RouterMapping

object SettingsRouterMapping : RouterMapping() {

    /**
     * Empty: the module's code names no route to its screens, so no path resolves here.
     */
    override val SCHEME_MAP: Map<String, Class<*>> = emptyMap()
}
