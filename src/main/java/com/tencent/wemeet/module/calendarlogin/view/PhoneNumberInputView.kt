package com.tencent.wemeet.module.calendarlogin.view

import android.content.Context
import android.graphics.Rect
import android.text.TextWatcher
import android.util.AttributeSet
import android.widget.EditText
import androidx.constraintlayout.widget.ConstraintLayout
import com.tencent.wemeet.module.calendarlogin.R
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

/**
 * The phone number field of the login and register screens: an area code ("86" unless set) and
 * the number. The screens read both when they send a request and watch them through the add*
 * methods; checking the number is the view model's part.
 */
@WemeetModule(name = "calendar_login")
class PhoneNumberInputView(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs) {

    init {
        inflate(context, R.layout.view_phone_number_input, this)
    }

    private val areaCodeInput: EditText
        get() = findViewById(R.id.etAreaCode)

    private val phoneNumberInput: EditText
        get() = findViewById(R.id.etPhoneNumber)

    var areaCode: String
        get() = areaCodeInput.text.toString()
        set(value) {
            areaCodeInput.setText(value)
        }

    var phoneNumber: String
        get() = phoneNumberInput.text.toString()
        set(value) {
            phoneNumberInput.setText(value)
            // The caret goes to the end, so typing continues after a restored number.
            phoneNumberInput.setSelection(phoneNumberInput.text.length)
        }

    fun addPhoneNumberTextWatcher(textWatcher: TextWatcher) {
        phoneNumberInput.addTextChangedListener(textWatcher)
    }

    fun addAreaCodeTextWatcher(textWatcher: TextWatcher) {
        areaCodeInput.addTextChangedListener(textWatcher)
    }

    /**
     * Focusing the view focuses the number field.
     */
    override fun requestFocus(direction: Int, previouslyFocusedRect: Rect?): Boolean {
        return phoneNumberInput.requestFocus()
    }
}
