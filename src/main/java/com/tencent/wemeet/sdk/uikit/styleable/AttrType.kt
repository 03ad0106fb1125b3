package com.tencent.wemeet.sdk.uikit.styleable

/**
 * parse styleable attr with type info
 */
enum class AttrType {
    /**
     * Only String, CharSequence and Boolean properties accept UNKNOWN; Int and Float bindings
     * throw.
     */
    UNKNOWN,
    COLOR,
    FLOAT,
    DIMEN,
    INTEGER,
    REF,
}
