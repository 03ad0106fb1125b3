/*
 * Module name and string version. moduleName simply returns name.
 */
package com.tencent.wemeet.sdk.module

data class ModuleMetaData(val name: String, val version: String) {
    val moduleName
        get() = name
}
