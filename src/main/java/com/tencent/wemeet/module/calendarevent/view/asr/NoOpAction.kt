/*
 * A shared callback that does nothing, for places that require a () -> Unit.
 */
package com.tencent.wemeet.module.calendarevent.view.asr

/**
 * 空操作
 */
internal object NoOpAction : () -> Unit {
    override fun invoke() {}
}
