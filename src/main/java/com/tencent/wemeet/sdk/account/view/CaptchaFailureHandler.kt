/*
 * Logs a failed captcha check with its error code and description, and takes no other action on
 * the failure.
 */
package com.tencent.wemeet.sdk.account.view

import com.tencent.wemeet.sdk.util.logging.Logger

internal object CaptchaFailureHandler : (Int, String) -> Unit {
    override fun invoke(errorCode: Int, desc: String) {
        Logger.log(
            3, "Log", "captcha check failed. errCode=${errorCode}, info=${desc}", null,
            "SmsCodeInputView.kt", "invoke", 100
        )
    }
}
