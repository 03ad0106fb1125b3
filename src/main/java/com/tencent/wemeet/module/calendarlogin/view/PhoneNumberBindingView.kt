/*
 * Custom layout for a phone-number binding page. It shows state pushed from a view model through
 * the numbered VMProperty callbacks and sends user actions back through viewModel.handle with
 * numeric commands. onFinishInflate reads the activity's intent extras into credentials and a
 * confirm command, then wires the input watchers and checkbox. onAttachedToWindow forwards the
 * same extras as commands 8 and 9. A confirm click sends the collected fields, and state 1 closes
 * the activity. Child views are looked up lazily through a per-instance id cache shared by all the
 * view getters.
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
import com.tencent.wemeet.module.calendarlogin.R
import com.tencent.wemeet.ktextensions.toColorOrDefault
import com.tencent.wemeet.sdk.account.view.CommonProgressButton
import com.tencent.wemeet.sdk.account.view.TouchConstraintLayout
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty
import com.tencent.wemeet.sdk.appcommon.mvvm.getActivity
import com.tencent.wemeet.sdk.appcommon.mvvm.viewModel
import com.tencent.wemeet.sdk.appcommon.toVariant
import com.tencent.wemeet.sdk.base.widget.HeaderView
import com.tencent.wemeet.sdk.base.widget.edittext.SimpleTextWatcher
import com.tencent.wemeet.sdk.meeting.inmeeting.GestureUIWebViewActivity
import com.tencent.wemeet.sdk.uikit.styleable.LinkSpans

/**
 * Bound to view model type 18 and driven entirely by numbered properties and commands, so the ids
 * here must match the view model's table.
 */
