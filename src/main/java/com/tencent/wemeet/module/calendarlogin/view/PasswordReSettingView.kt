/*
 * A password-reset form that sends its input to a view model and shows the button state the view
 * model sends back. When the layout has inflated, it copies area, phone, auth_code and from out of
 * the hosting activity's intent extras into fields. It also wires the header, the confirm button
 * and a watcher that passes each password edit to the view model. The view model then pushes the
 * confirm button's title, enabled state and loading state through the VMProperty methods. Pressing
 * confirm sends the stored intent values together with the password typed at that moment, so those
 * values only carry intent data if onFinishInflate has already run.
 */
package com.tencent.wemeet.module.calendarlogin.view

import android.content.Context
import android.text.Editable
import android.util.AttributeSet
import android.view.View
import com.tencent.qapmsdk.impl.instrumentation.QAPMActionInstrumentation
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
import com.tencent.wemeet.uicomponent.button.WCAButton

@WemeetModule(name = "calendar_login")
class PasswordReSettingView : TouchConstraintLayout, MVVMView<StatefulViewModel>,
    View.OnClickListener {

    private var area: String = ""
    private var phone: String = ""
    private var authCode: String = ""
    /**
     * Stays -1, like the empty strings above, when the intent or its extras are missing.
     */
    private var from: Int = -1

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    override val viewModelType: Int get() {
        return 22
    }

    @VMProperty(name = 140143)
    fun onBindUiData(data: Variant.Map) {
        // Reads confirm_button_title from the map and replaces the button label each time the view
        // model pushes this map.
        findViewById<WCAButton>(R.id.btnConfirm).text = data.getString("confirm_button_title")
    }

    @VMProperty(name = 140142)
    fun onBindBtnConfirmEnable(enable: Boolean) {
        findViewById<WCAButton>(R.id.btnConfirm).isEnabled = enable
    }

    @VMProperty(name = 140141)
    fun onBindBtnConfirmInProgress(enable: Boolean) {
        findViewById<WCAButton>(R.id.btnConfirm).setLoading(enable)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // The intent may be null, so extras are read with a safe call, and params stays null
        // unless both the intent and its bundle exist. In that case all four fields keep their
        // defaults.
        activity.intent.run {
            val bundle = this?.extras
            var params: Variant.Map? = null
            if (this != null && bundle != null) {
                params = bundle.toVariant()
            }
            if (params != null) {
                area = params.getString("area")
                phone = params.getString("phone")
                authCode = params.getString("auth_code")
                from = params.getInt("from")
            }
        }
        findViewById<HeaderView>(R.id.headerView).setDefaultAction(activity)
        findViewById<WCAButton>(R.id.btnConfirm).setOnClickListener(this)
        findViewById<PasswordWithTipsInputView>(R.id.viewPasswordInput).addPasswordTextWatcher(
            object : SimpleTextWatcher() {
                // Sends the whole current text on every change, not just the edited part, tagged
                // with type 3 under action 5.
                override fun afterTextChanged(s: Editable) {
                    viewModel.handle(
                        5,
                        Variant.ofMap(
                            "type" to 3,
                            "content" to s.toString()
                        )
                    )
                }
            }
        )
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        findViewById<PasswordWithTipsInputView>(R.id.viewPasswordInput).requestFocus()
    }

    override fun onClick(v: View) {
        // The enter call and the exit call at the end bracket the click handling for QAPM
        // instrumentation, so any new branch must stay between them.
        QAPMActionInstrumentation.onClickEventEnter(v, this)
        when (v.id) {
            R.id.btnConfirm -> {
                // Only a click on btnConfirm sends anything. The password is read from the input
                // view at click time, and the other values come from the fields filled in
                // onFinishInflate.
                viewModel.handle(
                    1,
                    Variant.ofMap(
                        "area" to area,
                        "phone" to phone,
                        "from" to from,
                        "auth_code" to authCode,
                        "password" to findViewById<PasswordWithTipsInputView>(R.id.viewPasswordInput).password,
                    )
                )
            }
        }
        QAPMActionInstrumentation.onClickEventExit()
    }
}
