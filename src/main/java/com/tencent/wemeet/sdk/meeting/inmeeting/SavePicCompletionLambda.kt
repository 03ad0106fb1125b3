/*
 * Singleton completion function that logs "save pic process over" at level 6, the same whether the
 * throwable passed in is null or not.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting

import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag

internal object SavePicCompletionLambda : (Throwable?) -> Unit {
    override fun invoke(throwable: Throwable?) {
        LogRouter.log(6, LogTag.getDefault().getName(), "save pic process over", null, "UIWebViewActivity.kt", "invoke", 1375)
    }
}
