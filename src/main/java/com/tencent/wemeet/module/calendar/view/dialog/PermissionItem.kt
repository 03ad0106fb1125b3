/*
 * Holds one permission row's texts, selected, enabled and tip-icon flags, and type code.
 */
package com.tencent.wemeet.module.calendar.view.dialog

data class PermissionItem(val title: String, val desc: String, val isSelect: Boolean, val enabled: Boolean, val showTipIcon: Boolean, val type: Int)
