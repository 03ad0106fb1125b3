/*
 * Foreground or background state of AppGlobals, switched when its started count crosses zero.
 */
package com.tencent.wemeet.sdk.app

enum class AppState {
    FOREGROUND,
    BACKGROUND,
}
