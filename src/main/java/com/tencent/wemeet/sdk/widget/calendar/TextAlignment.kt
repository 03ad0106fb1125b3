/*
 * Two horizontal text alignments, left and center.
 */
package com.tencent.wemeet.sdk.widget.calendar

enum class TextAlignment {
    LEFT,

    CENTER,
}