@WemeetModule(name = "calendar_login")
class PhoneNumberBindingView(context: Context, attrs: AttributeSet) :
    TouchConstraintLayout(context, attrs),
    View.OnClickListener,
    MVVMView<StatefulViewModel> {

    //第三方授权码
    private var authCode = ""

    //微信昵称
    private var wechatNickname = ""

    //session
    private var session = ""

    /**
     * Filled from the "from_page" extra in onFinishInflate and used only to choose loginType.
     */
    private var fromPage = ""

    //软件用户使用协议地址
    private var softwareProtocolLink = ""

    //隐私协议地址
    private var privateProtocolLink = ""

    /**
     * Command id sent to the view model when confirm is clicked; stays 0 when there are no extras
     * or from_page is unrecognised.
     */
    private var loginType = 0

    /**
     * Read lazily by the SMS code view through businessIdProvider, so a later update from property
     * 140300 still reaches the next code request.
     */
    private var verifyCodeBusinessId = 4

    // Child views looked up once by id and then cached
    private var viewCache: HashMap<Int, View?>? = null

    /**
     * Each getter calls findCachedViewById on every access, but only the first call per id
     * searches the tree; a missing id makes the non-null cast throw.
     */
    private val tvTitle: TextView get() = findCachedViewById(R.id.tvTitle) as TextView
    private val tvSubtitle: TextView get() = findCachedViewById(R.id.tvSubtitle) as TextView
    private val btnConfirm: CommonProgressButton get() = findCachedViewById(R.id.btnConfirm) as CommonProgressButton
    private val checkboxSoftwareProtocol: AppCompatCheckBox
        get() = findCachedViewById(R.id.checkboxSoftwareProtocol) as AppCompatCheckBox
    private val tvSoftwareProtocol: TextView get() = findCachedViewById(R.id.tvSoftwareProtocol) as TextView
    private val headerView: HeaderView get() = findCachedViewById(R.id.headerView) as HeaderView
    private val viewSmsCodeInput: SmsCodeInputView
        get() = findCachedViewById(R.id.viewSmsCodeInput) as SmsCodeInputView
    private val viewPhoneNumberInput: PhoneNumberInputView
        get() = findCachedViewById(R.id.viewPhoneNumberInput) as PhoneNumberInputView
    private val layoutSoftwareProtocol: RelativeLayout
        get() = findCachedViewById(R.id.layoutSoftwareProtocol) as RelativeLayout

    /**
     * The map is created on first use; a null lookup result is stored but still fails the null
     * check, so that id is searched again next time.
     */
    private fun findCachedViewById(id: Int): View? {
        val cache = viewCache ?: HashMap<Int, View?>().also { viewCache = it }
        var view = cache[id]
        if (view == null) {
            view = findViewById(id)
            cache[id] = view
        }
        return view
    }

    @VMProperty(name = 140286)
    fun onBindTextTitle(title: String) {
        tvTitle.text = title
    }

    @VMProperty(name = 140287)
    fun onBindTextSubTitle(subtitle: String) {
        tvSubtitle.text = subtitle
    }

    @VMProperty(name = 140288)
    fun onBindBtnConfirmText(text: String) {
        btnConfirm.setText(text)
    }

    @VMProperty(name = 140289)
    fun onBindBtnConfrimEnable(enable: Boolean) {
        btnConfirm.isEnabled = enable
    }

    @VMProperty(name = 140297)
    fun onBindBtnConfirmInProgress(enable: Boolean) {
        btnConfirm.setProgressEnable(enable)
    }

    @VMProperty(name = 140296)
    fun onBindPermissonProtocol(value: Variant.Map) {
        val activity = getActivity()

        // 包装软件使用协议 1 起始位置
        val softwareProtocolText = if (value.has("content")) value.getString("content") else ""

        // Assumes "tints" has at least two entries; the first gives the range, colour and url of
        // the first link, and tapping it opens that url in the web view activity.
        val firstTint = value["tints"].asList()[0].asMap().copy()
        val softwareProtocolTextStart1 = firstTint.getInt("start")
        var text: CharSequence = LinkSpans.buildSpannable(
            activity,
            softwareProtocolText,
            softwareProtocolTextStart1,
            firstTint.getInt("end"),
            "#${firstTint.getString("color")}".toColorOrDefault()
        ) {
            GestureUIWebViewActivity.openUrl(activity, firstTint.getString("url"))
        }
        // 包装软件使用协议 2 起始位置
        value["tints"].asList()[1].asMap().copy().apply {
            text = LinkSpans.buildSpannable(
                activity,
                text,
                getInt("start"),
                getInt("end"),
                "#${getString("color")}".toColorOrDefault()
            ){
                GestureUIWebViewActivity.openUrl(activity, getString("url"))
            }
        }
        // The text before the first link becomes a span that toggles the checkbox. For example,
        // with the first tint starting at 10, characters 0 to 9 get the wm_k9 colour and a click
        // handler; if the first link starts at 0, no extra span is added.
        if (softwareProtocolTextStart1 > 0) {
            //包装整个软件使用协议文案，使其可点击触发
            text = LinkSpans.buildSpannable(
                activity,
                text,
                0,
                softwareProtocolTextStart1,
                ContextCompat.getColor(context, com.tencent.wemeet.sdk.util.R.color.wm_k9)
            ) {
                checkboxSoftwareProtocol.performClick()
            }
        }
        tvSoftwareProtocol.text = text
        // ClickableSpans only receive taps with LinkMovementMethod set, and the transparent
        // highlight stops a coloured block appearing on press.
        tvSoftwareProtocol.movementMethod = LinkMovementMethod()
        tvSoftwareProtocol.highlightColor = Color.TRANSPARENT
    }

    @VMProperty(name = 140298)
    fun onAgreeProtocolCheckState(checked: Boolean) {
        // Changing isChecked fires the listener set in onFinishInflate, so a view-model-driven
        // change also sends command 7.
        checkboxSoftwareProtocol.isChecked = checked
    }

    @VMProperty(name = 140294)
    fun onBindSoftwareProtocolLink(link: String) {
        softwareProtocolLink = link
    }

    @VMProperty(name = 140295)
    fun onBindPrivateProtocolLink(link: String) {
        privateProtocolLink = link
    }

    @VMProperty(name = 140299)
    fun onBindProtocolHidden(hidden: Boolean) {
        checkboxSoftwareProtocol.visibility = if (hidden) GONE else VISIBLE
        tvSoftwareProtocol.visibility = if (hidden) GONE else VISIBLE
    }

    @VMProperty(name = 140301)
    fun onBindPageSubTitleHidden(hidden: Boolean) {
        tvSubtitle.visibility = if (hidden) GONE else VISIBLE
    }


    @VMProperty(name = 140300)
    fun onBindVerifyCodeBusinessId(verifyCodeBusinessId: Int) {
        this.verifyCodeBusinessId = verifyCodeBusinessId
    }

    override fun onStateChange(value: Variant.Map) {
        super.onStateChange(value)
        // state 1: binding finished, close the page
        when (value.getInt("state")) {
            // Any other state value is handled only by the superclass.
            1 -> getActivity().finish()
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        // Null when the activity has no extras; in that case authCode, wechatNickname, session and
        // fromPage stay empty and no area code is applied.
        val intentExtras = getActivity().intent?.extras?.toVariant()

        intentExtras?.let {
            authCode = it.getOrNull("auth_code")?.asString().orEmpty()
            wechatNickname = it.getOrNull("wechat_nickname")?.asString().orEmpty()
            session = it.getOrNull("session")?.asString().orEmpty()
            fromPage = it.getOrNull("from_page")?.asString().orEmpty()
            // command sent to the view model on confirm, chosen by the page that opened this one
            loginType = when (fromPage) {
                "google_register" -> 1
                "profile" -> 4
                "wework_register" -> 3
                else -> 0
            }
        }

        headerView.setDefaultAction(getActivity())
        btnConfirm.setOnClickListener(this)
        // command 5: input changed; type 2 is the SMS code, type 1 the phone number
        viewSmsCodeInput.addSmsCodeTextWatcher(object : SimpleTextWatcher() {
            // Sends the whole current content on every edit, not just the changed characters.
            override fun afterTextChanged(s: Editable) {
                (this@PhoneNumberBindingView as MVVMView<StatefulViewModel>).viewModel.handle(
                    5,
                    Variant.ofMap(
                        "type" to 2,
                        "content" to s.toString()
                    )
                )
            }
        })
        viewPhoneNumberInput.addPhoneNumberTextWatcher(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable) {
                (this@PhoneNumberBindingView as MVVMView<StatefulViewModel>).viewModel.handle(
                    5,
                    Variant.ofMap(
                        "type" to 1,
                        "content" to s.toString()
                    )
                )
            }
        })

        // Lambdas rather than values, so the SMS view reads the phone number, area code and
        // business id as they are when it needs them.
        viewSmsCodeInput.phoneNumberProvider = { viewPhoneNumberInput.phoneNumber }
        viewSmsCodeInput.areaCodeProvider = { viewPhoneNumberInput.areaCode }
        viewSmsCodeInput.businessIdProvider = { verifyCodeBusinessId }

        intentExtras?.let {
            val area = it.getOrNull("area")?.asString()

            area?.let {
                // The area code is applied on the first global layout pass. The listener then
                // removes itself, so later layouts do not overwrite a code the user picked.
                viewPhoneNumberInput.viewTreeObserver.addOnGlobalLayoutListener(object :
                    ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        viewPhoneNumberInput.areaCode = area
                        viewPhoneNumberInput.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    }
                })
            }
        }

        // The new checked state is not sent with command 7; the view model must track the toggle
        // itself.
        checkboxSoftwareProtocol.setOnCheckedChangeListener { _, _ ->
            viewModel.handle(7)
        }
        // Hidden unconditionally after setup; onBindProtocolHidden changes only the checkbox and
        // its text, not this container.
        layoutSoftwareProtocol.visibility = GONE
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Runs on every attach, so commands 8 and 9 are re-sent each time, in that order, only
        // when the intent has extras.
        viewPhoneNumberInput.requestFocus()
        getActivity().intent?.extras?.toVariant()?.let {
            viewModel.handle(8, it)
            viewModel.handle(9, it)
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            // The command id is loginType, chosen from from_page. Extras that were absent are sent
            // as empty strings, and the area code, phone number and SMS code are read at click
            // time.
            R.id.btnConfirm -> viewModel.handle(
                loginType,
                Variant.ofMap(
                    "area" to viewPhoneNumberInput.areaCode,
                    "phone" to viewPhoneNumberInput.phoneNumber,
                    "code" to viewSmsCodeInput.getSmsCode(),
                    "session" to session,
                    "auth_code" to authCode,
                    "nickname" to wechatNickname
                )
            )
        }
    }

    /**
     * Fixed id identifying which view model this view binds to.
     */
    override val viewModelType: Int get() = 18

    companion object
}
