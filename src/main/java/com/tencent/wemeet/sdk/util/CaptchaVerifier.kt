/*
 * Opens a captcha dialog for the given app id and routes its JSON result to one of three
 * callbacks. A nonzero "ret" goes to onError with the whole JSON text. A missing "ret" reads as 0
 * and counts as success, and then ticket, appid and randstr go to onSuccess, with optString giving
 * an empty string for any missing key. Cancelling the dialog calls onCancel if one was given.
 */
package com.tencent.wemeet.sdk.util

import android.content.Context
import com.tencent.captchasdk.TCaptchaDialog
import com.tencent.captchasdk.a_2
import org.json.JSONObject

/**
 * 验证码验证
 */
object CaptchaVerifier {


    fun showCaptcha(
        context: Context,
        appId: String,
        extraData: String?,
        onSuccess: (ticket: String, appid: String, randStr: String) -> Unit,
        onError: (ret: Int, msg: String) -> Unit,
        onCancel: (() -> Unit)?
    ) {
        val tCaptchaDialog = TCaptchaDialog(context, appId, object : a_2 {
            override fun a(jsonObject: JSONObject) {
                val ret = jsonObject.optInt("ret")
                if (ret != 0) {
                    onError(ret, jsonObject.toString())
                    return
                }
                val ticket = jsonObject.optString("ticket")
                val appid = jsonObject.optString("appid")
                val randStr = jsonObject.optString("randstr")
                onSuccess(ticket, appid, randStr)
            }
        }, extraData)
        tCaptchaDialog.setOnCancelListener {
            onCancel?.invoke()
        }
        tCaptchaDialog.show()
    }
}
