/*
 * Shared action that does nothing, usable wherever an action is required.
 */
package com.tencent.wemeet.module.calendar.view

object NoOpAction : () -> Unit {
    override fun invoke() {
    }
}
