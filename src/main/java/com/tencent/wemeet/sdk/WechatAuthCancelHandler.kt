/*
 * When invoked, calls the view model's handle with 27 and code 2. This is the same number the auth
 * success and failure handlers use with codes 0, 1 or 3.
 */
package com.tencent.wemeet.sdk

import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant

class WechatAuthCancelHandler(private val model: StatefulViewModel) : () -> Unit {
    override fun invoke() {
        model.handle(
            27,
            Variant.ofMap("code" to 2)
        )
    }
}
