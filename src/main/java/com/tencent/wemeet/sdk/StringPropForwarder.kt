/*
 * Hands each string to the main thread, where a StringPropSender delivers it.
 */
package com.tencent.wemeet.sdk

import com.tencent.wemeet.sdk.app.AppGlobals

internal object StringPropForwarder : (String) -> Unit {
    /*
    * WeMeet接口转发
    */
    override fun invoke(value: String) {
        AppGlobals.postToMainThread(StringPropSender(value))
    }
}
