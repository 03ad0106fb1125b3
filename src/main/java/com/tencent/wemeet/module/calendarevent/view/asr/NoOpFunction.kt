package com.tencent.wemeet.module.calendarevent.view.asr

/**
 * Stateless singleton, so one shared instance serves every caller.
 */
internal object NoOpFunction : () -> Unit {
    override fun invoke() {
        // Do nothing - this is a no-op function
    }
}
