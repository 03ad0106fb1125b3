/*
 * Runs a screen where the user enters a verification code for a phone number, while a view model
 * sends the requests and pushes text back. onFinishInflate reads area, phone and from out of the
 * activity's intent extras. onAttachedToWindow then asks the view model, through action 4, to send
 * a code. View-model state changes can switch later sends to a captcha-first path through the
 * shared captchaShown flag, which startVerification checks on every send and retry. Once the code
 * is complete, action 3 carries it back together with area, phone and from.
 */
package com.tencent.wemeet.sdk.account.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty
import com.tencent.wemeet.sdk.appcommon.mvvm.activity
import com.tencent.wemeet.sdk.appcommon.mvvm.viewModel
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.toVariant
import com.tencent.wemeet.sdk.base.widget.HeaderView
import com.tencent.wemeet.sdk.util.CaptchaHelper
import com.tencent.wemeet.sdk.util.logging.Logger

@WemeetModule(name = "app")
class VerCodeCheckingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet,
) : BaseAccountView(context, attrs), MVVMView<StatefulViewModel> {
    override fun getViewModelType(): Int = 166

    /**
     * Set to true only in onStateChange and never cleared here, so after the first captcha request
     * every later send or retry goes through the captcha dialog.
     */
    private var captchaShown: Boolean = false

    private var area: String = ""
    private var phone: String = ""
    /**
     * Keeps -1 when the activity's intent or its extras are null.
     */
    private var from: Int = -1

    @VMProperty(name = 420040)
    fun onBindTextTitle(title: String) {
        tvTitle.text = title
    }

    @VMProperty(name = 420041)
    fun onBindPhoneNumber(phone: String) {
        tvPhoneNumber.text = phone
    }

    @VMProperty(name = 420043)
    fun onBindRetryText(text: String) {
        tvRetry.text = text
    }

    @VMProperty(name = 420042)
    fun onBindRetryEnable(enable: Boolean) {
        tvRetry.isEnabled = enable
    }

    override fun onStateChange(value: Variant.Map) {
        super.onStateChange(value)
        // States that arrive while the view model reports itself not visible are dropped, so a
        // hidden screen never opens a captcha or clears the input.
        if (!viewModel.visible()) return
        when (value.getInt("state")) {
            // Example: the first state 1 sets the flag and calls startVerification, which then
            // takes its captcha branch. A second state 1 is ignored because the flag is already
            // set.
            1 -> if (!captchaShown) {
                Logger.log(7, "Log", "CAPTCHA REQUIRED!", null, "VerCodeCheckingView.kt", "onStateChange", 60)
                captchaShown = true
                startVerification()
            }
            2 -> {
                Logger.log(7, "Log", "sms code state check finished.", null, "VerCodeCheckingView.kt", "onStateChange", 64)
                // After a finished check the typed digits are cleared, so the next entry starts
                // from an empty field.
                viewVerificationView.reset()
            }
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Any null in this chain leaves area, phone and from at their defaults.
        activity.intent?.extras?.toVariant()?.let {
            area = it.getString("area")
            phone = it.getString("phone")
            from = it.getInt("from")
        }

        headerView.setDefaultAction(activity)
        tvRetry.setOnClickListener {
            startVerification()
        }
        viewVerificationView.setOnCodeChangeListener(object : VerificationCodeView.OnCodeChangeListener {
            override fun onCodeComplete(v: View, code: String) {
                // The payload reads the code back from the view rather than using the callback
                // argument, and adds the values taken from the extras.
                viewModel.handle(
                    3,
                    Variant.ofMap(
                        "area" to area,
                        "phone" to phone,
                        "from" to from,
                        "code" to viewVerificationView.code
                    )
                )
            }

            override fun onCodeChanged(v: View, code: String) {
            }
        })
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Runs on every attach, so attaching the view again requests another code. Focus moves to
        // the input so typing can start right away.
        startVerification()
        viewVerificationView.requestFocus()
    }

    // Without a pending captcha the code is requested directly; otherwise the captcha is shown first.
    private fun startVerification() {
        if (!captchaShown) {
            viewModel.handle(
                4, Variant.ofMap(
                    "phone" to phone,
                    "area" to area,
                    "business_id" to 3
                )
            )
        } else {
            // On success the ticket and random string are added to the same action 4 request. A
            // failure is only logged, and a cancel sends action 6 without a payload.
            CaptchaHelper.showCaptcha(activity,
                "YOUR_CAPTCHA_APP_ID",
                null,
                { ticket, _, randStr ->
                    viewModel.handle(
                        4, Variant.ofMap(
                            "phone" to phone,
                            "area" to area,
                            "ticket" to ticket,
                            "rand_string" to randStr,
                            "business_id" to 3
                        )
                    )
                    viewVerificationView.requestFocus()
                },
                { errCode, info ->
                    Logger.log(3, "Log", "captcha check failed. errCode=$errCode, info=$info", null, "VerCodeCheckingView.kt", "invoke", 114)
                },
                {
                    Logger.log(4, "Log", "captcha check cancelled.", null, "VerCodeCheckingView.kt", "invoke", 116)
                    viewModel.handle(6)
                })
        }

    }

    /**
     * Each of these getters calls findViewById on every access instead of caching the view.
     */
    private val tvTitle: TextView get() = findViewById(R.id.tvTitle)
    private val tvPhoneNumber: TextView get() = findViewById(R.id.tvPhoneNumber)
    private val tvRetry: TextView get() = findViewById(R.id.tvRetry)
    private val headerView: HeaderView get() = findViewById(R.id.headerView)
    private val viewVerificationView: VerificationCodeView get() = findViewById(R.id.viewVerificationView)

    companion object
}
