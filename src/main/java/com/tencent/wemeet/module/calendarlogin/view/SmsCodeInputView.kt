/*
 * An SMS verification-code input that reports user actions to a StatefulViewModel and lets the
 * view model drive its widgets. The host supplies phone, area code and business id through
 * provider lambdas, which are read each time a request is built. Tapping the get-code button sends
 * action 1 with those values. Once a state update has flagged that a captcha is needed, the
 * captcha dialog is shown first, and its verify callback sends action 1 with the ticket and rand
 * string added. Each text change is reported as action 2 and the voice-code link as action 5,
 * while the VMProperty setters let the view model push text, hints, enabled state and visibility
 * back in.
 */
package com.tencent.wemeet.module.calendarlogin.view

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.tencent.wemeet.ktextensions.setSelectionEnd
import com.tencent.wemeet.module.calendarlogin.R
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty
import com.tencent.wemeet.sdk.appcommon.mvvm.activity
import com.tencent.wemeet.sdk.appcommon.mvvm.viewModel
import com.tencent.wemeet.sdk.base.widget.edittext.SimpleTextWatcher
import com.tencent.wemeet.sdk.util.CaptchaVerifier
import com.tencent.wemeet.sdk.util.log.LogHelper
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag
import com.tencent.wemeet.uicomponent.WCATextView
import com.tencent.wemeet.uicomponent.input.WCATextFieldView

