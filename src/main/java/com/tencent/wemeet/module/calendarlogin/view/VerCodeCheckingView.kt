/*
 * Drives the SMS verification-code screen of calendar login. It reads area, phone and from from
 * the hosting activity's intent extras. It asks the view model to send a code whenever the view is
 * attached, and passes the finished code to the view model. Bound view-model properties fill the
 * title, phone number and retry label. State updates either switch the view into captcha mode or
 * clear the code field. Once captcha mode is on, every later send request, including retry taps,
 * first goes through the captcha dialog.
 */
package com.tencent.wemeet.module.calendarlogin.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import com.tencent.wemeet.module.calendarlogin.R
import com.tencent.wemeet.sdk.account.view.TouchConstraintLayout
import com.tencent.wemeet.sdk.account.view.VerificationCodeView
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty
import com.tencent.wemeet.sdk.appcommon.mvvm.activity
import com.tencent.wemeet.sdk.appcommon.mvvm.viewModel
import com.tencent.wemeet.sdk.appcommon.toVariant
import com.tencent.wemeet.sdk.base.widget.HeaderView
import com.tencent.wemeet.sdk.util.CaptchaVerifier
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag

@WemeetModule(name = "calendar_login")
class VerCodeCheckingView(context: Context, attrs: AttributeSet) : TouchConstraintLayout(context, attrs),
    MVVMView<StatefulViewModel> {
    override val viewModelType: Int
        get() = 19

    /**
     * Set to true only by state 1 and never reset, so after the first captcha demand every call to
     * requestVerification shows the captcha.
     */
    private var captchaRequired = false

    private var area = ""
    private var phone = ""
    /**
     * area and phone go out with every send request, and together with from they go out with the
     * finished code; the empty strings and -1 remain if the activity has no extras.
     */
    private var from = -1

    @VMProperty(name = 140040)
    fun onBindTextTitle(title: String) {
        findViewById<TextView>(R.id.tvTitle).text = title
    }

    @VMProperty(name = 140041)
    fun onBindPhoneNumber(phone: String) {
        findViewById<TextView>(R.id.tvPhoneNumber).text = phone
    }

    @VMProperty(name = 140043)
    fun onBindRetryText(text: String) {
        findViewById<TextView>(R.id.tvRetry).text = text
    }

    @VMProperty(name = 140042)
    fun onBindRetryEnable(enable: Boolean) {
        findViewById<TextView>(R.id.tvRetry).isEnabled = enable
    }

    override fun onStateChange(value: Variant.Map) {
        super.onStateChange(value)
        // State updates that arrive while the view model reports it is not visible are dropped, so
        // a hidden screen reacts to neither captcha demands nor finished checks.
        if (!viewModel.visible()) return

        when (value.getInt("state")) {
            // captcha required before a code can be sent
            1 -> {
                // The flag makes a repeated state 1 open the captcha only once on its own; later
                // prompts come only from retry taps or a new attach.
                if (!captchaRequired) {
                    LogRouter.log(7, LogTag.getDefault().getName(), "CAPTCHA REQUIRED!", null,
                        "VerCodeCheckingView.kt", "onStateChange", 63)
                    captchaRequired = true
                    requestVerification()
                }
            }
            // code check finished
            2 -> {
                LogRouter.log(7, LogTag.getDefault().getName(), "sms code state check finished.", null,
                    "VerCodeCheckingView.kt", "onStateChange", 67)
                // Clears the typed digits so a new code can be entered from an empty field.
                findViewById<VerificationCodeView>(R.id.viewVerificationView).clear()
            }
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        // If the activity has no intent or no extras, variant is null and the three fields keep
        // their defaults.
        val variant = activity.intent?.extras?.toVariant()
        variant?.let {
            area = it.getString("area")
            phone = it.getString("phone")
            from = it.getInt("from")
        }

        findViewById<HeaderView>(R.id.headerView).setDefaultAction(activity)
        findViewById<TextView>(R.id.tvRetry).setOnClickListener {
            requestVerification()
        }
        findViewById<VerificationCodeView>(R.id.viewVerificationView).setOnCodeChangeListener(object : VerificationCodeView.OnCodeChangeListener {
            override fun onCodeChanged(v: View, code: String) {
            }

            // Reads the code back from the view instead of using the code parameter, and sends it
            // with the stored area, phone and from as action 3.
            override fun onCodeComplete(v: View, code: String) {
                // 校验完成
                viewModel.handle(
                    3, Variant.ofMap(
                        "area" to area,
                        "phone" to phone,
                        "from" to from,
                        "code" to findViewById<VerificationCodeView>(R.id.viewVerificationView).code
                    )
                )
            }
        })
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // A send request goes out on every attach, so detaching and re-attaching the view asks for
        // another code.
        requestVerification()
        findViewById<VerificationCodeView>(R.id.viewVerificationView).requestFocus()
    }

    // Requests a verification code, passing a captcha first once one has been demanded.
    private fun requestVerification() {
        if (captchaRequired) {
            // On success, action 4 carries the ticket and random string. An error is only logged,
            // so no code is requested. A cancel is logged and then reported to the view model as
            // action 6.
            CaptchaVerifier.showCaptcha(activity, "CAPTCHA_APP_ID", null, onSuccess = { ticket, _, randStr ->
                viewModel.handle(
                    4, Variant.ofMap(
                        "phone" to phone,
                        "area" to area,
                        "ticket" to ticket,
                        "rand_string" to randStr,
                        "business_id" to 3
                    )
                )
                findViewById<VerificationCodeView>(R.id.viewVerificationView).requestFocus()
            }, onError = { errCode: Int, info: String ->
                LogRouter.log(3, LogTag.getDefault().getName(), "captcha check failed. errCode=$errCode, info=$info",
                    null, "VerCodeCheckingView.kt", "invoke", 117)
            }, onCancel = {
                LogRouter.log(4, LogTag.getDefault().getName(), "captcha check cancelled.", null,
                    "VerCodeCheckingView.kt", "invoke", 119)
                viewModel.handle(6)
            })
        } else {
            // Without a captcha, the send request carries only phone, area and business id 3.
            viewModel.handle(
                4, Variant.ofMap(
                    "phone" to phone,
                    "area" to area,
                    "business_id" to 3
                )
            )
        }

    }

    companion object
}
