/*
 * Stateless one-Int function that ignores its argument and returns Unit.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting

internal object NoOpIntConsumer : (Int) -> Unit {
    override fun invoke(index: Int) = Unit
}
