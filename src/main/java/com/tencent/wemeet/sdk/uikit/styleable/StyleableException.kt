/*
 * Thrown when a binding's value class and AttrType have no matching reader.
 */
package com.tencent.wemeet.sdk.uikit.styleable

class StyleableException(message: String) : RuntimeException(message)
