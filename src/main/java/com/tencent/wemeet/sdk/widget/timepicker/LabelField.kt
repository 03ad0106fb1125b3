/*
 * Immutable label text paired with whether that label is selected.
 */
package com.tencent.wemeet.sdk.widget.timepicker

data class LabelField(val text: String, val selected: Boolean)
