/*
 * Shows a password entry dialog that keeps the soft keyboard up and enables its confirm button
 * only while the field holds text. On confirm it closes and passes the entered password to
 * onPasswordConfirm. A TextWatcher mirrors the field into mPasswordText, and every dismissal path
 * hides the keyboard and clears the field.
 */
package com.tencent.wemeet.module.calendarevent.view.widget

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView
import com.tencent.wemeet.module.calendarevent.R
import com.tencent.wemeet.sdk.uikit.dialog.WmDialog
import com.tencent.wemeet.sdk.util.KeyboardHelper

class PasswordInputDialog(context: Context) : WmDialog(context) {

    private var mPasswordText: String
    var onPasswordConfirm: ((password: String) -> Unit)? = null

    init {
        setupView()
        mPasswordText = ""
    }

    /**
     * Looks up the views on each call; they exist from construction on, because setupView runs in
     * init.
     */
    fun setDialogTexts(hint: String, confirmText: String, cancelText: String) {
        val mEditLocationPwd = findViewById<EditText>(R.id.etPassword)
        mEditLocationPwd.hint = hint
        val mConfirmTv = findViewById<TextView>(R.id.btnPwdConfirm)
        mConfirmTv.text = confirmText
        val mCancelTv = findViewById<TextView>(R.id.btnPwdCancel)
        mCancelTv.text = cancelText
    }

    private fun setupView() {
        window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
        setContentView(View.inflate(context, R.layout.password_input_content_view, null))
        KeyboardHelper.showKeyboard(findViewById<EditText>(R.id.etPassword))
        findViewById<EditText>(R.id.etPassword).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                if (s.isNullOrEmpty()) {
                    mPasswordText = ""
                    findViewById<TextView>(R.id.btnPwdConfirm).isClickable = "".isNotEmpty()
                } else {
                    mPasswordText = s.toString()
                    findViewById<TextView>(R.id.btnPwdConfirm).isClickable = mPasswordText.isNotEmpty()
                }
            }
        })
        findViewById<TextView>(R.id.btnPwdCancel).setOnClickListener {
            dismissPasswordDialog()
        }
        findViewById<TextView>(R.id.btnPwdConfirm).setOnClickListener {
            // The password is read before dismissing, because clearing the field fires
            // afterTextChanged, which resets mPasswordText to empty.
            val password = mPasswordText
            dismissPasswordDialog()
            onPasswordConfirm?.invoke(password)
        }
        // Must follow setOnClickListener, which makes the view clickable again; the watcher
        // enables it once text is typed.
        findViewById<TextView>(R.id.btnPwdConfirm).isClickable = false
    }

    private fun dismissPasswordDialog() {
        KeyboardHelper.hideKeyboard(findViewById<EditText>(R.id.etPassword))
        findViewById<EditText>(R.id.etPassword).setText("")
        super.dismiss()
    }

    override fun dismiss() {
        // Sends every dismiss through the helper so the keyboard is hidden and the field cleared;
        // the helper calls super.dismiss, which avoids recursion.
        dismissPasswordDialog()
    }
}
