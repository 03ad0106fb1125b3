/*
 * A first-time password form that also shows a protocol agreement line and sends everything to a
 * view model of type 5. On inflate it copies area, phone, code, from and session out of the
 * activity's intent extras; code falls back to auth_code when it is empty. It forwards password
 * edits and checkbox changes as events. The view model pushes titles, button text, button state,
 * link strings, the checkbox state and a protocol text with two tappable link ranges. Confirm
 * hides the keyboard if it is showing, then sends the stored values with the current password and
 * an empty name. onViewModelAttached sends whatever from holds at that moment.
 */
package com.tencent.wemeet.module.calendarlogin.view

import android.content.Context
import android.graphics.Color
import android.text.Editable
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.core.content.ContextCompat
import com.tencent.qapmsdk.impl.instrumentation.QAPMActionInstrumentation
import com.tencent.wemeet.ktextensions.toColorOrDefault
import com.tencent.wemeet.module.calendarlogin.R
import com.tencent.wemeet.sdk.account.view.TouchConstraintLayout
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
import com.tencent.wemeet.sdk.uikit.styleable.LinkSpans
import com.tencent.wemeet.sdk.util.KeyboardHelper
import com.tencent.wemeet.uicomponent.button.WCAButton

@WemeetModule(name = "calendar_login")
class PasswordSettingView : TouchConstraintLayout, MVVMView<StatefulViewModel> {

    private var softwareProtocolLink: String = ""
    private var privateProtocolLink: String = ""
    private var area: String = ""
    private var phone: String = ""
    private var code: String = ""
    /**
     * Nullable and starts at 0, unlike the -1 default of the reset view. It keeps 0 if the intent
     * carries no extras.
     */
    private var from: Int? = 0
    private var session: String = ""

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    override val viewModelType: Int get() {
        return 5
    }

    @VMProperty(name = 1100014)
    fun onBindTextTitle(title: String) {
        findViewById<TextView>(R.id.tvTitle).text = title
    }

    @VMProperty(name = 1100013)
    fun onBindTextEnTitle(title: String) {
        findViewById<TextView>(R.id.tvTitleEn).text = title
    }

    @VMProperty(name = 140094)
    fun onBindBtnConfirmText(text: String) {
        findViewById<WCAButton>(R.id.btnConfirm).text = text
    }

    @VMProperty(name = 140103)
    fun onBindBtnConfirmInProgress(enable: Boolean) {
        findViewById<WCAButton>(R.id.btnConfirm).setLoading(enable)
    }

    @VMProperty(name = 140095)
    fun onBindBtnConfirmEnable(enable: Boolean) {
        findViewById<WCAButton>(R.id.btnConfirm).isEnabled = enable
    }

    @VMProperty(name = 140102)
    fun onBindPermissonProtocol(value: Variant.Map) {
        val ctx = activity
        var content: CharSequence = if (value.has("content")) value.getString("content") else ""
        // The first tint becomes the software-protocol link. Its start is kept because the range
        // before it is made clickable further down.
        val softwareTints = value.get("tints").asList().get(0).asMap().copy()
        val softSpan = softwareTints.getInt("start")
        content = LinkSpans.buildSpannable(
            ctx,
            content,
            softSpan,
            softwareTints.getInt("end"),
            "#${softwareTints.getString("color")}".toColorOrDefault()
        ) {
            // The URL is read from the copied map when the span is tapped, not when it is built.
            GestureUIWebViewActivity.Companion.openUrl(ctx, softwareTints.getString("url"))
        }
        val privateTints = value.get("tints").asList().get(1).asMap().copy()
        content = LinkSpans.buildSpannable(
            ctx,
            content,
            privateTints.getInt("start"),
            privateTints.getInt("end"),
            "#${privateTints.getString("color")}".toColorOrDefault()
        ) {
            GestureUIWebViewActivity.Companion.openUrl(ctx, privateTints.getString("url"))
        }
        // A first tint that starts at index 0 leaves no leading text, so no checkbox-toggling span
        // is added.
        if (softSpan > 0) {
            content = LinkSpans.buildSpannable(
                ctx,
                content,
                0,
                softSpan, ContextCompat.getColor(context, com.tencent.wemeet.sdk.util.R.color.wm_k9)
            ) {
                // performClick flips the checkbox, which fires the change listener set in
                // onFinishInflate, just like tapping the box itself.
                findViewById<AppCompatCheckBox>(R.id.checkboxSoftwareProtocol).performClick()
            }
        }
        findViewById<TextView>(R.id.tvSoftwareProtocol).text = content
        // Without LinkMovementMethod the TextView ignores taps on the clickable spans, and the
        // transparent highlight hides the tinted box drawn on a tapped span.
        findViewById<TextView>(R.id.tvSoftwareProtocol).movementMethod = LinkMovementMethod()
        findViewById<TextView>(R.id.tvSoftwareProtocol).highlightColor = Color.TRANSPARENT
    }

