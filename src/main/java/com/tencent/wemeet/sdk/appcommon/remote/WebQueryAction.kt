/*
 * Defines the integer codes that WebActionHandler.handle compares against its action argument.
 */
package com.tencent.wemeet.sdk.appcommon.remote

enum class WebQueryAction(val action: Int) {
    TopScheme(0),
    FinishTopActivity(1)

}
