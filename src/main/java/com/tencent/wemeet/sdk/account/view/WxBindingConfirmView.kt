/*
 * Shows a confirmation screen for a binding tied to a phone number and forwards the user's
 * confirmation to a view model. onFinishInflate copies area, phone, code, auth_code and
 * wechat_nickname from the activity's intent extras into fields. Because onAttachedToWindow sends
 * some of these fields with action 3, they need to be filled in first. The view model pushes the
 * title, info, tips and button state back through the annotated setters. A click on the confirm
 * button sends action 1 with the stored identifiers.
 */
package com.tencent.wemeet.sdk.account.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty
import com.tencent.wemeet.sdk.appcommon.mvvm.activity
import com.tencent.wemeet.sdk.appcommon.mvvm.viewModel
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.toVariant
import com.tencent.wemeet.sdk.base.widget.HeaderView

@WemeetModule(name = "app")
class WxBindingConfirmView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet,
) : ConstraintLayout(context, attrs), View.OnClickListener, MVVMView<StatefulViewModel> {

    /**
     * All five fields stay empty strings when the intent or its extras are null.
     */
    private var area: String = ""
    private var phone: String = ""
    private var code: String = ""
    private var authCode: String = ""
    private var wechatNickname: String = ""

    override val viewModelType: Int get() = 170

    @VMProperty(name = 420051)
    fun onBindTextTitle(title: String) {
        tvTitle.text = title
    }

    @VMProperty(name = 420055)
    fun onBindTextInfo(text: String) {
        tvInfo.text = text
    }

    @VMProperty(name = 420056)
    fun onBindTextTips(text: String) {
        tvTips.text = text
    }

    @VMProperty(name = 420052)
    fun onBindBtnConfirmText(text: String) {
        btnConfirm.setText(text)
    }

    @VMProperty(name = 420054)
    fun onBindBtnConfirmEnable(enable: Boolean) {
        btnConfirm.isEnabled = enable
    }

    @VMProperty(name = 420053)
    fun onBindBtnConfirmInProgress(enable: Boolean) {
        // Hands the in-progress flag to the button's own progress display.
        btnConfirm.setProgressEnable(enable)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        activity.intent?.extras?.toVariant()?.let {
            area = it.getString("area")
            phone = it.getString("phone")
            code = it.getString("code")
            authCode = it.getString("auth_code")
            wechatNickname = it.getString("wechat_nickname")
        }

        headerView.setDefaultAction(activity)
        // The view itself is the click listener, and onClick dispatches by view id.
        btnConfirm.setOnClickListener(this)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Sends only area, phone and the nickname here; code and auth_code are held back until
        // confirm is clicked.
        viewModel.handle(
            3,
            Variant.ofMap(
                "area" to area,
                "phone" to phone,
                "wechat_nickname" to wechatNickname
            )
        )
    }

    override fun onClick(v: View) {
        when (v.id) {
            // Only the confirm button is registered with this listener, so any other id falls
            // through with no effect.
            R.id.btnConfirm -> {
                viewModel.handle(
                    1,
                    Variant.ofMap(
                        "area" to area,
                        "phone" to phone,
                        "code" to code,
                        "auth_code" to authCode,
                    )
                )
            }
        }
    }

    private val tvTitle: TextView get() = findViewById(R.id.tvTitle)
    private val tvInfo: TextView get() = findViewById(R.id.tvInfo)
    private val tvTips: TextView get() = findViewById(R.id.tvTips)
    /**
     * Looked up again on every access, like the other getters here.
     */
    private val btnConfirm: CommonProgressButton get() = findViewById(R.id.btnConfirm)
    private val headerView: HeaderView get() = findViewById(R.id.headerView)
}
