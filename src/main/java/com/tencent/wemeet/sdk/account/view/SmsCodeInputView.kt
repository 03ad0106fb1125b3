/*
 * Hosts an SMS verification-code field with get-code, clear and voice-code controls, and bridges
 * them to a view model. User actions become viewModel.handle calls that carry the phone, area and
 * business id read from the optional provider lambdas. The @VMProperty setters let the view model
 * push hint, text, button and visibility updates back. When the view model reports state 1 while
 * visible, the view switches into captcha mode and retries the request, so each later request
 * first obtains a captcha ticket.
 */
package com.tencent.wemeet.sdk.account.view

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView
import com.tencent.wemeet.sdk.appcommon.mvvm.activity
import com.tencent.wemeet.sdk.appcommon.mvvm.viewModel
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty
import com.tencent.wemeet.sdk.base.widget.edittext.SimpleTextWatcher
import com.tencent.wemeet.sdk.util.CaptchaHelper
import com.tencent.wemeet.sdk.util.logging.Logger

@WemeetModule(name = "app")
class SmsCodeInputView : ConstraintLayout, MVVMView<StatefulViewModel> {
    override val viewModelType: Int
        get() = 167
    /**
     * Each provider is queried only at request time; a null provider or a null result is sent as
     * an empty string, or as 0L for the business id.
     */
    var phoneNumberProvider: (() -> String?)? = null
    var areaCodeProvider: (() -> String?)? = null
    var businessIdProvider: (() -> Int?)? = null
    // Once set, every code request goes through the captcha check first.
    private var captchaRequired = false

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        inflate(context, R.layout.view_sms_code_input, this)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        findViewById<Button>(R.id.btnGetSmsCode).setOnClickListener { requestSmsCode() }
        // Clearing goes through setSmsCode, so the text watcher below still reports the now-empty
        // content to the view model.
        findViewById<ImageView>(R.id.btnClearSmsCode).setOnClickListener { setSmsCode("") }
        val inputEditText = findViewById<EditText>(R.id.etSmsCode)
        inputEditText.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(editable: Editable) {
                // Fires on every edit, including programmatic ones from setSmsCode, and sends the
                // full current text rather than just the change.
                viewModel.handle(
                    2,
                    Variant.ofMap(
                        "type" to 2,
                        "content" to editable.toString()
                    )
                )
            }
        })
        inputEditText.onFocusChangeListener =
            SmsCodeFocusListener(inputEditText, this)
        findViewById<TextView>(R.id.tvNoReceiveCode).setOnClickListener { getVoiceCode() }
    }

    private fun getVoiceCode() {
        val viewModel = viewModel
        viewModel.handle(
            5,
            Variant.ofMap(
                "phone" to (phoneNumberProvider?.invoke() ?: ""),
                "area" to (areaCodeProvider?.invoke() ?: ""),
                "business_id" to (businessIdProvider?.invoke() ?: 0L)
            )
        )
    }

    @VMProperty(420176)
    fun setSmsCodeHint(hint: String) {
        findViewById<EditText>(R.id.etSmsCode).hint = hint
    }

    fun getSmsCode(): String {
        return findViewById<EditText>(R.id.etSmsCode).text.toString()
    }

    @VMProperty(420180)
    fun setSmsCode(smsCode: String) {
        findViewById<EditText>(R.id.etSmsCode).run {
            setText(smsCode)
            // Moves the cursor after the last character; for example, setting "1234" leaves the
            // selection at index 4.
            setSelection(text.length)
        }
    }

    fun addTextWatcher(textWatcher: TextWatcher) {
        findViewById<EditText>(R.id.etSmsCode).addTextChangedListener(textWatcher)
    }

    @VMProperty(420177)
    fun setGetSmsCodeBtnText(btnText: String) {
        findViewById<Button>(R.id.btnGetSmsCode).text = btnText
    }

    @VMProperty(420178)
    fun setGetSmsCodeBtnEnable(enable: Boolean) {
        findViewById<Button>(R.id.btnGetSmsCode).isEnabled = enable
    }

    private fun requestSmsCode() {
        if (captchaRequired) {
            // The success callback receives the ticket and random string and resends the request
            // with both added. A failure is only logged through CaptchaFailureHandler, and a
            // cancellation sends handle(4) to the view model.
            CaptchaHelper.instance.check(activity,
                "YOUR_CAPTCHA_APP_ID",
                null,
                { ticket: String, _: String, randStr: String ->
                Logger.log(7, "Log", "doCaptchaCheck", null, "SmsCodeInputView.kt", "invoke", 92)
                viewModel
                    .handle(
                        1, Variant.ofMap(
                            "phone" to (phoneNumberProvider?.invoke() ?: ""),
                            "area" to (areaCodeProvider?.invoke() ?: ""),
                            "ticket" to ticket,
                            "rand_string" to randStr,
                            "business_id" to (businessIdProvider?.invoke() ?: 0L)
                        )
                    )
            },
                CaptchaFailureHandler,
                {
                    Logger.log(4, "Log", "captcha check cancelled.", null, "SmsCodeInputView.kt", "invoke", 102)
                    viewModel.handle(4)
                })
        } else {
            // Outside captcha mode the request carries only phone, area and business id, with no
            // ticket fields.
            viewModel
                .handle(
                    1, Variant.ofMap(
                        "phone" to (phoneNumberProvider?.invoke() ?: ""),
                        "area" to (areaCodeProvider?.invoke() ?: ""),
                        "business_id" to (businessIdProvider?.invoke() ?: 0L)
                    )
                )
        }
    }

    @VMProperty(420182)
    fun setVoiceEntranceVisible(visible: Boolean) {
        // INVISIBLE keeps the entrance's layout space, unlike the clear button, which uses GONE.
        findViewById<TextView>(R.id.tvNoReceiveCode).visibility =
            if (visible) View.VISIBLE else View.INVISIBLE
    }

    @VMProperty(420181)
    fun setVoiceEntranceTitle(title: String) {
        findViewById<TextView>(R.id.tvNoReceiveCode).text = title
    }

    @VMProperty(420179)
    fun setClearButtonVisibility(visible: Boolean) {
        findViewById<ImageView>(R.id.btnClearSmsCode)
            .visibility = if (visible) View.VISIBLE else View.GONE
    }

    @VMProperty(420183)
    fun onSendCheckCode(param: Variant.Map) {
        val msg_body = param.getString("msg_body")
        val msg_receiver = param.getString("msg_receiver")
        // Both values come from the view model payload and are handed to an SMS-composing
        // activity.
        sendSmsWithBody(activity, msg_receiver, msg_body)
    }

    fun sendSmsWithBody(context: Context, number: String, body: String) {
        try {
            val intent = Intent(Intent.ACTION_SENDTO)
            intent.data = Uri.parse("smsto:$number")
            intent.putExtra("sms_body", body)
            // Failures such as no activity handling the smsto URI are caught and only logged, so
            // no exception leaves this method.
            context.startActivity(intent)
        } catch (e: Exception) {
            Logger.log(4, "Log", e.message, null, "SmsCodeInputView.kt", "sendSmsWithBody", 176)
        }
    }

    override fun onStateChange(value: Variant.Map) {
        super.onStateChange(value)
        // State changes that arrive while the view model reports itself not visible are ignored
        // entirely.
        if (!viewModel.visible()) return
        when (value.getInt("state")) {
            // The flag check makes a repeated state 1 a no-op, so the automatic retry happens at
            // most once.
            1 -> if (!captchaRequired) {
                Logger.log(7, "Log", "CAPTCHA REQUIRED!", null, "SmsCodeInputView.kt", "onStateChange", 53)
                // The flag is set before the retry so that requestSmsCode takes the captcha
                // branch.
                captchaRequired = true
                requestSmsCode()
            }
        }
    }

    companion object
}
