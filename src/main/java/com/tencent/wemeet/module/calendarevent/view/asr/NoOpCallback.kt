/*
 * A singleton () -> Unit whose invoke has no effect.
 */
package com.tencent.wemeet.module.calendarevent.view.asr

internal object NoOpCallback : () -> Unit {
    override fun invoke() {
        // Do nothing
    }
}