    @VMProperty(name = 140100)
    fun onBindSoftwareProtocolLink(link: String) {
        softwareProtocolLink = link
    }

    @VMProperty(name = 140101)
    fun onBindPrivateProtocolLink(link: String) {
        privateProtocolLink = link
    }

    @VMProperty(name = 140110)
    fun onAgreeProtocolCheckState(checked: Boolean) {
        // Setting isChecked to a different value triggers the change listener, so a value pushed
        // here also sends action 3 back to the view model. Setting the same value again sends
        // nothing.
        findViewById<AppCompatCheckBox>(R.id.checkboxSoftwareProtocol).isChecked = checked
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        activity.intent.run {
            val bundle = this?.extras
            var params: Variant.Map? = null
            if (this != null && bundle != null) {
                params = bundle.toVariant()
            }
            if (params != null) {
                area = params.getString("area")
                phone = params.getString("phone")
                code = params.getString("code")
                from = params.getInt("from")
                session = params.getString("session")
                // An empty or missing code is replaced by the auth_code extra, so either key can
                // supply the verification code.
                if (TextUtils.isEmpty(code)) {
                    code = params.getString("auth_code")
                }
            }
        }
        findViewById<HeaderView>(R.id.headerView).setDefaultAction(activity)
        findViewById<PasswordWithTipsInputView>(R.id.viewPasswordInput).addPasswordTextWatcher(
            object : SimpleTextWatcher() {
                override fun afterTextChanged(s: Editable) {
                    // Every text change sends the full password under action 2 with type 3.
                    viewModel.handle(
                        2,
                        Variant.ofMap(
                            "type" to 3,
                            "content" to s.toString()
                        )
                    )
                }

            }
        )
        // Both the checked flag and the button are ignored. Action 3 is sent with no payload on
        // every state change, whether a user or code caused it.
        findViewById<AppCompatCheckBox>(R.id.checkboxSoftwareProtocol).setOnCheckedChangeListener { _, _ ->
            viewModel.handle(3)
        }
        // The protocol row is hidden right after its listener is set, whatever the view model
        // later pushes into it.
        findViewById<RelativeLayout>(R.id.layoutSoftwareProtocolInPwdSetting).visibility = View.GONE
        findViewById<WCAButton>(R.id.btnConfirm).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                QAPMActionInstrumentation.onClickEventEnter(view, this)
                // The keyboard is hidden only when it is showing, and before the request is sent.
                if (KeyboardHelper.isShown(activity)) {
                    KeyboardHelper.hide(this@PasswordSettingView)
                }
                // Sends the fields read from the intent, the password read at click time and an
                // empty name under action 1.
                viewModel.handle(
                    1,
                    Variant.ofMap(
                        "area" to area,
                        "phone" to phone,
                        "code" to code,
                        "from" to from,
                        "session" to session,
                        "password" to findViewById<PasswordWithTipsInputView>(R.id.viewPasswordInput).password,
                        "name" to ""
                    )
                )
                QAPMActionInstrumentation.onClickEventExit()
            }
        })
    }

    override fun onViewModelAttached(vm: StatefulViewModel) {
        // Sends the current from value under action 4. It is the intent's value only if
        // onFinishInflate has already filled it in, and 0 otherwise.
        vm.handle(4, Variant.ofMap("from" to from))
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        findViewById<PasswordWithTipsInputView>(R.id.viewPasswordInput).requestFocus()
    }
}
