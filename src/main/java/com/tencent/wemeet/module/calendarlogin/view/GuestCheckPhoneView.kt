/*
 * Shows a phone check screen for guests: a phone number field, an SMS code field, agreement
 * checkboxes and a confirm button, all driven by a StatefulViewModel. Methods tagged @VMProperty
 * receive values the view model pushes under numeric ids. They write those values into widgets or
 * store them as the two protocol links. User input flows back through viewModel.handle: text
 * watchers and checkbox listeners report each change, confirm sends the collected phone data, and
 * closing sends its own action. onFinishInflate wires the listeners once the child views exist,
 * and onViewModelAttached hands the launching activity's extras to the view model.
 */
package com.tencent.wemeet.module.calendarlogin.view

import android.content.Context
import android.graphics.Color
import android.text.Editable
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatCheckBox
import androidx.core.content.ContextCompat

import com.tencent.qapmsdk.impl.instrumentation.QAPMActionInstrumentation
import com.tencent.wemeet.ktextensions.toColorOrDefault
import com.tencent.wemeet.module.calendarlogin.R
import com.tencent.wemeet.sdk.account.view.BaseAccountView
import com.tencent.wemeet.sdk.account.view.CommonProgressButton
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty
import com.tencent.wemeet.sdk.appcommon.mvvm.activity
import com.tencent.wemeet.sdk.appcommon.mvvm.viewModel
import com.tencent.wemeet.sdk.appcommon.toVariant
import com.tencent.wemeet.sdk.base.widget.HeaderView
import com.tencent.wemeet.sdk.base.widget.edittext.SimpleTextWatcher
import com.tencent.wemeet.sdk.meeting.inmeeting.GestureUIWebViewActivity
import com.tencent.wemeet.sdk.uikit.span.ClickableSpanHelper

/**
 * Acts as its own click listener for the confirm button, the subtitle and the two overseas
 * protocol texts; onClick tells them apart by view id.
 */
