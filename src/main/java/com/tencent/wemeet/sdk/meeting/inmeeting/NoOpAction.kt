/*
 * Stateless zero-argument function that does nothing when invoked.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting

internal object NoOpAction : () -> Unit  {
    override fun invoke() = Unit
}
