package com.tencent.wemeet.sdk.base.widget.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.InputFilter
import android.text.InputType
import android.text.Spanned
import android.text.TextWatcher
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView
import com.tencent.wemeet.sdk.R

/**
 * Asks for what joining a meeting still needs: the nickname, the meeting password, or both (the
 * input type), with the camera, microphone and speaker switches to join with, and for visitors a
 * link to log in first.
 */
class InMeetingInputParamsDialog(context: Context) : Dialog(context) {

    companion object {
        /** Input types: the nickname or the password; any other type asks for both. */
        const val TYPE_NICKNAME = 1
        const val TYPE_PASSWORD = 2
    }

    private val view: View = View.inflate(context, R.layout.dialog_inmeeting_input_params, null)
    private val titleView: TextView = view.findViewById(R.id.inputParamsTitle)
    private val nicknameInput: EditText = view.findViewById(R.id.inputParamsNickname)
    private val passwordInput: EditText = view.findViewById(R.id.inputParamsPassword)
    private val visitorLogin: TextView = view.findViewById(R.id.inputParamsVisitorLogin)
    private val switchesLayout: View = view.findViewById(R.id.inputParamsSwitches)
    private val switchesTitle: TextView = view.findViewById(R.id.inputParamsSwitchesTitle)
    private val cameraSwitch: CompoundButton = view.findViewById(R.id.inputParamsCameraSwitch)
    private val micSwitch: CompoundButton = view.findViewById(R.id.inputParamsMicSwitch)
    private val speakerSwitch: CompoundButton = view.findViewById(R.id.inputParamsSpeakerSwitch)
    private val positiveButton: Button = view.findViewById(R.id.inputParamsPositive)
    private val negativeButton: Button = view.findViewById(R.id.inputParamsNegative)

    private var passwordPattern: Regex? = null
    private var supportLetter = true

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        setContentView(view)
        setCanceledOnTouchOutside(false)
        // Only the characters the password rule allows are typed into the password field.
        passwordInput.filters = arrayOf(InputFilter { source, start, end, _: Spanned, _, _ ->
            val typed = source.subSequence(start, end)
            val kept = typed.filter { c ->
                (supportLetter || !c.isLetter()) && (passwordPattern?.matches(c.toString()) ?: true)
            }
            if (kept.length == typed.length) null else kept
        })
    }

    val nickname: String? get() = nicknameInput.text?.toString()
    val password: String? get() = passwordInput.text?.toString()
    val cameraSwithChecked: Boolean get() = cameraSwitch.isChecked
    val micSwithChecked: Boolean get() = micSwitch.isChecked
    val speakerSwithChecked: Boolean get() = speakerSwitch.isChecked

    fun setTitle(title: String) {
        titleView.text = title
    }

    fun setNickname(nickname: String) {
        nicknameInput.setText(nickname)
        nicknameInput.setSelection(nicknameInput.text.length)
    }

    /** Shows the nickname field, the password field or both. */
    fun setInputParamsType(type: Int) {
        nicknameInput.visibility = if (type != TYPE_PASSWORD) View.VISIBLE else View.GONE
        passwordInput.visibility = if (type != TYPE_NICKNAME) View.VISIBLE else View.GONE
    }

    fun addNicknameWatcher(watcher: TextWatcher) = nicknameInput.addTextChangedListener(watcher)

    fun addPasswordWatcher(watcher: TextWatcher) = passwordInput.addTextChangedListener(watcher)

    /** A regular expression each typed password character must match; null allows any. */
    fun setPasswordInputFilter(regex: String?) {
        passwordPattern = regex?.takeIf { it.isNotEmpty() }?.let { pattern ->
            // The rule is given for the whole password, e.g. "[0-9]{4,6}"; one character is checked
            // against its character class.
            runCatching { Regex(pattern.substringBefore('{').removeSuffix("+").removeSuffix("*")) }.getOrNull()
        }
    }

    /** Whether the password may contain letters; without, the keyboard is numeric. */
    fun setSupportLetter(support: Boolean) {
        supportLetter = support
        passwordInput.inputType = if (support) {
            InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        } else {
            InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD
        }
    }

    /** The visitor's "log in" link; no listener hides it. */
    fun setVisitorLogin(desc: String, listener: View.OnClickListener?) {
        visitorLogin.text = desc
        visitorLogin.visibility = if (listener != null) View.VISIBLE else View.GONE
        visitorLogin.setOnClickListener(listener)
    }

    fun setAllSwitchVisible(visible: Boolean) {
        switchesLayout.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setJoinMeetingParamsTitle(title: String) {
        switchesTitle.text = title
    }

    fun setCameraSwitch(checked: Boolean) {
        cameraSwitch.isChecked = checked
    }

    fun setMicSwitch(checked: Boolean) {
        micSwitch.isChecked = checked
    }

    fun setSpeakerSwitch(checked: Boolean) {
        speakerSwitch.isChecked = checked
    }

    fun setCameraTitle(title: String) {
        cameraSwitch.text = title
    }

    fun setMicTitle(title: String) {
        micSwitch.text = title
    }

    fun setSpeakerTitle(title: String) {
        speakerSwitch.text = title
    }

    fun setPositiveButton(textId: Int, listener: View.OnClickListener) {
        positiveButton.setText(textId)
        positiveButton.setOnClickListener(listener)
    }

    fun setNegativeButton(textId: Int, listener: View.OnClickListener) {
        negativeButton.setText(textId)
        negativeButton.setOnClickListener(listener)
    }

    fun enablePositiveButton(enable: Boolean) {
        positiveButton.isEnabled = enable
    }
}