@WemeetModule(name = "calendar_login")
class GuestCheckPhoneView(context: Context, attrs: AttributeSet) :
    BaseAccountView(context, attrs), View.OnClickListener, MVVMView<StatefulViewModel> {


    /**
     * 软件许可及服务协议
     */
    @VMProperty(name = 820016)
    fun onBindSoftwareProtocolText(text: String) {
        findViewById<TextView>(R.id.tvOverseaSoftwareProtocol).text = text
    }

    /**
     * 隐私政策
     */
    @VMProperty(name = 820017)
    fun onBindPrivateProtocolText(text: String) {
        findViewById<TextView>(R.id.tvOverseaPrivateProtocol).text = text
    }

    /**
     * 协议勾选框的提示文案
     */
    @VMProperty(name = 820024)
    fun onReadAgreeTip(text: String) {
        // Both overseas checkboxes show the same tip, so one bound value labels both.
        findViewById<AppCompatCheckBox>(R.id.checkboxOverseaPrivateProtocol).text = text
        findViewById<AppCompatCheckBox>(R.id.checkboxOverseaSoftwareProtocol).text = text
    }

    /**
     * 协议勾选状态
     */
    @VMProperty(name = 820014)
    fun onAgreeProtocolCheckState(checked: Boolean) {
        // Assigning isChecked runs the listener set in initProtocolAgree only when the state
        // actually flips, so pushing the current value sends no 820033 action back.
        findViewById<AppCompatCheckBox>(R.id.checkboxSoftwareProtocol).isChecked = checked
    }

    /**
     * 软件协议链接
     */
    private var softwareProtocolLink: String? = null

    /**
     * The link is only stored here and read when tvOverseaSoftwareProtocol is clicked; until it is
     * bound, that click does nothing.
     */
    @VMProperty(name = 820019)
    fun onBindSoftwareProtocolLink(link: String) {
        softwareProtocolLink = link
    }

    /**
     * 隐私协议链接
     */
    private var privateProtocolLink: String? = null

    @VMProperty(name = 820020)
    fun onBindPrivateProtocolLink(link: String) {
        privateProtocolLink = link
    }

    /**
     * 确认按钮是否可用
     */
    @VMProperty(name = 820013)
    fun onBindBtnRegisterEnable(enable: Boolean) {
        findViewById<CommonProgressButton>(R.id.btnConfirm).isEnabled = enable
    }

    /**
     * 国内下隐私和软件协议header
     */
    @VMProperty(name = 820009)
    fun onBindPermissionProtocol(value: Variant.Map) {
        // Builds the agreement sentence from a map holding content text and a tints list. Each of
        // the first two tints gives start, end, a hex color without its leading '#', and a url.
        // Both are read, so the list is expected to hold at least two entries.
        val activity = activity
        val firstTint = value.get("tints").asList()[0].asMap().copy()
        val fendStart = firstTint.getInt("start")
        // Each later addClickableSpan call receives the previous result, so the spans accumulate
        // on one text.
        var headSpan: CharSequence = ClickableSpanHelper.addClickableSpan(
            activity,
            if (value.has("content")) value.getString("content") else "",
            fendStart,
            firstTint.getInt("end"),
            "#${firstTint.getString("color")}".toColorOrDefault()
        ) {
            // Tapping the first tinted range opens its url in GestureUIWebViewActivity.
            GestureUIWebViewActivity.start(
                activity,
                firstTint.getString("url")
            )
        }
        val secondTint = value.get("tints").asList()[1].asMap().copy()
        headSpan = ClickableSpanHelper.addClickableSpan(
            activity,
            headSpan,
            secondTint.getInt("start"),
            secondTint.getInt("end"),
            "#${secondTint.getString("color")}".toColorOrDefault()
        ) {
            GestureUIWebViewActivity.start(
                activity,
                secondTint.getString("url")
            )
        }
        // 第一个链接之前的文字点击时切换勾选框
        headSpan = if (fendStart > 0) {
            // Example: for content "Read and agree Terms and Privacy" with the first tint starting
            // at 15, characters 0 to 15 get a wm_k9 span whose tap clicks the checkbox as if it
            // were pressed. When the first link starts at 0 there is no leading text, and headSpan
            // is kept.
            ClickableSpanHelper.addClickableSpan(
                activity,
                headSpan,
                0,
                fendStart,
                ContextCompat.getColor(context, com.tencent.wemeet.sdk.util.R.color.wm_k9)
            ) {
                findViewById<AppCompatCheckBox>(R.id.checkboxSoftwareProtocol).performClick()
            }
        } else {
            headSpan
        }
        findViewById<TextView>(R.id.tvSoftwareProtocol).text = headSpan
        // LinkMovementMethod routes taps to the ClickableSpans; without it the spans draw but
        // never react.
        findViewById<TextView>(R.id.tvSoftwareProtocol).movementMethod =
            LinkMovementMethod()
        // A transparent highlight hides the background a TextView otherwise paints over a tapped
        // link.
        findViewById<TextView>(R.id.tvSoftwareProtocol).highlightColor = Color.TRANSPARENT
    }

    /**
     * 标题
     */
    @VMProperty(name = 820011)
    fun onBindTextTitle(title: String) {
        findViewById<TextView>(R.id.tvTitle).text = title
    }

    /**
     * 子标题
     */
    @VMProperty(name = 820022)
    fun onBindSubTitle(subTitle: String) {
        findViewById<TextView>(R.id.tvSubtitle).text = subTitle
    }

    /**
     * 按钮确认文案
     */
    @VMProperty(name = 820012)
    fun onBindBtnBtmConfirmText(text: String) {
        findViewById<CommonProgressButton>(R.id.btnConfirm).setText(text)
    }

    /**
     * 确认按钮加载状态
     */
    @VMProperty(name = 820021)
    fun onBindBtnConfirmProgress(enable: Boolean) {
        findViewById<CommonProgressButton>(R.id.btnConfirm).setProgressEnable(enable)
    }

    /**
     *  手机号输入的view
     */
    private fun initPhoneNumberInput() {
        // Every phone edit is sent as action 820035. Key 820044 marks the source: 1 here, 2 for
        // the SMS code, 6 and 7 for the overseas checkboxes. Key 820045 carries the full current
        // text, not just the change.
        findViewById<PhoneNumberInputView>(R.id.viewPhoneNumberInput).addPhoneNumberTextWatcher(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable) {
                viewModel.handle(
                    820035,
                    Variant.newMap().apply {
                        set(820044L, 1)
                        set(820045L, s.toString())
                    }
                )
            }
        })
    }

    /**
     *  短信码输入的view
     */
    private fun initSmsCodeInput() {
        // The providers are lambdas, so SmsCodeInputView reads the phone number and area code at
        // the moment it calls them rather than values captured during setup.
        findViewById<SmsCodeInputView>(R.id.viewSmsCodeInput).phoneNumberProvider = {
            findViewById<PhoneNumberInputView>(R.id.viewPhoneNumberInput).phoneNumber
        }
        findViewById<SmsCodeInputView>(R.id.viewSmsCodeInput).areaCodeProvider = {
            findViewById<PhoneNumberInputView>(R.id.viewPhoneNumberInput).areaCode
        }
        // 业务 id 固定为 1
        findViewById<SmsCodeInputView>(R.id.viewSmsCodeInput).businessIdProvider = {
            1
        }
        findViewById<SmsCodeInputView>(R.id.viewSmsCodeInput).addSmsCodeTextWatcher(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable) {
                viewModel.handle(
                    820035,
                    Variant.newMap().apply {
                        set(820044L, 2)
                        set(820045L, s.toString())
                    }
                )
            }
        })
    }

    /**
     *  确认按钮绑定
     */
    private fun initBtnConfirm() {
        findViewById<CommonProgressButton>(R.id.btnConfirm).setOnClickListener(this)
    }

    /**
     *  初始化protocol
     */
    private fun initProtocolAgree() {
        // The listener ignores the new state and sends 820033 with no arguments. The view model
        // learns only that the box changed, whether by a direct tap, the leading text span or
        // onAgreeProtocolCheckState.
        findViewById<AppCompatCheckBox>(R.id.checkboxSoftwareProtocol).setOnCheckedChangeListener { _, _ ->
            viewModel.handle(820033)
        }

        // The domestic agreement row is shown and the overseas layout hidden. The overseas
        // checkbox listeners are still installed; they read isChecked at callback time and send it
        // under 820046.
        findViewById<RelativeLayout>(R.id.layoutSoftwareProtocol).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.overseasPolicyLayout).visibility = View.GONE
        findViewById<AppCompatCheckBox>(R.id.checkboxOverseaSoftwareProtocol).setOnCheckedChangeListener { _, _ ->
            viewModel.handle(
                820035,
                Variant.newMap().apply {
                    set(820044L, 6)
                    set(820046L, findViewById<AppCompatCheckBox>(R.id.checkboxOverseaSoftwareProtocol).isChecked)
                }
            )
        }
        findViewById<AppCompatCheckBox>(R.id.checkboxOverseaPrivateProtocol).setOnCheckedChangeListener { _, _ ->
            viewModel.handle(
                820035,
                Variant.newMap().apply {
                    set(820044L, 7)
                    set(820046L, findViewById<AppCompatCheckBox>(R.id.checkboxOverseaPrivateProtocol).isChecked)
                }
            )
        }
    }

    /**
     * Sends the same close action as the header back button but does not finish the activity.
     */
    fun requestClose() {
        viewModel.handle(820030)
    }

    override fun onViewModelAttached(vm: StatefulViewModel) {
        super.onViewModelAttached(vm)
        // The extras are converted to a Variant and sent as action 820032; with no intent or no
        // extras, nothing is sent.
        activity.intent?.extras?.toVariant()?.let {
            viewModel.handle(
                820032,
                it
            )
        }
    }

    override val viewModelType: Int get() = 10

    override fun onFinishInflate() {
        super.onFinishInflate()
        val headerView = findViewById<HeaderView>(R.id.headerView)
        headerView.setLeftIcon(R.drawable.back_normal, R.string.abt_common_back)
        // The back button notifies the view model with 820030 before finishing the activity.
        headerView.setLeftClickListener(object : OnClickListener {
            override fun onClick(v: View?) {
                QAPMActionInstrumentation.onClickEventEnter(v,this)
                viewModel.handle(820030)
                activity.finish()
                QAPMActionInstrumentation.onClickEventExit()
            }
        })
        findViewById<TextView>(R.id.tvOverseaSoftwareProtocol).setOnClickListener(this@GuestCheckPhoneView)
        findViewById<TextView>(R.id.tvOverseaPrivateProtocol).setOnClickListener(this@GuestCheckPhoneView)

        // Wiring runs here because findViewById finds the children only after inflation has
        // finished. initSmsCodeInput installs lambdas that look up the phone view later, so its
        // order relative to initPhoneNumberInput does not matter.
        initSmsCodeInput()
        initPhoneNumberInput()
        initBtnConfirm()
        initProtocolAgree()
        findViewById<TextView>(R.id.tvSubtitle).setOnClickListener(this)
    }

    override fun onClick(view: View) {
        // The instrumentation enter and exit calls bracket the whole handler body, including the
        // branch that matches no id.
        QAPMActionInstrumentation.onClickEventEnter(view,this)
        when (view.id) {
            R.id.btnConfirm -> {
                // Reads area code, phone number and SMS code from the input views at click time
                // and sends them together as 820034 under keys 820038, 820039 and 820040.
                viewModel.handle(
                    820034,
                    Variant.newMap().apply {
                        set(
                            820038L,
                            findViewById<PhoneNumberInputView>(R.id.viewPhoneNumberInput).areaCode
                        )
                        set(
                            820039L,
                            findViewById<PhoneNumberInputView>(R.id.viewPhoneNumberInput).phoneNumber
                        )
                        set(
                            820040L,
                            findViewById<SmsCodeInputView>(R.id.viewSmsCodeInput).getSmsCode()
                        )
                    }
                )
            }
            R.id.tvSubtitle -> {
                viewModel.handle(820031)
            }
            R.id.tvOverseaSoftwareProtocol -> {
                // A null link means onBindSoftwareProtocolLink has not run yet, and the click does
                // nothing; the private link below behaves the same way.
                softwareProtocolLink?.let {
                    GestureUIWebViewActivity.start(
                        activity,
                        it
                    )
                }
            }
            R.id.tvOverseaPrivateProtocol -> {
                privateProtocolLink?.let {
                    GestureUIWebViewActivity.start(
                        activity,
                        it
                    )
                }
            }
        }
        QAPMActionInstrumentation.onClickEventExit()
    }
}
