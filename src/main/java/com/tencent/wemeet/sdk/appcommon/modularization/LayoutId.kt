/*
 * Sealed identifier pairing an extension id with a contribution id; it can only be subclassed
 * within this package.
 */
package com.tencent.wemeet.sdk.appcommon.modularization

/**
 * 布局Id
 */
sealed class LayoutId {
    /**
     * 主干Id
     */
    abstract val extensionId: String

    /**
     * 贡献Id
     */
    abstract val contributeId: String

    companion object
}
