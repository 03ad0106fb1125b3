/*
 * Fixed module lists handed to the module managers: three named modules with versions for the main
 * manager and an empty list for the fallback manager.
 */
package com.tencent.calendar.app.launch

import com.tencent.wemeet.sdk.module.ModuleMetaData
import kotlin.collections.emptyList
import kotlin.collections.listOf

object ModuleConfigs {
    private val modules = listOf(
        ModuleMetaData("calendar_login", "2.3.0.405"),
        ModuleMetaData("calendar_event", "2.3.0.405"),
        ModuleMetaData("calendar", "2.3.0.405")
    )
    private val emptyModules = emptyList<ModuleMetaData>()

    fun getModules(): List<ModuleMetaData> {
        return modules
    }

    fun getEmptyModules(): List<ModuleMetaData> {
        return emptyModules
    }
}
