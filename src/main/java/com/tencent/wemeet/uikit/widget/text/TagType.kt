package com.tencent.wemeet.uikit.widget.text

/**
 * Look of a text tag: DOING for something in progress, SPECIAL for other marked items.
 */
enum class TagType {
    DOING, SPECIAL
}
