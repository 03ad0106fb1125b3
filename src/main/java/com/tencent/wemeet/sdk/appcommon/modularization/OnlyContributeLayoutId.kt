/*
 * Layout id holding only a contribute id, with an always-empty extension id.
 */
package com.tencent.wemeet.sdk.appcommon.modularization

internal data class OnlyContributeLayoutId(override val contributeId: String) : LayoutId() {
    override val extensionId: String
        get() = ""

    /**
     * Compares the exact class and contributeId only, so it never equals another LayoutId
     * subclass.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as OnlyContributeLayoutId

        if (contributeId != other.contributeId) return false

        return true
    }

    override fun hashCode(): Int {
        return contributeId.hashCode()
    }
}
