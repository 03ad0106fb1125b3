/*
 * A password entry dialog built on WmDialog that inflates its own layout, masks the field at
 * first, and offers two icons to show the text in plain form or to clear it. Each edit passes
 * through an internal TextWatcher: it applies the pattern from setPasswordInputFilter when one is
 * set, shows both icons only while text is present, and then forwards the text to one outside
 * PasswordWatcher. The positive and negative button wrappers and dismiss all hide the icons.
 * Dismiss also empties the field with the internal watcher detached, so the outside watcher is not
 * told about that reset, and then hides the keyboard.
 */
package com.tencent.wemeet.sdk.meeting.premeeting.join.view

import android.content.Context
import android.content.DialogInterface
import android.text.Editable
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.tencent.wemeet.ktextensions.setEnablePasswordLetter
import com.tencent.wemeet.ktextensions.setMeetingPasswordInputFilter
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.uikit.dialog.WmDialog
import com.tencent.wemeet.sdk.util.KeyboardUtils
import com.tencent.wemeet.sdk.util.logging.Logger

class JoinPwdInputDialog(
    context: Context
) : WmDialog(context) {

    /**
     * Only one outside watcher is held, so a later addTextChangedListener call replaces the
     * earlier one instead of adding to it.
     */
    private var outSideWatcher: PasswordWatcher? = null
    /**
     * Plain-text toggle state, which starts masked; it is flipped by the show icon and also passed
     * on to setEnablePasswordLetter.
     */
    private var showPassword = false
    private val view = View.inflate(context, R.layout.layout_password_input_dialog, null)
    /**
     * An empty pattern means afterTextChanged applies no filter.
     */
    private var inputPattern = ""

    private val textWatcher = object : TextWatcher {
        override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {
            // no-op
        }

        override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {
            // no-op
        }

        // The filter is set again on every edit, so a pattern given through setPasswordInputFilter
        // takes effect at the next change. When a pattern is set, contentText is read again from
        // the field after the filter is applied, so the icons and the outside watcher see the
        // field's current text. For example, with no pattern, typing "1" makes both icons visible
        // and passes "1" on, and deleting back to "" hides both icons.
        override fun afterTextChanged(editable: Editable?) {
            var contentText = editable
            findViewById<EditText>(R.id.etPassword)?.let {
                if (inputPattern.isNotEmpty()) {
                    it.setMeetingPasswordInputFilter(inputPattern)
                    contentText = it.editableText
                }
            }
            findViewById<ImageView>(R.id.btnClearPassword).visibility =
                if (contentText?.isNotEmpty() == true) View.VISIBLE else View.GONE
            findViewById<ImageView>(R.id.btnShowPassword).visibility =
                if (contentText?.isNotEmpty() == true) View.VISIBLE else View.GONE

            outSideWatcher?.afterTextChanged(contentText)
        }
    }

    init {
        // Keep the soft keyboard shown while the dialog is visible
        window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)

        setContentView(view)
        // Each tap flips the stored state, then rebuilds the transformation and the icon to match
        // it.
        findViewById<ImageView>(R.id.btnShowPassword).setOnClickListener {
            // 密码明文显示
            showPassword = !showPassword
            setPasswordVisible(showPassword)
        }
        // Masked at the start so the field agrees with showPassword being false.
        findViewById<EditText>(R.id.etPassword).transformationMethod =
            PasswordTransformationMethod.getInstance()
        findViewById<EditText>(R.id.etPassword).addTextChangedListener(textWatcher)
        // The clear icon follows focus only while the field holds text; an empty field leaves the
        // icon's visibility unchanged.
        findViewById<EditText>(R.id.etPassword).onFocusChangeListener =
            View.OnFocusChangeListener { _, hasFocus ->
                val length = findViewById<EditText>(R.id.etPassword).text.length
                if (length > 0) {
                    findViewById<ImageView>(R.id.btnClearPassword).visibility =
                        if (hasFocus) View.VISIBLE else View.GONE
                }

            }
        findViewById<ImageView>(R.id.btnClearPassword).setOnClickListener {
            // This runs with the internal watcher attached, so unlike dismiss, the outside watcher
            // is told the field is now empty.
            findViewById<EditText>(R.id.etPassword).setText("")
            clearRightIcon()
        }
    }

    private fun resetEditPasswordText() {
        // The watcher is detached while clearing so the reset does not notify the outside watcher,
        // and the icons are hidden directly. It is re-attached so later typing is still watched.
        findViewById<EditText>(R.id.etPassword).removeTextChangedListener(textWatcher)
        findViewById<EditText>(R.id.etPassword).setText("")
        clearRightIcon()
        findViewById<EditText>(R.id.etPassword).addTextChangedListener(textWatcher)
    }

    override fun setTitle(title: CharSequence?) {
        findViewById<TextView>(R.id.tv_title).text = title
        // A null title sets empty text but leaves the title's visibility as it was.
        if (title != null) {
            findViewById<TextView>(R.id.tv_title).visibility =
                if (title.isNotEmpty()) View.VISIBLE else View.GONE
        }
    }

    fun getPassword(): String {
        return findViewById<EditText>(R.id.etPassword).text.toString()
    }

    fun inputEditText(): EditText = findViewById(R.id.etPassword)

    fun passwordRequestFocus(): Boolean {
        return findViewById<EditText>(R.id.etPassword).requestFocus()
    }

    fun addTextChangedListener(watcher: PasswordWatcher) {
        outSideWatcher = watcher
    }

    override fun positiveBtn(text: String, dismiss: Boolean, b: ((DialogInterface, Int) -> Unit)?): WmDialog {
        // The caller's callback, if any, runs first and the icons are hidden after it; the wrapper
        // is always passed, so the icons are hidden even when b is null.
        return super.positiveBtn(text, dismiss) { dialogInterface, i ->
            b?.invoke(dialogInterface, i)
            clearRightIcon()
        }
    }

    override fun negativeBtn(text: String, dismiss: Boolean, b: ((DialogInterface, Int) -> Unit)?): WmDialog {
        // Same order as the positive button: the caller's callback first, then the icons are
        // hidden.
        return super.negativeBtn(text, dismiss) { dialogInterface, i ->
            b?.invoke(dialogInterface, i)
            clearRightIcon()
        }
    }

    private fun setPasswordVisible(visible: Boolean) {
        // The selection is saved before the transformation is swapped and restored afterwards, so
        // the cursor stays where it was when switching modes.
        val selectionStart = findViewById<EditText>(R.id.etPassword).selectionStart
        val selectionEnd = findViewById<EditText>(R.id.etPassword).selectionEnd
        if (visible) {
            findViewById<EditText>(R.id.etPassword).transformationMethod =
                HideReturnsTransformationMethod.getInstance()
            findViewById<ImageView>(R.id.btnShowPassword).setImageResource(R.drawable.input_icon_clear_code_normal)
        } else {
            findViewById<EditText>(R.id.etPassword).transformationMethod =
                PasswordTransformationMethod.getInstance()
            findViewById<ImageView>(R.id.btnShowPassword).setImageResource(R.drawable.input_icon_code_normal)
        }
        findViewById<EditText>(R.id.etPassword).setSelection(selectionStart,selectionEnd)
    }

    private fun clearRightIcon() {
        findViewById<ImageView>(R.id.btnShowPassword).visibility = View.GONE
        findViewById<ImageView>(R.id.btnClearPassword).visibility = View.GONE
    }

    fun setPassword(string: String) {
        findViewById<EditText>(R.id.etPassword).setText(string)
        // Puts the cursor at the end of the new text; for example, "1234" places it at 4. The
        // setText call before it goes through the watcher and notifies the outside one.
        findViewById<EditText>(R.id.etPassword).setSelection(string.length)
    }

    fun setHint(string: String) {
        findViewById<EditText>(R.id.etPassword).hint = string
    }

    fun setErrorHint(string: String) {
        findViewById<TextView>(R.id.tvErrorHint).text = string
    }

    fun setErrorHintVisibility(visible: Boolean) {
        findViewById<TextView>(R.id.tvErrorHint).visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun negativeBtnEnable(enable: Boolean) {
        findViewById<TextView>(R.id.btn_negative).isEnabled = enable
    }

    fun positiveBtnEnable(enable: Boolean) {
        findViewById<TextView>(R.id.btn_positive).isEnabled = enable
    }

    fun setLoading(visible: Boolean){
        findViewById<ProgressBar>(R.id.pbLoading).visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setSupportLetter(enableLetter: Boolean) {
        findViewById<EditText>(R.id.etPassword)?.let {
            Logger.log(6, "Log", "enableLetter = $enableLetter", null, "JoinPwdInputDialog.kt", "setSupportLetter", 160)
            // The current plain-text state is passed along with the letter flag.
            it.setEnablePasswordLetter(enableLetter, showPassword)
        }
    }

    fun setPasswordInputFilter(pattern: String) {
        inputPattern = pattern
    }

    interface PasswordWatcher {
        /**
         * Receives the field text after the internal watcher has filtered it and updated the
         * icons.
         */
        fun afterTextChanged(edit: Editable?)
    }

    override fun dismiss() {
        // The field is reset after the dismissal, and the keyboard is hidden last.
        super.dismiss()
        this.resetEditPasswordText()

        KeyboardUtils.hideKeyboard(findViewById<EditText>(R.id.etPassword))
    }
}
