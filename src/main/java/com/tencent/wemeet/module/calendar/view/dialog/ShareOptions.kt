/*
 * Holds one share option's title, selection, tip-icon flag and type; its enable flag is private.
 */
package com.tencent.wemeet.module.calendar.view.dialog

data class ShareOptions(val title: String, val selected: Boolean, val showTipsIcon: Boolean, val optionType: Int, private val enable: Boolean)
