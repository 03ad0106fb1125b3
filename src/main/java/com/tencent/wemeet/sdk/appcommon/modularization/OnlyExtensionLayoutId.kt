/*
 * Layout id holding only an extension id; its contribute id is always empty.
 */
package com.tencent.wemeet.sdk.appcommon.modularization

internal data class OnlyExtensionLayoutId(override val extensionId: String) : LayoutId() {
    override val contributeId: String
        get() = ""
}
