/*
 * A phone-number registration form that shows text and state pushed from its view model and turns
 * user input into numbered events sent back to it. `onFinishInflate` reads `session`, `phone` and
 * `area` from the launching intent and attaches the click, checkbox and text listeners. It also
 * defers restoring the phone and area code until the first layout pass, using listeners that
 * remove themselves. The `@VMProperty` methods fill in titles, button state, protocol texts and
 * visibility, and store the protocol URLs that `onClick` later opens. Pressing register sends the
 * area code, phone number, session and SMS code together as event 1.
 */
package com.tencent.wemeet.module.calendarlogin.view

import android.content.Context
import android.graphics.Color
import android.text.Editable
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.view.View
import android.view.ViewTreeObserver
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.core.content.ContextCompat
import com.tencent.qapmsdk.impl.instrumentation.QAPMActionInstrumentation
import com.tencent.wemeet.ktextensions.toColorOrDefault
import com.tencent.wemeet.module.calendarlogin.R
import com.tencent.wemeet.sdk.account.view.CommonProgressButton
import com.tencent.wemeet.sdk.account.view.TouchConstraintLayout
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty
import com.tencent.wemeet.sdk.appcommon.mvvm.getActivity
import com.tencent.wemeet.sdk.appcommon.mvvm.getViewModel
import com.tencent.wemeet.sdk.appcommon.toVariant
import com.tencent.wemeet.sdk.base.widget.HeaderView
import com.tencent.wemeet.sdk.base.widget.edittext.SimpleTextWatcher
import com.tencent.wemeet.sdk.meeting.inmeeting.GestureUIWebViewActivity
import com.tencent.wemeet.sdk.uikit.styleable.LinkSpans
import com.tencent.wemeet.sdk.util.R as UtilR

/**
 * Acts as its own click listener for the register button and the four protocol text views, all of
 * which are routed through `onClick`.
 */