@WemeetModule(name = "calendar_login")
class SmsCodeInputView(context: Context, attrs: AttributeSet) : ConstraintLayout(context, attrs),
    MVVMView<StatefulViewModel> {

    /**
     * When a provider is unset, requests send an empty string for phone and area and 0 for
     * business id.
     */
    var phoneNumberProvider: (() -> String)? = null

    var areaCodeProvider: (() -> String)? = null

    var businessIdProvider: (() -> Int)? = null

    // Set once the view model reports that a captcha check is needed before sending the code
    private var captchaRequired = false

    /**
     * Inflating with this view as the root attaches the children before onFinishInflate runs, so
     * the findViewById calls there can find them.
     */
    init {
        inflate(context, R.layout.view_sms_code_input, this)
    }


    override fun onStateChange(value: Variant.Map) {
        super.onStateChange(value)
        // Updates arriving while the view model reports the view as not visible are dropped, so a
        // hidden view never switches to the captcha path.
        if (!viewModel.visible()) return

        val stateName = value.getInt("state")
        // State 1 switches to captcha mode only once and then asks for a code right away, without
        // a tap. Because the flag is never cleared in this class, every later tap also goes
        // through the captcha.
        if (stateName == 1) {
            if (!captchaRequired) {
                LogRouter.log(7, LogTag.defaultTag().tagName(), "CAPTCHA REQUIRED!", null, "SmsCodeInputView.kt", "onStateChange", 57)
                captchaRequired = true
                requestSmsCode()
            }
        }
    }


    override fun onFinishInflate() {
        super.onFinishInflate()
        findViewById<WCATextView>(R.id.btnGetSmsCode).setOnClickListener {
            requestSmsCode()
        }
        findViewById<ImageView>(R.id.btnClearSmsCode).setOnClickListener {
            // Clearing goes through setSmsCode, so the cursor is reset the same way as for
            // values pushed by the view model.
            setSmsCode("")
        }
        // Changes from setSmsCode and the clear button also fire this watcher, so a value pushed
        // by the view model is echoed back to it as action 2.
        findViewById<WCATextFieldView>(R.id.etSmsCode).getEditText().addTextChangedListener(
            object :
                SimpleTextWatcher() {
                override fun afterTextChanged(editable: Editable) {
                    val content = editable.toString()
                    viewModel.handle(
                        2,
                        Variant.CREATOR.ofMap(
                            "type" to 2,
                            "content" to content,
                        )
                    )
                }
            }
        )


        findViewById<TextView>(R.id.tvNoReceiveCode).setOnClickListener {
            getVoiceCode()
        }
    }

    /**
     * Carries the same phone, area and business id as a direct code request, with no captcha data.
     */
    private fun getVoiceCode() {
        viewModel.handle(
            5,
            Variant.CREATOR.ofMap(
                "phone" to (phoneNumberProvider?.invoke() ?: ""),
                "area" to (areaCodeProvider?.invoke() ?: ""),
                "business_id" to (businessIdProvider?.invoke() ?: 0L),
            )
        )
    }

    private fun requestSmsCode() {
        if (captchaRequired) {
            // The send happens only in CaptchaVerifyCallback. A failure is only logged, and a
            // cancel reports action 4.
            CaptchaVerifier.showCaptcha(
                activity,
                "YOUR_CAPTCHA_APP_ID",
                null,
                CaptchaVerifyCallback(),
                CaptchaFailureHandler,
                CaptchaCancelCallback()
            )
        } else {
            viewModel.handle(
                1,
                Variant.CREATOR.ofMap(
                    "phone" to (phoneNumberProvider?.invoke() ?: ""),
                    "area" to (areaCodeProvider?.invoke() ?: ""),
                    "business_id" to (businessIdProvider?.invoke() ?: 0L),
                )
            )
        }
    }

    @VMProperty(name = 140182)
    fun setVoiceEntranceVisible(visible: Boolean) {
        findViewById<TextView>(R.id.tvNoReceiveCode)
            .visibility = if (visible) {
            VISIBLE
        } else {
            INVISIBLE
        }
    }

    @VMProperty(name = 140181)
    fun setVoiceEntranceTitle(title: String) {
        findViewById<TextView>(R.id.tvNoReceiveCode).text = title
    }

    /**
     * Reads the field directly, so it returns what is on screen even if the view model has not yet
     * handled the last change.
     */
    fun getSmsCode(): String = findViewById<WCATextFieldView>(R.id.etSmsCode).getEditText().text.toString()

    @VMProperty(name = 140180)
    fun setSmsCode(value: String) {
        findViewById<WCATextFieldView>(R.id.etSmsCode).setText(value)
        // Moves the cursor to the end of the new text so further typing appends to it instead of
        // starting at position 0.
        findViewById<WCATextFieldView>(R.id.etSmsCode).getEditText().setSelectionEnd()
    }

    @VMProperty(name = 140176)
    fun setSmsCodeHint(hint: String) {
        findViewById<WCATextFieldView>(R.id.etSmsCode).getEditText().hint = hint
    }

    @VMProperty(name = 140177)
    fun setGetSmsCodeBtnText(btnText: String) {
        findViewById<WCATextView>(R.id.btnGetSmsCode).text = btnText
    }

    @VMProperty(name = 140178)
    fun setGetSmsCodeBtnEnable(enable: Boolean) {
        findViewById<WCATextView>(R.id.btnGetSmsCode).isEnabled = enable
    }

    @VMProperty(name = 140179)
    fun setClearButtonVisibility(visible: Boolean) {
        findViewById<ImageView>(R.id.btnClearSmsCode).visibility = if (visible) VISIBLE else GONE
    }

    @VMProperty(name = 140183)
    fun onSendCheckCode(param: Variant.Map) {
        val body = param.getString("msg_body")
        val receiver = param.getString("msg_receiver")
        sendSmsWithBody(activity, receiver, body)
    }

    @VMProperty(name = 1100015)
    fun onShowWeChatLogin(param: Variant.Map) {
        LogHelper.error("onShowWeChatLogin param : $param", "SmsCodeInputView.kt", "onShowWeChatLogin", 162)
        // A new dialog is created on every call, so repeated calls stack separate dialogs.
        val calendarWeChatLoginTipDialog = CalendarWeChatLoginTipDialog(context)
        calendarWeChatLoginTipDialog.show()
    }


    /**
     * 打开短信编辑界面，预填收件人和短信内容
     */
    fun sendSmsWithBody(context: Context, number: String, body: String) {
        // If no app can handle the intent, startActivity throws and the exception is only logged,
        // so the view does not crash.
        try {
            val intent = Intent(Intent.ACTION_SENDTO).apply {
                // The smsto scheme addresses the composer to the given number, and the sms_body
                // extra pre-fills the message.
                data = Uri.parse("smsto:$number")
                putExtra("sms_body", body)
            }
            context.startActivity(intent)
        } catch (e: Exception) {
            LogRouter.log(4, LogTag.defaultTag().tagName(), e.message, null, "SmsCodeInputView.kt", "sendSmsWithBody", 181)
        }
    }

    override val viewModelType: Int get() = 23

    /**
     * Added watchers run alongside the internal one, which still reports every change as action 2.
     */
    fun addSmsCodeTextWatcher(textWatcher: TextWatcher) {
        findViewById<WCATextFieldView>(R.id.etSmsCode).getEditText().addTextChangedListener(textWatcher)
    }

    /**
     * A plain object is enough here because it only logs, while the other two callbacks are inner
     * classes so they can reach viewModel and the providers.
     */
    private object CaptchaFailureHandler : Function2<Int, String, Unit> {
        override fun invoke(errCode: Int, info: String) {
            LogRouter.log(3, LogTag.defaultTag().tagName(), "captcha check failed. errCode=$errCode, info=$info", null, "SmsCodeInputView.kt", "invoke", 99)
        }
    }

    private inner class CaptchaCancelCallback : Function0<Unit> {
        override fun invoke() {
            LogRouter.log(4, LogTag.defaultTag().tagName(), "captcha check cancelled.", null, "SmsCodeInputView.kt", "invoke", 101)
            viewModel.handle(4)
        }
    }

    private inner class CaptchaVerifyCallback : Function3<String, String, String, Unit> {
        /**
         * The middle argument is not used, and the ticket and randStr join the phone, area and
         * business id in the action 1 map.
         */
        override fun invoke(ticket: String, ignored: String, randStr: String) {
            LogRouter.log(7, LogTag.defaultTag().tagName(), "doCaptchaCheck", null, "SmsCodeInputView.kt", "invoke", 91)
            viewModel.handle(
                1,
                Variant.CREATOR.ofMap(
                    "phone" to (phoneNumberProvider?.invoke() ?: ""),
                    "area" to (areaCodeProvider?.invoke() ?: ""),
                    "ticket" to ticket,
                    "rand_string" to randStr,
                    "business_id" to (businessIdProvider?.invoke() ?: 0L)
                )
            )
        }
    }

    companion object

}
