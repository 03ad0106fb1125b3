/*
 * Drives a verification screen. When the view model attaches, the launching activity's intent
 * extras are passed to it, and a bound map fills the header, tip, phone and button texts. Tapping
 * the button sends action 1. When the view model later reports state 2, a captcha is shown, and
 * its ticket and random string are sent back through the same action 1. Captcha failures are only
 * logged. Click wiring runs in onFinishInflate, so the button must be among the inflated children.
 */
package com.tencent.wemeet.sdk.meeting.premeeting.home.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Button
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
import com.tencent.wemeet.sdk.appcommon.toVariant
import com.tencent.wemeet.sdk.util.CaptchaVerifier
import com.tencent.wemeet.sdk.util.logging.Logger

@WemeetModule(name = "app")
class ProfileAuthenticationView : ConstraintLayout, View.OnClickListener, MVVMView<StatefulViewModel> {

    companion object {}

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    override val viewModelType: Int
        get() = 48

    /**
     * Children declared in XML exist only after inflation finishes, so the button lookup happens
     * here rather than in the constructor.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        bindClickListeners()
    }

    private fun bindClickListeners() {
        findViewById<Button>(R.id.btnGetVerCode).setOnClickListener(this)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btnGetVerCode -> { //获取验证码
                // ticket 在 onStateChange 接收
                viewModel.handle(1, Variant.ofMap("ticket" to ""))
            }
        }
    }

    override fun onViewModelAttached(vm: StatefulViewModel) {
        super.onViewModelAttached(vm)

        // If the activity was started without extras, the ?. chain skips the initial handle(0)
        // call entirely.
        activity.intent.extras?.toVariant()?.let {
            viewModel.handle(0, it)
        }
    }

    override fun onStateChange(value: Variant.Map) {
        super.onStateChange(value)
        val state = value.getInt("state")

        // Any other state value is ignored here; only state 2 opens the captcha dialog.
        if (state == 2) {
            CaptchaVerifier.showCaptcha(
                context,
                "YOUR_CAPTCHA_APP_ID",
                null,
                { ticket, _, randStr ->
                    val params = Variant.ofMap(
                        "ticket" to ticket,
                        "rand_string" to randStr
                    )
                    // This is the same action the button sends, now carrying the ticket and
                    // rand_string returned by the captcha.
                    viewModel.handle(1, params)
                },
                { errCode, info ->
                    Logger.log(3, "Log", "captcha check failed. errCode=$errCode, info=$info", null,
                        "ProfileAuthenticationView.kt", "invoke", 55)
                },
                null
            )
        }
    }

    /**
     * All four keys are read with getString and passed straight to setters, which look up their
     * view again on every call.
     */
    @VMProperty(name = 420234)
    fun onBindUIData(data: Variant.Map) {
        setHeaderTitle(data.getString("title"))
        setTipTitle(data.getString("text"))
        setPhoneText(data.getString("phone"))
        setButtonTitle(data.getString("button_title"))
    }

    fun setHeaderTitle(title: String) {
        findViewById<TextView>(R.id.tvHeaderTitle).text = title
    }

    fun setTipTitle(text: String) {
        findViewById<TextView>(R.id.tvTipTitle).text = text
    }

    fun setPhoneText(phone: String) {
        findViewById<TextView>(R.id.tvPhoneText).text = phone
    }

    fun setButtonTitle(btnStr: String) {
        findViewById<Button>(R.id.btnGetVerCode).text = btnStr
    }
}