@WemeetModule(name = "calendar_login")
class RegisterView(context: Context, attrs: AttributeSet) :
    TouchConstraintLayout(context, attrs), View.OnClickListener, MVVMView<StatefulViewModel> {

    /**
     * Read from the intent's `session` extra and otherwise left empty. It is passed back unchanged
     * in the register event.
     */
    private var session = ""
    /**
     * The four URL fields stay null until their bind methods run. While a field is null, tapping
     * its text view does nothing.
     */
    private var softwareProtocolLink: String? = null
    private var privateProtocolLink: String? = null
    private var japaneseSoftProtocolLink: String? = null
    private var japanesePrivateProtocolLink: String? = null


    /**
     * Returns the fixed value 6 to the `MVVMView` contract on every read.
     */
    override val viewModelType: Int get() {
        return 6
    }

    @VMProperty(name = 140117)
    fun onBindTextTitle(title: String) {
        findViewById<TextView>(R.id.tvTitle).text = title
    }

    @VMProperty(name = 140118)
    fun onBindBtnRegisterText(text: String) {
        findViewById<CommonProgressButton>(R.id.btnRegister).setText(text)
    }

    /**
     * Only switches the button's progress display. Whether the button is enabled is set separately
     * by `onBindBtnRegisterEnable`.
     */
    @VMProperty(name = 140134)
    fun onBindBtnRegisterInProgress(enable: Boolean) {
        findViewById<CommonProgressButton>(R.id.btnRegister).setProgressEnable(enable)
    }

    @VMProperty(name = 140120)
    fun onBindSoftwareProtocolText(text: String) {
        findViewById<TextView>(R.id.tvOverseaSoftwareProtocol).text = text
    }

    @VMProperty(name = 140121)
    fun onBindPrivateProtocolText(text: String) {
        findViewById<TextView>(R.id.tvOverseaPrivateProtocol).text = text
    }

    @VMProperty(name = 140123)
    fun onBindJapaneseSoftProtocol(text: String) {
        findViewById<TextView>(R.id.tvJapaneseOverseaSoftwareProtocol).text = text
    }

    @VMProperty(name = 140124)
    fun onBindJapanesePrivateProtocol(text: String) {
        findViewById<TextView>(R.id.tvJapaneseOverseaPrivateProtocol).text = text
    }

    @VMProperty(name = 140122)
    fun onBindPermissonProtocol(value: Variant.Map) {
        val tvSoftwareProtocol: TextView = findViewById(R.id.tvSoftwareProtocol)
        val softwareTint = value.get("tints").asList()[0].asMap().copy()
        val softwareStart = softwareTint.getInt("start")
        // The color string gets a '#' prefix, so "1E6FFF" is parsed as "#1E6FFF". Tapping this
        // span sends event 4 to the view model.
        val textString = LinkSpans.buildSpannable(
            getActivity(),
            if (value.has("content")) value.getString("content") else "",
            softwareStart,
            softwareTint.getInt("end"),
            ("#" + softwareTint.getString("color")).toColorOrDefault(),
            { getViewModel().handle(4) }
        )
        // The second span is built on top of `textString`, so the first link's span is kept and
        // both links are clickable. Tapping this one sends event 5.
        val privateTint = value.get("tints").asList()[1].asMap().copy()
        val bothLinksText = LinkSpans.buildSpannable(
            getActivity(),
            textString,
            privateTint.getInt("start"),
            privateTint.getInt("end"),
            ("#" + privateTint.getString("color")).toColorOrDefault(),
            { getViewModel().handle(5) }
        )
        // Tapping the leading text toggles the agreement checkbox
        val textfin = if (softwareStart > 0) LinkSpans.buildSpannable(
            getActivity(),
            bothLinksText,
            0,
            softwareStart,
            ContextCompat.getColor(context, UtilR.color.wm_k9),
            {
                // `performClick` toggles the checkbox the same way a direct tap would, so its
                // change listener fires and sends event 6.
                val checkboxSoftwareProtocol: AppCompatCheckBox =
                    findViewById(R.id.checkboxSoftwareProtocol)
                checkboxSoftwareProtocol.performClick()
            }
        ) else bothLinksText
        tvSoftwareProtocol.text = textfin
        // A `LinkMovementMethod` is needed for the clickable spans to receive taps. The
        // transparent highlight hides the pressed background that would otherwise show.
        tvSoftwareProtocol.movementMethod = LinkMovementMethod()
        tvSoftwareProtocol.highlightColor = Color.TRANSPARENT
    }


    /**
     * Sets the phone number on the first global layout and then unregisters itself. Later layout
     * passes therefore never overwrite what the user has typed.
     */
    private class PhoneNumberRestoreListener(
        private val phoneNumber: String,
        private val registerView: RegisterView
    ) : ViewTreeObserver.OnGlobalLayoutListener {

        override fun onGlobalLayout() {
            registerView.findViewById<PhoneNumberInputView>(R.id.viewPhoneNumberInput).phoneNumber =
                phoneNumber
            registerView.findViewById<PhoneNumberInputView>(R.id.viewPhoneNumberInput)
                .viewTreeObserver.removeOnGlobalLayoutListener(this)
        }
    }

    /**
     * Works the same way for the area code, as a separate listener so that each one removes only
     * itself.
     */
    private class AreaCodeRestoreListener(
        private val areaCode: String,
        private val registerView: RegisterView
    ) : ViewTreeObserver.OnGlobalLayoutListener {

        override fun onGlobalLayout() {
            registerView.findViewById<PhoneNumberInputView>(R.id.viewPhoneNumberInput).areaCode =
                areaCode
            registerView.findViewById<PhoneNumberInputView>(R.id.viewPhoneNumberInput)
                .viewTreeObserver.removeOnGlobalLayoutListener(this)
        }
    }

    /**
     * Only stores the URL. `onClick` opens it when `tvOverseaSoftwareProtocol` is tapped.
     */
    @VMProperty(name = 140128)
    fun onBindSoftwareProtocolLink(link: String) {
        softwareProtocolLink = link
    }

    @VMProperty(name = 140129)
    fun onBindPrivateProtocolLink(link: String) {
        privateProtocolLink = link
    }

    @VMProperty(name = 140130)
    fun onBindJapaneseSoftProtocolLink(link: String) {
        japaneseSoftProtocolLink = link
    }

    @VMProperty(name = 140131)
    fun onBindJapanesePrivateProtocollLink(link: String) {
        japanesePrivateProtocolLink = link
    }

    /**
     * Shows or hides both Japanese link text views together, removing them from layout when
     * disabled.
     */
    @VMProperty(name = 140132)
    fun onBindEnableExtraJapaneseLink(enable: Boolean) {
        val enableLinkVisibility: Int = when (enable) {
            true -> View.VISIBLE
            else -> View.GONE
        }
        findViewById<TextView>(R.id.tvJapaneseOverseaSoftwareProtocol).visibility =
            enableLinkVisibility
        findViewById<TextView>(R.id.tvJapaneseOverseaPrivateProtocol).visibility =
            enableLinkVisibility
    }

    /**
     * Setting `isChecked` in code fires the checkbox's change listener whenever the state actually
     * changes, so event 6 is sent back to the view model.
     */
    @VMProperty(name = 140135)
    fun onAgreeProtocolCheckState(checked: Boolean) {
        findViewById<AppCompatCheckBox>(R.id.checkboxSoftwareProtocol).isChecked = checked
    }

    /**
     * The same tip text is applied to both oversea checkboxes.
     */
    @VMProperty(name = 140126)
    fun onBindOverseaProtocolTip(tip: String) {
        findViewById<AppCompatCheckBox>(R.id.checkboxOverseaSoftwareProtocol).text = tip
        findViewById<AppCompatCheckBox>(R.id.checkboxOverseaPrivateProtocol).text = tip
    }

    @VMProperty(name = 140133)
    fun onBindBtnRegisterEnable(enable: Boolean) {
        findViewById<CommonProgressButton>(R.id.btnRegister).isEnabled = enable
    }

    /**
     * Defaults to true until bound. In the code shown it is read only inside
     * `onBindIsOverseaVersion`.
     */
    private var isOverseaVersion = true
    @VMProperty(name = 140125)
    fun onBindIsOverseaVersion(isOversea: Boolean) {
        isOverseaVersion = isOversea
        // Example: with `isOversea` = true, `layoutSoftwareProtocol` becomes GONE and both oversea
        // layouts become VISIBLE. The last two lines then set the software and oversea-private
        // layouts to GONE whatever the flag is, so only `layoutOverseaSoftwareProtocol` ends up
        // following it.
        val softwareViewVisibility: Int = when (isOversea) {
            true -> GONE
            else -> VISIBLE
        }
        val overseaSoftwareViewVisibility: Int = if (isOverseaVersion) VISIBLE else GONE
        findViewById<RelativeLayout>(R.id.layoutSoftwareProtocol).visibility = softwareViewVisibility
        findViewById<RelativeLayout>(R.id.layoutOverseaSoftwareProtocol).visibility =
            overseaSoftwareViewVisibility
        findViewById<RelativeLayout>(R.id.layoutOverseaPrivateProtocol).visibility =
            overseaSoftwareViewVisibility
        findViewById<RelativeLayout>(R.id.layoutSoftwareProtocol).visibility = GONE
        findViewById<RelativeLayout>(R.id.layoutOverseaPrivateProtocol).visibility = GONE
    }

    /**
     * Intent data is read first, then listeners are attached, then the restore listeners are
     * queued; they only run at the next layout pass.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        val intent = getActivity().intent
        // Defaults to empty strings so that a missing intent or missing extras still restores
        // empty values.
        var areaCode: String? = ""
        var phoneNumber: String? = ""
        if (intent != null) {
            // The extras bundle is converted to a `Variant.Map`, and only the `session`, `phone`
            // and `area` keys are read from it.
            val extras: Variant.Map? = intent.extras?.toVariant()
            if (extras != null) {
                session = extras.getString("session")
                phoneNumber = if (extras.has("phone")) extras.getString("phone") else ""
                areaCode = if (extras.has("area")) extras.getString("area") else ""
            }
        }

        findViewById<HeaderView>(R.id.headerView).setDefaultAction(getActivity())
        findViewById<TextView>(R.id.tvOverseaSoftwareProtocol).setOnClickListener(this)
        findViewById<TextView>(R.id.tvOverseaPrivateProtocol).setOnClickListener(this)
        findViewById<TextView>(R.id.tvJapaneseOverseaSoftwareProtocol).setOnClickListener(this)
        findViewById<TextView>(R.id.tvJapaneseOverseaPrivateProtocol).setOnClickListener(this)
        findViewById<CommonProgressButton>(R.id.btnRegister).setOnClickListener(this)

        // The providers are lambdas, so the SMS input reads the phone number and area code as they
        // are at the moment it asks, not as they were at inflation.
        val viewSmsCodeInput = findViewById<SmsCodeInputView>(R.id.viewSmsCodeInput)
        viewSmsCodeInput.phoneNumberProvider =
            { findViewById<PhoneNumberInputView>(R.id.viewPhoneNumberInput).phoneNumber }
        viewSmsCodeInput.areaCodeProvider =
            { findViewById<PhoneNumberInputView>(R.id.viewPhoneNumberInput).areaCode }
        // The business id given to the SMS input is always 1.
        viewSmsCodeInput.businessIdProvider = {
            1
        }

        (findViewById<AppCompatCheckBox>(R.id.checkboxOverseaSoftwareProtocol)).setOnCheckedChangeListener { compoundButton, checked ->
            getViewModel().handle(
                4,
                Variant.CREATOR.ofMap(
                    "allowSoftwareProtocol" to (findViewById<AppCompatCheckBox>(R.id.checkboxOverseaSoftwareProtocol)).isChecked
                )
            )
        }

        (findViewById<AppCompatCheckBox>(R.id.checkboxSoftwareProtocol)).setOnCheckedChangeListener { compoundButton, checked ->
            getViewModel().handle(6)
        }

        (findViewById<AppCompatCheckBox>(R.id.checkboxOverseaPrivateProtocol)).setOnCheckedChangeListener { compoundButton, checked ->
            getViewModel().handle(
                5,
                Variant.CREATOR.ofMap(
                    "allowPrivateProtocol" to (findViewById<AppCompatCheckBox>(R.id.checkboxOverseaPrivateProtocol)).isChecked
                )
            )
        }

        // Every change to the area code sends event 3 carrying the current value under
        // `show_country_code`.
        findViewById<PhoneNumberInputView>(R.id.viewPhoneNumberInput).addAreaCodeTextWatcher(object : SimpleTextWatcher() {
            override fun afterTextChanged(editable: Editable) {
                this@RegisterView.getViewModel().handle(
                    3,
                    Variant.CREATOR.ofMap(
                        "show_country_code" to findViewById<PhoneNumberInputView>(R.id.viewPhoneNumberInput).areaCode
                    )
                )
            }
        })
        // The phone and SMS watchers both send event 2 and are told apart by `type`: 1 for the
        // phone number, 2 for the SMS code. `content` holds the full current text.
        findViewById<PhoneNumberInputView>(R.id.viewPhoneNumberInput).addPhoneNumberTextWatcher(object : SimpleTextWatcher() {
            override fun afterTextChanged(editable: Editable) {
                this@RegisterView.getViewModel().handle(
                    2,
                    Variant.CREATOR.ofMap(
                        "type" to 1,
                        "content" to editable.toString()
                    )
                )
            }
        })

        // Reports the SMS code text on each edit, with `type` 2.
        findViewById<SmsCodeInputView>(R.id.viewSmsCodeInput).addSmsCodeTextWatcher(object : SimpleTextWatcher() {
            override fun afterTextChanged(editable: Editable) {
                this@RegisterView.getViewModel().handle(
                    2,
                    Variant.CREATOR.ofMap(
                        "type" to 2,
                        "content" to editable.toString()
                    )
                )
            }
        })

        // The restore listeners are added after all the text watchers, and they fire only on the
        // next layout pass.
        if (phoneNumber != null) {
            findViewById<PhoneNumberInputView>(R.id.viewPhoneNumberInput).viewTreeObserver
                .addOnGlobalLayoutListener(PhoneNumberRestoreListener(phoneNumber, this))
        }

        if (areaCode != null) {
            findViewById<PhoneNumberInputView>(R.id.viewPhoneNumberInput).viewTreeObserver
                .addOnGlobalLayoutListener(AreaCodeRestoreListener(areaCode, this))
        }

        // Hides these layouts at startup, matching the final state that `onBindIsOverseaVersion`
        // leaves them in.
        findViewById<RelativeLayout>(R.id.layoutSoftwareProtocol).visibility = GONE
        findViewById<RelativeLayout>(R.id.layoutOverseaPrivateProtocol).visibility = GONE
    }

    /**
     * Gives focus to the phone input as soon as the view is attached, so typing can begin without
     * a tap.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        findViewById<PhoneNumberInputView>(R.id.viewPhoneNumberInput).requestFocus()
    }

    /**
     * The `QAPMActionInstrumentation` enter and exit calls bracket the handling. No branch returns
     * early, so exit is always reached.
     */
    override fun onClick(v: View) {
        QAPMActionInstrumentation.onClickEventEnter(v, this)
        when (v.id) {
            // Event 1 carries the current area code, phone number, the session from the intent and
            // the SMS code, all read at the moment of the click.
            R.id.btnRegister -> {
                getViewModel().handle(
                    1,
                    Variant.CREATOR.ofMap(
                        "area" to findViewById<PhoneNumberInputView>(R.id.viewPhoneNumberInput).areaCode,
                        "phone" to findViewById<PhoneNumberInputView>(R.id.viewPhoneNumberInput).phoneNumber,
                        "session" to session,
                        "code" to findViewById<SmsCodeInputView>(R.id.viewSmsCodeInput).getSmsCode()
                    )
                )
            }
            // If the link has not been bound, `?.run` skips the call and the tap has no effect.
            // Otherwise the URL opens in `GestureUIWebViewActivity`.
            R.id.tvOverseaSoftwareProtocol -> {
                softwareProtocolLink?.run { GestureUIWebViewActivity.openUrl(this@RegisterView.getActivity(), this) }
            }
            R.id.tvOverseaPrivateProtocol -> {
                privateProtocolLink?.run { GestureUIWebViewActivity.openUrl(this@RegisterView.getActivity(), this) }
            }
            R.id.tvJapaneseOverseaSoftwareProtocol -> {
                japaneseSoftProtocolLink?.run { GestureUIWebViewActivity.openUrl(this@RegisterView.getActivity(), this) }
            }
            R.id.tvJapaneseOverseaPrivateProtocol -> {
                japanesePrivateProtocolLink?.run { GestureUIWebViewActivity.openUrl(this@RegisterView.getActivity(), this) }
            }
        }
        QAPMActionInstrumentation.onClickEventExit()
    }
}
