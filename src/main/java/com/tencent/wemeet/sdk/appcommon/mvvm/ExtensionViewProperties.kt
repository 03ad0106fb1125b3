/*
 * Read-only wrapper over a child's Variant map; visible reads the "visible" key on every access,
 * with nothing cached.
 */
package com.tencent.wemeet.sdk.appcommon.mvvm

import com.tencent.wemeet.sdk.appcommon.Variant

class ExtensionViewProperties(private val properties: Variant.Map) {
    val visible: Boolean
        get() = properties.getBoolean("visible")

    override fun toString(): String {
        return "{visible=$visible}"
    }
}
