/*
 * Hosts an email entry form that forwards user input to a StatefulViewModel and receives display
 * state back through methods annotated with VMProperty. After inflation, onFinishInflate attaches
 * a text watcher, a focus listener and click handlers. When the view model attaches, the
 * activity's intent extras are passed to it. Each edit sends the full email text to the view
 * model, and taps send numbered actions. The clear button is shown only when the field has focus
 * and holds text, and this check is repeated wherever text or focus can change.
 */
package com.tencent.wemeet.module.calendarlogin.view

import android.content.Context
import android.text.Editable
import android.util.AttributeSet
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.tencent.wemeet.module.calendarlogin.R
import com.tencent.wemeet.sdk.account.view.CommonProgressButton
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
import com.tencent.wemeet.sdk.base.widget.edittext.TextWatcherDispatcher

@WemeetModule(name = "calendar_login")
class SSOEmailLoginView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet,
    defStyleAttr: Int = 0
) : TouchConstraintLayout(context, attrs, defStyleAttr), View.OnClickListener, MVVMView<StatefulViewModel> {

    // Views looked up from the inflated layout
    private val etSSOEmail: EditText get() = findViewById(R.id.etSSOEmail)
    /**
     * Each getter runs findViewById on every access, so these are only usable once the layout has
     * been inflated.
     */
    private val btnClearSSOEmail: ImageView get() = findViewById(R.id.btnClearSSOEmail)
    private val tvGuideEnterpriseDomainLogin: TextView get() = findViewById(R.id.tvGuideEnterpriseDomainLogin)
    private val btnLogin: CommonProgressButton get() = findViewById(R.id.btnLogin)
    private val tvSSOBuyingGuideLink: TextView get() = findViewById(R.id.tvSSOBuyingGuideLink)
    private val headerView: HeaderView get() = findViewById(R.id.headerView)
    private val tvTitle: TextView get() = findViewById(R.id.tvTitle)
    private val tvSSOLoginLabel: TextView get() = findViewById(R.id.tvSSOLoginLabel)

    /**
     * The dispatcher can be switched off through setEnabled, which onDefaultEmail uses to keep
     * programmatic text out of the view model.
     */
    private val emailTextWatcher = TextWatcherDispatcher(object : SimpleTextWatcher() {
        override fun afterTextChanged(s: Editable) {
            // The whole current text is sent on every change, not the edited range, so typing "ab"
            // sends "a" and then "ab".
            viewModel.handle(
                1,
                Variant.ofString(etSSOEmail.text.toString())
            )
            btnClearSSOEmail.visibility =
                if (etSSOEmail.hasFocus() && etSSOEmail.text.isNotEmpty()) View.VISIBLE else View.GONE
        }
    })

    /**
     * Every branch yields Unit, and taps on views with any other id are ignored.
     */
    override fun onClick(view: View?) = when (view?.id) {
        R.id.tvGuideEnterpriseDomainLogin -> {
            viewModel.handle(2)
            // The view model receives the action before the activity is finished.
            activity.finish()
        }
        R.id.btnLogin -> {
            viewModel.handle(4)
        }
        R.id.tvSSOBuyingGuideLink -> {
            viewModel.handle(6)
        }
        R.id.btnClearSSOEmail -> {
            // Clearing goes through the watcher, so the view model receives an empty string and
            // the clear button is hidden.
            etSSOEmail.setText("")
        }
        else -> {
        }
    }

    override fun onViewModelAttached(vm: StatefulViewModel) {
        super.onViewModelAttached(vm)
        // Without intent extras, nothing is sent to the view model.
        activity.intent.extras?.let {
            it.toVariant()
        }?.let {
            vm.handle(0, it)
        }
    }

    override val viewModelType: Int
        get() = 8

    override fun onFinishInflate() {
        super.onFinishInflate()
        // This watcher is removed again in onDetachedFromWindow.
        etSSOEmail.addTextChangedListener(emailTextWatcher)
        // Focus changes recompute the clear button's visibility, because the watcher fires only on
        // text edits.
        etSSOEmail.setOnFocusChangeListener { _, hasFocus ->
            btnClearSSOEmail.visibility =
                if (hasFocus && etSSOEmail.text.isNotEmpty()) View.VISIBLE else View.GONE
        }

        btnClearSSOEmail.setOnClickListener(this)
        tvGuideEnterpriseDomainLogin.setOnClickListener(this)
        btnLogin.setOnClickListener(this)
        tvSSOBuyingGuideLink.setOnClickListener(this)

        // The header's default action is bound to the hosting activity.
        headerView.setDefaultAction(activity)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        etSSOEmail.removeTextChangedListener(emailTextWatcher)
    }

    @VMProperty(name = 140209)
    fun onBtnLoadingChanged(enabled: Boolean) {
        // Toggles the login button's progress display, separate from its enabled state below.
        btnLogin.setProgressEnable(enabled)
    }

    @VMProperty(name = 140210)
    fun onTitleChanged(title: String) {
        tvTitle.text = title
    }

    @VMProperty(name = 140211)
    fun onLabelChanged(subtitle: String) {
        tvSSOLoginLabel.text = subtitle
    }

    @VMProperty(name = 140212)
    fun onHintChanged(hint: String) {
        etSSOEmail.hint = hint
    }

    @VMProperty(name = 140219)
    fun onDefaultEmail(content: String) {
        emailTextWatcher.setEnabled(false)
        etSSOEmail.setText(content)
        emailTextWatcher.setEnabled(true)

        // The watcher was off during setText, so the clear button's visibility is computed here
        // instead.
        btnClearSSOEmail.visibility =
            if (etSSOEmail.hasFocus() && etSSOEmail.text.isNotEmpty()) View.VISIBLE else View.GONE
    }

    @VMProperty(name = 140213)
    fun onIKnowDomainTextChanged(text: String) {
        tvGuideEnterpriseDomainLogin.text = text
    }

    @VMProperty(name = 140217)
    fun onCommitButtonTextChanged(text: String) {
        btnLogin.setText(text)
    }

    @VMProperty(name = 140218)
    fun onButtonEnableChanged(enable: Boolean) {
        btnLogin.isEnabled = enable
    }

    @VMProperty(name = 140222)
    fun onSSOHelpText(text: String) {
        tvSSOBuyingGuideLink.text = text
    }

    @VMProperty(name = 140223)
    fun onSSOHelpVisible(visible: Boolean) {
        // Hidden uses GONE, so the link takes no layout space.
        tvSSOBuyingGuideLink.visibility = if (visible) View.VISIBLE else View.GONE
    }
}
