/*
 * A layout key that carries both an extensionId and a contributeId. As a data class, it compares
 * equal only when both fields match.
 */
package com.tencent.wemeet.sdk.appcommon.modularization

internal data class StandardLayoutId(
    override val extensionId: String,
    override val contributeId: String
) : LayoutId()
