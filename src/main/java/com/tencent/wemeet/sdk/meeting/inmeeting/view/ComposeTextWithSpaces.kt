/*
 * Clears the builder, then space-joins the non-empty parts, so the result starts with a space:
 * ("a", "", "b") gives " a b".
 */
package com.tencent.wemeet.sdk.meeting.inmeeting.view

internal object ComposeTextWithSpaces {
    fun StringBuilder.composeText(vararg str: String): String {
        this.setLength(0)
        str.forEach {
            AppendWithSpace.appendWithSpace(this, it)
        }
        return toString()
    }
}
