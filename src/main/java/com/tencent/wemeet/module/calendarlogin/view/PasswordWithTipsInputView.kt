/*
 * Wraps a password field with a clear button, a show/hide toggle and a tips label, and links them
 * to a view model. The view model pushes hint, tips, toggle state, clear-button visibility and
 * error text into the VMProperty setters. In the other direction, the view sends every text change
 * as action 1 and every toggle tap as action 2. Child views are looked up by id once and then
 * served from a lazily built map.
 */
package com.tencent.wemeet.module.calendarlogin.view

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.util.AttributeSet
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.tencent.qapmsdk.impl.instrumentation.QAPMActionInstrumentation
import com.tencent.wemeet.module.calendarlogin.R
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView
import com.tencent.wemeet.sdk.appcommon.mvvm.getViewModel
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty
import com.tencent.wemeet.sdk.base.widget.edittext.SimpleTextWatcher
import com.tencent.wemeet.sdk.uikit.toast.WmToast

/**
 * 带有提示文案的密码输入框
 */
@WemeetModule(name = "calendar_login")
class PasswordWithTipsInputView constructor(context: Context, attrs: AttributeSet) : ConstraintLayout(context, attrs), View.OnClickListener, MVVMView<StatefulViewModel> {

    init {
        // Inflates the child layout into this view, so later findViewById lookups in
        // findCachedView can find the field and buttons.
        inflate(context, R.layout.view_password_with_tips, this)

    }

    @VMProperty(140087)
    fun onBindHint(hint: String) {
        findCachedView<EditText>(R.id.etPassword).hint = hint
    }

    @VMProperty(140086)
    fun onBindTips(tips: String) {
        findCachedView<TextView>(R.id.tvSetPasswordTips).text = tips
    }

    @VMProperty(140084)
    fun onBindPasswordVisibility(visible: Boolean) {
        setPasswordVisible(visible)
    }

    @VMProperty(140081)
    fun onBindClearBtnVisibility(visible: Boolean) {
        findCachedView<ImageView>(R.id.btnClearPassword).visibility = if (visible) View.VISIBLE else View.GONE
    }

    @VMProperty(140082)
    fun onBindErrorText(text: String) {
        WmToast.makeText(context, text, 0)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Both buttons share this view as their listener, and onClick tells them apart by id.
        findCachedView<View>(R.id.btnClearPassword).setOnClickListener(this)
        findCachedView<View>(R.id.btnShowPassword).setOnClickListener(this)

        // Sends the whole current text on every edit, including the empty text left by the clear
        // button.
        findCachedView<EditText>(R.id.etPassword).addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable) {
                getViewModel().handle(1, Variant.ofString(s.toString()))
            }
        })

        // Visibility is switched only while the field has text; with empty text the clear button
        // keeps whatever visibility was last set.
        findCachedView<EditText>(R.id.etPassword).onFocusChangeListener = object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                val text = findCachedView<EditText>(R.id.etPassword).getText()
                if (text.length > 0) {
                    findCachedView<View>(R.id.btnClearPassword).visibility = if (hasFocus) View.VISIBLE else View.GONE
                }
            }
        }
    }


    override fun onClick(v: View) {
        // Enter and exit bracket the whole handler, so both calls must run on every path through
        // it.
        QAPMActionInstrumentation.onClickEventEnter(v, this)
        when (v.id) {
            R.id.btnClearPassword -> {
                findCachedView<EditText>(R.id.etPassword).setText("")
            }
            R.id.btnShowPassword -> {
                // The tap only reports action 2 to the view model; the field changes only when a
                // value is bound through onBindPasswordVisibility.
                getViewModel().handle(2)
            }
        }
        QAPMActionInstrumentation.onClickEventExit()
    }

    private fun setPasswordVisible(visible: Boolean) {
        // The selection is saved before the transformation is swapped and restored afterwards, so
        // a caret at 3 is put back at 3.
        val selectionStart = findCachedView<EditText>(R.id.etPassword).selectionStart
        val selectionEnd = findCachedView<EditText>(R.id.etPassword).selectionEnd
        if (visible) {
            findCachedView<EditText>(R.id.etPassword).transformationMethod = HideReturnsTransformationMethod.getInstance()
            findCachedView<ImageView>(R.id.btnShowPassword).setImageResource(R.drawable.calendar_password_visible)
        } else {
            findCachedView<EditText>(R.id.etPassword).transformationMethod = PasswordTransformationMethod.getInstance()
            findCachedView<ImageView>(R.id.btnShowPassword).setImageResource(R.drawable.calendar_password_invisible)
        }
        findCachedView<EditText>(R.id.etPassword).setSelection(selectionStart, selectionEnd)
    }

    /**
     * Reads straight from the field, not from any view model state.
     */
    val password: String
        get() {
            return findCachedView<EditText>(R.id.etPassword).getText().toString()
        }

    /**
     * Added watchers run alongside the one that forwards text to the view model.
     */
    fun addPasswordTextWatcher(textWatcher: TextWatcher) {
        findCachedView<EditText>(R.id.etPassword).addTextChangedListener(textWatcher)
    }

    private var viewCache: HashMap<Int, View?>? = null;
    /**
     * A null lookup result is cached, but it triggers a fresh findViewById on the next call; the
     * cast to T is unchecked.
     */
    fun <T : View?> findCachedView(id: Int): T {
        if (viewCache == null) viewCache = HashMap()
        var view = viewCache!![id]
        if (view == null) {
            view = findViewById(id)
            viewCache!![id] = view
        }
        return view as T
    }

    override val viewModelType: Int
        get() = 20


}
