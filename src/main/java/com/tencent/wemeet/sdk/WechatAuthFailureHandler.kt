/*
 * Logs the raw WeChat error code, then reports it to the view model through handle 27 after
 * reducing it to 3 or 1.
 */
package com.tencent.wemeet.sdk

import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag

class WechatAuthFailureHandler(private val model: StatefulViewModel) : (Int) -> Unit {
    override fun invoke(wxErrCode: Int) {
        LogRouter.log(3, LogTag.defaults.name, "auth wechat failed: $wxErrCode", null, "AppInitializer.kt", "invoke", 587)

        // Only 3 passes through, and every other value, 0 and negatives included, becomes 1. For
        // example, 3 gives 3 and 5 gives 1.
        model.handle(
            27,
            Variant.ofMap("code" to (if (wxErrCode != 3) 1 else 3))
        )
    }
}
