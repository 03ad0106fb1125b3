/*
 * Compound password field inflated from view_password_input: a text field masked by
 * PasswordMaskTransformation, a clear button, a title, a forgot-password link and an error line.
 * Callers drive it only through setters and listener hooks, each looking up its child by id on
 * every call. The clear button's default handler and the mask are installed in onFinishInflate.
 */
package com.tencent.wemeet.sdk.account.view

import android.content.Context
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.uicomponent.WCATextView
import com.tencent.wemeet.uicomponent.input.WCATextFieldView

@WemeetModule(name = "app")
class PasswordInputView @JvmOverloads constructor(context: Context, attrs: AttributeSet) :
    ConstraintLayout(context, attrs) {

    init {
        inflate(context, R.layout.view_password_input, this)
    }

    /**
     * Runs when this view is itself inflated from XML; built in code, the clear handler and mask
     * are not set here.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        findViewById<ImageView>(R.id.btnClearPassword).setOnClickListener {
            // Clears through setPassword so the cursor is reset as well.
            setPassword("")
        }
        findViewById<WCATextFieldView>(R.id.etPassword).getEditText().transformationMethod =
            PasswordMaskTransformation()
    }

    fun setPassword(password: String) {
        findViewById<WCATextFieldView>(R.id.etPassword).setText(password)
        // Moves the cursor after the last character, e.g. "abc" puts it at index 3.
        findViewById<WCATextFieldView>(R.id.etPassword).getEditText().setSelection(findViewById<WCATextFieldView>(R.id.etPassword).getEditText().text.length)
    }

    fun setPasswordHint(hint: String) {
        findViewById<WCATextFieldView>(R.id.etPassword).getEditText().setHint(hint)
    }

    fun getPassword(): String {
        return findViewById<WCATextFieldView>(R.id.etPassword).getEditText().text.toString()
    }

    fun setPasswordTitle(title: String) {
        findViewById<TextView>(R.id.tvPasswordTitle).text = title
    }

    fun setForgetText(text: String) {
        findViewById<WCATextView>(R.id.tvGuideToForgetPassword).text = text
    }

    fun setErrorText(text: String) {
        // Empty or whitespace-only text hides the line with INVISIBLE, which keeps its space so
        // the layout does not shift.
        if (!text.isBlank()) {
            findViewById<TextView>(R.id.tvErrorInfo).text = text
            findViewById<TextView>(R.id.tvErrorInfo).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.tvErrorInfo).text = ""
            findViewById<TextView>(R.id.tvErrorInfo).visibility = View.INVISIBLE
        }
    }

    fun setClearButtonVisibility(visible: Boolean) {
        findViewById<ImageView>(R.id.btnClearPassword).visibility =
            if (visible) View.VISIBLE else View.GONE
    }

    fun setForgetTextVisibility(visible: Boolean) {
        findViewById<WCATextView>(R.id.tvGuideToForgetPassword).visibility =
            if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Replaces the default handler, so the given listener must clear the field itself if that is
     * wanted.
     */
    fun setOnClearBtnClickListener(listener: OnClickListener) {
        findViewById<ImageView>(R.id.btnClearPassword).setOnClickListener(listener)
    }

    fun setOnForgetBtnClickListener(listener: OnClickListener) {
        findViewById<WCATextView>(R.id.tvGuideToForgetPassword).setOnClickListener(listener)
    }

    /**
     * Watchers are added, not replaced, so repeated calls accumulate.
     */
    fun addPasswordTextWatcher(textWatcher: TextWatcher) {
        findViewById<WCATextFieldView>(R.id.etPassword).getEditText().addTextChangedListener(textWatcher)
    }
}
