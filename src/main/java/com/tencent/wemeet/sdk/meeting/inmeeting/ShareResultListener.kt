/*
 * Reports a share's outcome back to the page. onSuccess and onFailure both call
 * dispatchShareMessage with the stored event name and data. That method builds a callback script
 * carrying a success flag and a bizCode/bizMessage object, then evaluates it in the activity's
 * WebView with ShareValueCallback logging the result.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting

import com.tencent.wemeet.sdk.webview.JsScriptBuilder
import com.tencent.wemeet.sdk.webview.ShareHelper.WebPageListener
import org.json.JSONObject

class ShareResultListener(private val activity: UIWebViewActivity, private val eventName: String, private val eventData: String) :
    WebPageListener {
    override fun onSuccess() {
        dispatchShareMessage(eventName, eventData, true)
    }

    override fun onFailure(errorCode: Int, msg: String) {
        dispatchShareMessage(eventName, eventData, false, errorCode, msg)
    }

    private fun dispatchShareMessage(eventName: String, eventData: String, isSuccess: Boolean, code: Int = 0, msg: String = "") {
        // If webContainer or webView is null nothing is evaluated and the outcome is dropped; a
        // success sends bizCode 0 and an empty bizMessage.
        activity.webContainer?.webView?.evaluateJs(
            JsScriptBuilder.buildCallbackScript(
                eventName,
                eventData,
                isSuccess,
                JSONObject().apply {
                    put("bizCode", code)
                    put("bizMessage", msg)
                }
            ), ShareValueCallback
        )
    }
}
