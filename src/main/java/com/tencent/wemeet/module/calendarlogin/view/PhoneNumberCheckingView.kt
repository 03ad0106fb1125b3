/*
 * Collects a phone number, area code and SMS code and passes them to a view model of type 4.
 * onFinishInflate reads the launch extras "from", "phone" and "area". It points the SMS input's
 * providers at the phone input and reports each text change to the view model as action 5, tagged
 * type 1 for the phone or 2 for the SMS code. onAttachedToWindow fills the phone field once and
 * focuses it, and tapping confirm sends all four values as action 1100028. View-model properties
 * set the title texts and the confirm button's label and enabled state.
 */
package com.tencent.wemeet.module.calendarlogin.view

import android.content.Context
import android.text.Editable
import android.util.AttributeSet
import android.view.View
import android.view.ViewTreeObserver
import com.tencent.qapmsdk.impl.instrumentation.QAPMActionInstrumentation
import com.tencent.wemeet.module.calendarlogin.R
import com.tencent.wemeet.sdk.account.view.TouchConstraintLayout
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView
import com.tencent.wemeet.sdk.appcommon.mvvm.getActivity
import com.tencent.wemeet.sdk.appcommon.mvvm.getViewModel
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty
import com.tencent.wemeet.sdk.appcommon.toVariant
import com.tencent.wemeet.sdk.base.widget.HeaderView
import com.tencent.wemeet.sdk.base.widget.edittext.SimpleTextWatcher
import com.tencent.wemeet.uicomponent.WCATextView
import com.tencent.wemeet.uicomponent.button.WCAButton
import java.util.concurrent.atomic.AtomicBoolean

@WemeetModule(name = "calendar_login")
class PhoneNumberCheckingView(context: Context,attrs: AttributeSet): TouchConstraintLayout(context, attrs), View.OnClickListener, MVVMView<StatefulViewModel> {
    /**
     * Stays -1 unless the activity was started with extras; on confirm it is sent back to the view
     * model as "from".
     */
    private var from = -1
    /**
     * Holds the "phone" extra and may become null; it is written into the input as an empty string
     * in that case.
     */
    private var phoneNumber: String? = ""

    var phoneNumberProvider: (() -> String)? = null
    var areaCodeProvider: (() -> String)? = null
    var businessIdProvider: (() -> Int)? = null

    /**
     * Makes sure the extra is copied into the input only on the first attach, so re-attaching the
     * view does not overwrite what the user has typed since.
     */
    private val phoneNumberInitialized = AtomicBoolean(false)

    override val viewModelType: Int
        get() = 4

    @VMProperty(name = 1100016)
    fun onBindUiData(data: Variant.Map) {
        // Both titles come from entries of the map bound under 1100016, read by their numeric
        // keys.
        findViewById<WCATextView>(R.id.tvTitle).text = data.getString(1100020)
        findViewById<WCATextView>(R.id.tvTitleEn).text = data.getString(1100019)
    }

    @VMProperty(name = 140032)
    fun onBindBtnNextText(text: String) {
        findViewById<WCAButton>(R.id.btnConfirm).text = text
    }

    @VMProperty(name = 140033)
    fun onBindBtnNextEnable(enable: Boolean) {
        findViewById<WCAButton>(R.id.btnConfirm).isEnabled = enable
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Null when the activity has no intent or no extras; then from and phoneNumber keep their
        // defaults and no area listener is registered below.
        val params = getActivity().intent?.extras?.toVariant()
        if (params != null) {
            from = (params.getInt("from"))
            phoneNumber = (params.getString("phone"))
        }
        findViewById<HeaderView>(R.id.headerView).also {
            it.setLeftIcon(R.drawable.calendar_return_left_arrow, R.string.abt_common_back)
            it.setLeftClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    QAPMActionInstrumentation.onClickEventEnter(v, this)
                    this@PhoneNumberCheckingView.getActivity().finish()
                    QAPMActionInstrumentation.onClickEventExit()
                }

            })
        }

        // These lambdas read the phone input at the moment the SMS view calls them, so it always
        // gets the current typed number and area code, not the values at inflate time.
        findViewById<SmsCodeInputView>(R.id.viewSmsCodeInput).phoneNumberProvider = {
            findViewById<PhoneNumberInputView>(R.id.viewPhoneNumberInput).phoneNumber
        }
        findViewById<SmsCodeInputView>(R.id.viewSmsCodeInput).areaCodeProvider = {
            findViewById<PhoneNumberInputView>(R.id.viewPhoneNumberInput).areaCode
        }
        // The SMS view is always given the fixed business id 3, whatever this view's own
        // businessIdProvider holds.
        findViewById<SmsCodeInputView>(R.id.viewSmsCodeInput).businessIdProvider = object : () -> Int {
            override fun invoke(): Int {
                return 3
            }
        }
        findViewById<WCAButton>(R.id.btnConfirm).setOnClickListener(this)

        // After each edit the full current phone text goes to action 5 with type 1, so the view
        // model can recompute the button state bound under 140033.
        findViewById<PhoneNumberInputView>(R.id.viewPhoneNumberInput).addPhoneNumberTextWatcher(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable) {
                this@PhoneNumberCheckingView.getViewModel().handle(
                    5,
                    Variant.ofMap(
                        "type" to 1,
                        "content" to s.toString()
                    )
                )
            }
        })

        // The same action 5 handles SMS code edits; type 2 tells them apart from phone edits.
        findViewById<SmsCodeInputView>(R.id.viewSmsCodeInput).addSmsCodeTextWatcher(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable) {
                this@PhoneNumberCheckingView.getViewModel().handle(
                    5,
                    Variant.ofMap("type" to 2, "content" to s.toString())
                )
            }
        })

        if (params != null) {
            params.getString("area")?.let {
                // Apply the area code once the input has been laid out, then stop listening.
                findViewById<PhoneNumberInputView>(R.id.viewPhoneNumberInput).viewTreeObserver.addOnGlobalLayoutListener(object: ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        // Here it is the "area" extra string captured from the let block.
                        findViewById<PhoneNumberInputView>(R.id.viewPhoneNumberInput).areaCode = it
                        findViewById<PhoneNumberInputView>(R.id.viewPhoneNumberInput).viewTreeObserver.removeOnGlobalLayoutListener(this)
                    }

                })
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // The compare-and-set succeeds only while the flag is false, so later attaches skip this
        // assignment.
        if (phoneNumberInitialized.compareAndSet(false, true)) {
            findViewById<PhoneNumberInputView>(R.id.viewPhoneNumberInput).phoneNumber = phoneNumber.orEmpty()
        }

        // Focus is requested on every attach, not just the first.
        findViewById<PhoneNumberInputView>(R.id.viewPhoneNumberInput).requestFocus()
    }

    override fun onClick(v: View) {
        QAPMActionInstrumentation.onClickEventEnter(v, this)
        when (v.id) {
            R.id.btnConfirm -> {
                // Each value is read at click time: area code and phone from the phone input, the
                // SMS code from the SMS view, and from as stored at inflate.
                getViewModel().handle(
                    1100028,
                    Variant.ofMap(
                        "area" to findViewById<PhoneNumberInputView>(R.id.viewPhoneNumberInput).areaCode,
                        "phone" to findViewById<PhoneNumberInputView>(R.id.viewPhoneNumberInput).phoneNumber,
                        "from" to from,
                        "code" to findViewById<SmsCodeInputView>(R.id.viewSmsCodeInput).getSmsCode()
                    )
                )
            }
        }
        // Runs after every click, whichever id matched, which keeps it paired with the enter call.
        QAPMActionInstrumentation.onClickEventExit()
    }
}
