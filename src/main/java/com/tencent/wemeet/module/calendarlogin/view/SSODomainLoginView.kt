/*
 * Binds a sub-domain login screen to a StatefulViewModel. The view model fills the screen through
 * the numbered @VMProperty setters below, and each setter writes to one widget. User input goes
 * back through viewModel.handle: the launching intent's extras are sent as action 0 on attach,
 * sub-domain edits as action 1, and taps as actions 2, 4 and 6. The sub-domain text watcher is
 * registered in onFinishInflate and removed in onDetachedFromWindow. The clear button's visibility
 * is recomputed whenever text or focus changes.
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
class SSODomainLoginView @JvmOverloads constructor(context: Context,attrs:AttributeSet,defStyleAttr:Int=0):
    TouchConstraintLayout(context,attrs,defStyleAttr),View.OnClickListener,MVVMView<StatefulViewModel> {

    /**
     * Every instance reports the same constant view-model type to the MVVMView contract.
     */
    override val viewModelType: Int get() = 7

    // Forwards sub-domain edits to the view model; can be disabled while the text is set programmatically
    private val domainTextWatcher = TextWatcherDispatcher(object : SimpleTextWatcher() {
        // Sends the whole current field text, not the changed span, as action 1, then re-derives
        // the clear button from the new text.
        override fun afterTextChanged(editable: Editable) {
            viewModel.handle(
                1,
                Variant.ofString(findViewById<EditText>(R.id.etSSOSubDomain).text.toString())
            )

            // The clear button shows only when the field has focus and is non-empty. For example,
            // focused with "abc" gives VISIBLE, focused but empty gives GONE, and unfocused with
            // "abc" gives GONE.
            findViewById<ImageView>(R.id.btnClearDomain).visibility =
                if (!findViewById<EditText>(R.id.etSSOSubDomain).hasFocus() || findViewById<EditText>(
                        R.id.etSSOSubDomain
                    ).text.length <= 0
                ) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
        }
    })

    /**
     * These setters overwrite the widget with whatever value the view model pushes. None of them
     * calls back into the view model.
     */
    @VMProperty(name = 140192)
    fun onTitleChanged(title:String) {
        findViewById<TextView>(R.id.tvTitle).text = title
    }

    @VMProperty(name = 140199)
    fun onSubDomain(subDomain:String) {
        // Disabling the watcher around setText keeps a value that came from the view model from
        // being sent back to it as a user edit on action 1.
        domainTextWatcher.setEnabled(false)
        findViewById<EditText>(R.id.etSSOSubDomain).setText(subDomain)
        domainTextWatcher.setEnabled(true)

        // The watcher was off during setText, so the clear button would keep its old state unless
        // it is recomputed here.
        findViewById<ImageView>(R.id.btnClearDomain).visibility =
            if (!findViewById<EditText>(R.id.etSSOSubDomain).hasFocus() || findViewById<EditText>(
                    R.id.etSSOSubDomain
                ).text.length <= 0
            ) {
                View.GONE
            } else {
                View.VISIBLE
            }
    }

    @VMProperty(name = 140191)
    fun onDomainChanged(domain:String) {
        findViewById<TextView>(R.id.tvSSODomain).text = domain
    }

    @VMProperty(name = 140193)
    fun onLabelChanged(subTitle:String) {
        findViewById<TextView>(R.id.tvSSOLoginLabel).text = subTitle
    }

    @VMProperty(name = 140194)
    fun onHintChanged(hint:String) {
        val editText = findViewById<EditText>(R.id.etSSOSubDomain)
        editText.hint = hint
    }

    @VMProperty(name = 140195)
    fun onIKnowDomainTextChanged(str:String) {
        findViewById<TextView>(R.id.tvGuideEnterpriseDomainLogin).text = str
    }

    @VMProperty(name = 140196)
    fun onAnnotationTextChanged(str:String) {
        findViewById<TextView>(R.id.tvSSOLoginHint).text = str
    }

    @VMProperty(name = 140197)
    fun onCommitButtonTextChanged(str:String) {
        findViewById<CommonProgressButton>(R.id.btnLogin).setText(str)
    }

    @VMProperty(name = 140198)
    fun onButtonEnableChanged(enable:Boolean) {
        findViewById<CommonProgressButton>(R.id.btnLogin).isEnabled = enable
    }

    @VMProperty(name = 140202)
    fun onSSOHelpChanged(text:String) {
        findViewById<TextView>(R.id.tvSSOBuyingGuideLink).text = text
    }

    @VMProperty(name = 140203)
    fun onSSOHelpVisible(visible:Boolean) {
        findViewById<TextView>(R.id.tvSSOBuyingGuideLink).visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * The watcher and listeners are set up here rather than in the constructor because the child
     * views can only be found after inflation.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        findViewById<EditText>(R.id.etSSOSubDomain).addTextChangedListener(domainTextWatcher)
        // Uses the hasFocus argument rather than querying the field, because the reported focus
        // state is the one to trust at this point.
        findViewById<EditText>(R.id.etSSOSubDomain).onFocusChangeListener =
            View.OnFocusChangeListener { view, hasFocus ->
                findViewById<ImageView>(R.id.btnClearDomain).visibility =
                    if (!hasFocus || findViewById<EditText>(R.id.etSSOSubDomain).text.length <= 0
                    ) {
                        View.GONE
                    } else {
                        View.VISIBLE
                    }
            }

        findViewById<HeaderView>(R.id.headerView).setDefaultAction(activity)
        findViewById<ImageView>(R.id.btnClearDomain).setOnClickListener(this)
        findViewById<TextView>(R.id.tvGuideEnterpriseDomainLogin).setOnClickListener(this)
        findViewById<CommonProgressButton>(R.id.btnLogin).setOnClickListener(this)
        findViewById<TextView>(R.id.tvSSOBuyingGuideLink).setOnClickListener(this)
    }

    /**
     * Pairs with the addTextChangedListener in onFinishInflate, so a detached view stops
     * forwarding edits.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        findViewById<EditText>(R.id.etSSOSubDomain).removeTextChangedListener(domainTextWatcher)
    }

    override fun onViewModelAttached(vm: StatefulViewModel) {
        super.onViewModelAttached(vm)
        // If the intent has no extras, action 0 is never sent.
        activity.intent.extras?.toVariant()?.let {
            vm.handle(0,it)
        }
    }

    override fun onClick(v: View?) {
        // A null view or an unlisted id matches no branch, so the click is ignored.
        when (v?.id) {
            R.id.tvGuideEnterpriseDomainLogin -> {
                // The event is delivered before finish() so it reaches the view model while the
                // activity is still running.
                viewModel.handle(2)
                activity.finish()
            }

            R.id.btnClearDomain -> {
                // Because the watcher stays enabled, clearing sends an empty string as action 1
                // and hides this button, since the length becomes 0.
                findViewById<EditText>(R.id.etSSOSubDomain).setText("")
            }

            R.id.btnLogin -> {
                viewModel.handle(4)
            }

            R.id.tvSSOBuyingGuideLink -> {
                viewModel.handle(6)
            }
        }
    }
}
