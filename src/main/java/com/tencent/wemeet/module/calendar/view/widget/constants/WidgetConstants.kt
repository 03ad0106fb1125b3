package com.tencent.wemeet.module.calendar.view.widget.constants

/**
 * Has no members.
 */
object WidgetConstants {
}
