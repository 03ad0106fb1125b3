/*
 * A phone-number binding screen that lets the view model drive its texts, button state, protocol
 * text and field visibility through the annotated setters, and sends user input back through
 * getViewModel().handle. onFinishInflate reads the launching intent's extras into the session
 * fields and pageType. It also wires the input watchers, the SMS input's providers and the
 * checkbox listener. onAttachedToWindow then forwards the same extras with codes 8 and 9. Confirm
 * sends pageType as the event code together with the inputs and stored extras, and state 1 from
 * the view model closes the activity.
 */
package com.tencent.wemeet.sdk.account.view

import android.content.Context
import android.text.Editable
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.view.View
import android.view.ViewTreeObserver
import android.widget.CompoundButton
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.core.content.ContextCompat
import com.tencent.wemeet.ktextensions.toColorOrDefault
import com.tencent.wemeet.sdk.R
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
import com.tencent.wemeet.sdk.uikit.span.ClickableSpanHelper

@WemeetModule(name = "app")
class PhoneNumberBindingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet
) : BaseAccountView(context, attrs), View.OnClickListener, MVVMView<StatefulViewModel> {
    companion object

    /**
     * Starts at 4 until the view model sets it; the SMS input's business-id provider reads this
     * field on each call, so later updates apply to the next request.
     */
    private var verifyCodeBusinessId: Int = 4
    /**
     * Used as the event code in onClick; set from from_page in onFinishInflate and left at 0 when
     * extras are absent or the page is unmatched.
     */
    private var pageType: Int = 0 //页面类型
    private var softwareProtocolLink: String = "" //软件协议url
    private var privateProtocolLink: String = "" //隐私协议url
    /**
     * These hold the intent extras read in onFinishInflate and are sent unchanged with the confirm
     * event; they stay empty when the activity has no extras.
     */
    private var authCode: String = ""
    private var wechatNickname: String = ""
    private var session: String = ""
    private var fromPage: String = ""

    @VMProperty(420285)
    fun onBindTextTitle(title: String) {
        findViewById<TextView>(R.id.tvTitle).text = title
    }

    @VMProperty(420286)
    fun onBindTextSubTitle(subTitle: String) {
        findViewById<TextView>(R.id.tvSubtitle).text = subTitle
    }

    @VMProperty(420287)
    fun onBindBtnConfirmText(text: String) {
        findViewById<CommonProgressButton>(R.id.btnConfirm).setText(text)
    }

    @VMProperty(420288)
    fun onBindBtnConfrimEnable(enable: Boolean) {
        findViewById<CommonProgressButton>(R.id.btnConfirm).isEnabled = enable
    }

    /**
     * Progress is a separate state from enabled, so the view model sets each one on its own.
     */
    @VMProperty(420296)
    fun onBindBtnConfirmInProgress(enable: Boolean) {
        findViewById<CommonProgressButton>(R.id.btnConfirm).setProgressEnable(enable)
    }

    @VMProperty(420295)
    fun onBindPermissonProtocol(permissionProtocol: Variant.Map) {
        // Expects "tints" to hold at least two maps with start, end, color and url: the first is
        // the software link, the second the privacy link, and both sets of offsets index into
        // "content".
        val activity = getActivity()
        // 软件协议链接着色并可点击
        val protocolUrlTint1 = permissionProtocol["tints"].asList()[0].asMap().copy()
        val protocolUrlTintBegin1 = protocolUrlTint1.getInt("start")
        // The color comes without a leading '#', so one is added before it is parsed.
        val protocolUrlTintColor1 = ("#${protocolUrlTint1.getString("color")}").toColorOrDefault()
        var target = ClickableSpanHelper.addClickableSpan(
            activity,
            if (permissionProtocol.has("content")) permissionProtocol.getString("content") else "",
            protocolUrlTintBegin1,
            protocolUrlTint1.getInt("end"),
            protocolUrlTintColor1,
            SoftwareProtocolClickListener(activity, protocolUrlTint1)
        )

        // 隐私协议链接着色并可点击
        val protocolUrlTint2 = permissionProtocol["tints"].asList()[1].asMap().copy()
        val protocolUrlTintBegin2 = protocolUrlTint2.getInt("start")
        val protocolUrlTintEnd2 = protocolUrlTint2.getInt("end")
        val protocolUrlTintColor2 = ("#${protocolUrlTint2.getString("color")}").toColorOrDefault()
        // The second span is added onto the result of the first, so both links end up in one piece
        // of text.
        target = ClickableSpanHelper.addClickableSpan(
            activity,
            target,
            protocolUrlTintBegin2,
            protocolUrlTintEnd2,
            protocolUrlTintColor2,
            PrivacyProtocolClickListener(activity, protocolUrlTint2)
        )

        // 设置checkbox点击事件
        if (protocolUrlTintBegin1 > 0) {
            target = ClickableSpanHelper.addClickableSpan(
                activity,
                target,
                0,
                protocolUrlTintBegin1,
                ContextCompat.getColor(context, com.tencent.wemeet.sdk.util.R.color.wm_k9),
                object : (View) -> Unit {
                    override fun invoke(view: View) {
                        findViewById<AppCompatCheckBox>(R.id.checkboxSoftwareProtocol).performClick()
                    }
                }
            )
        }
        findViewById<TextView>(R.id.tvSoftwareProtocol).text = target
        // ClickableSpans only get taps with a LinkMovementMethod; highlightColor 0 removes the
        // colored background shown on tap.
        findViewById<TextView>(R.id.tvSoftwareProtocol).movementMethod = LinkMovementMethod()
        findViewById<TextView>(R.id.tvSoftwareProtocol).highlightColor = 0
    }

    @VMProperty(420297)
    fun onAgreeProtocolCheckState(checkState: Boolean) {
        // Changing isChecked here fires the listener set in onFinishInflate, so a new value from
        // the view model also sends handle(7) back.
        findViewById<AppCompatCheckBox>(R.id.checkboxSoftwareProtocol).isChecked = checkState
    }

    @VMProperty(420293)
    fun onBindSoftwareProtocolLink(link: String) {
        softwareProtocolLink = link
    }

    @VMProperty(420294)
    fun onBindPrivateProtocolLink(link: String) {
        privateProtocolLink = link
    }

    @VMProperty(420298)
    fun onBindProtocolHidden(hidden: Boolean) {
        // The checkbox and its protocol text are hidden or shown together.
        findViewById<AppCompatCheckBox>(R.id.checkboxSoftwareProtocol).visibility = if (hidden) View.GONE else View.VISIBLE
        findViewById<TextView>(R.id.tvSoftwareProtocol).visibility = if (hidden) View.GONE else View.VISIBLE
    }

    @VMProperty(420300)
    fun onBindPageSubTitleHidden(hidden: Boolean) {
        findViewById<TextView>(R.id.tvSubtitle).visibility = if (hidden) View.GONE else View.VISIBLE
    }

    @VMProperty(420299)
    fun onBindVerifyCodeBusinessId(businessId: Int) {
        this.verifyCodeBusinessId = businessId
    }

    /**
     * Only state 1 finishes the activity; other states go to the superclass handling alone.
     */
    override fun onStateChange(state: Variant.Map) {
        super.onStateChange(state)

        // 状态为1时关闭当前页面
        if (state.getInt("state") == 1) {
            getActivity().finish()
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Extras become a Variant map; with no extras every session field keeps its default and
        // pageType stays 0.
        val bundle = getActivity().intent?.extras
        val bundleMap = if (bundle != null) bundle.toVariant() else null
        bundleMap?.apply {
            authCode = getString("auth_code")
            wechatNickname = getString("wechat_nickname")
            session = getString("session")
            fromPage = getString("from_page")
            // 根据来源页面确定确认时提交的类型
            pageType = when (fromPage) {
                "google_register" -> 1
                "wework_register" -> 3
                "profile" -> 4
                else -> 0
            }
        }

        findViewById<HeaderView>(R.id.headerView).setDefaultAction(getActivity())

        // The click is routed to onClick, which matches on btnConfirm.
        findViewById<CommonProgressButton>(R.id.btnConfirm).setOnClickListener(this@PhoneNumberBindingView)

        findViewById<SmsCodeInputView>(R.id.viewSmsCodeInput).addTextWatcher(object : SimpleTextWatcher() {
            override fun afterTextChanged(editable: Editable) {
                // Every edit sends code 5 with the whole current text; type 2 marks the SMS code
                // here and type 1 the phone number below.
                getViewModel().handle(5, Variant.ofMap("type" to 2, "content" to editable.toString()))
            }
        })

        findViewById<PhoneNumberInputView>(R.id.viewPhoneNumberInput).addTextWatcher(object : SimpleTextWatcher() {
            override fun afterTextChanged(editable: Editable) {
                getViewModel().handle(5, Variant.ofMap("type" to 1, "content" to editable.toString()))
            }
        })

        // These providers query the phone input when called, so the SMS input always reads the
        // current number and area code.
        findViewById<SmsCodeInputView>(R.id.viewSmsCodeInput).setPhoneNumberProvider(object : () -> String? {
            override fun invoke(): String? {
                return findViewById<PhoneNumberInputView>(R.id.viewPhoneNumberInput).getPhoneNumber()
            }
        })

        findViewById<SmsCodeInputView>(R.id.viewSmsCodeInput).setAreaCodeProvider(object : () -> String? {
            override fun invoke(): String? {
                return findViewById<PhoneNumberInputView>(R.id.viewPhoneNumberInput).getAreaCode()
            }
        })

        findViewById<SmsCodeInputView>(R.id.viewSmsCodeInput).setBusinessIdProvider(object : () -> Int {
            override fun invoke(): Int {
                return verifyCodeBusinessId
            }
        })

        // Setting the area code waits for the first global layout pass; removing the listener
        // right away makes it run once, so later layouts do not reset the user's choice.
        if (bundleMap != null) {
            bundleMap.getString("area")?.let { areaCode ->
                findViewById<PhoneNumberInputView>(R.id.viewPhoneNumberInput).viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        findViewById<PhoneNumberInputView>(R.id.viewPhoneNumberInput).setAreaCode(areaCode)
                        findViewById<PhoneNumberInputView>(R.id.viewPhoneNumberInput).viewTreeObserver.removeOnGlobalLayoutListener(this)
                    }
                })
            }
        }

        findViewById<AppCompatCheckBox>(R.id.checkboxSoftwareProtocol).setOnCheckedChangeListener(object :
            CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                // Every change, checked or unchecked, sends code 7 with no payload; the new
                // checked value is not passed.
                getViewModel().handle(7)
            }
        })
    }

    override val viewModelType: Int
        get() = 168

    /**
     * Focus goes to the phone field first; the extras are read again and sent with code 8 and then
     * code 9, and nothing is sent when there are no extras.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        findViewById<PhoneNumberInputView>(R.id.viewPhoneNumberInput).requestFocus()
        val bundle = getActivity().intent?.extras
        val bundleMap = if (bundle != null) bundle.toVariant() else null
        if (bundleMap != null) {
            getViewModel().handle(8, bundleMap)
            getViewModel().handle(9, bundleMap)
        }
    }

    /**
     * Only btnConfirm is handled. Area, phone and SMS code are read from the inputs at click time,
     * while session, auth_code and nickname come from the stored extras.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.btnConfirm -> getViewModel().handle(
                pageType,
                Variant.ofMap(
                    "area" to findViewById<PhoneNumberInputView>(R.id.viewPhoneNumberInput).getAreaCode(),
                    "phone" to findViewById<PhoneNumberInputView>(R.id.viewPhoneNumberInput).getPhoneNumber(),
                    "code" to findViewById<SmsCodeInputView>(R.id.viewSmsCodeInput).getSmsCode(),
                    "session" to session,
                    "auth_code" to authCode,
                    "nickname" to wechatNickname
                )
            )
        }
    }
}
