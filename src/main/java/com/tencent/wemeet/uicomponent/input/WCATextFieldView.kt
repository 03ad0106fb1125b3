/*
 * Builds a styled text input from an inflated layout: one edit field plus an optional leading
 * icon, a title beside or above the input, a clear button, a password-visibility button and a
 * character counter. The constructor reads styled attributes into private fields, pushes them into
 * the child views and then wires listeners. After that, every edit flows through a single
 * TextWatcher that refreshes the clear button, counter and font weight before calling the external
 * listener. Child views are looked up by id on each use rather than cached, and children declared
 * inside this view in XML are moved into the action container once inflation finishes.
 */
package com.tencent.wemeet.uicomponent.input

import android.content.Context
import android.content.res.ColorStateList
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.tencent.wemeet.ktextensions.setSelectionEnd
import com.tencent.wemeet.sdk.util.DensityUtil
import com.tencent.wemeet.uicomponent.IconView
import com.tencent.wemeet.uicomponent.R
import com.tencent.wemeet.uicomponent.RoundCornerConstraintLayout
import com.tencent.wemeet.uicomponent.WCAEdittextView
import com.tencent.wemeet.uicomponent.WCATextView
import com.tencent.wemeet.uicomponent.button.WCAButton
import com.tencent.wemeet.uicomponent.setFontWeight

class WCATextFieldView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = R.style.WCAUIKit_TextField_Normal,
) : RoundCornerConstraintLayout(context, attrs, defStyleAttr, defStyleRes) {

    // 原生部分
    private var inputType: Int = InputType.TYPE_TEXT_VARIATION_NORMAL
    private var textColor: ColorStateList? = null
    private var fontWeight: Int = 0
    private var hintFontWeight = 0
    private var hintTextColor: ColorStateList? = null
    /**
     * Pixel size from getDimension; it is always applied with COMPLEX_UNIT_PX so it is not scaled
     * a second time.
     */
    private var textSize: Float = 0f
    /**
     * maxLines, maxLength and lines use -1 or 0 to mean unset, because each is pushed to the edit
     * field only when it is greater than zero.
     */
    private var maxLines = 0
    private var maxLength = 0
    private var lines = 0
    private var imeOptions = 0

    // 清空按钮
    private var clearEnable: Boolean = false

    /**
     * When the attribute is absent, this defaults to whether inputType is a password type, so
     * inputType must already be read.
     */
    private var pwdToggleEnable: Boolean = false

    // 计数器
    private var counterEnable: Boolean = false

    // 图标部分
    private var iconName: Int = 0
    /**
     * Tints the leading icon; when non-null, it also tints the clear and password buttons.
     */
    private var iconColor: ColorStateList? = null

    // 标题部分
    private var title: CharSequence? = null
    /**
     * Fraction of the parent width given to the side title; 0 leaves the width the layout already
     * defines.
     */
    private var titleWidthPercent: Float = 0f
    private var titleTextColor: ColorStateList? = null
    private var titleTextSize: Float = 0f
    private var titleFontWeight: Int = 0
    /**
     * Chooses which of the two title views shows the title: textTitle2 when true, textTitle when
     * false.
     */
    private var titleAboveInput: Boolean = false

    // Hint
    private var hintText: CharSequence? = null

    /**
     * The hint of the input; setting it is setHint.
     */
    var hint: CharSequence?
        @JvmName("getHintProperty") get() = hintText
        /**
         * JvmName keeps this property's accessors from clashing on the JVM with the
         * setHint(CharSequence?) function below.
         */
        @JvmName("setHintProperty") set(value) = setHint(value)

    // External API
    // 文本变化监听
    private var textChangeListener: ((String) -> Unit)? = null

    /**
     * Order matters here: the layout must be inflated before any findViewById, and attributes must
     * be read before the helper calls that push them into the children.
     */
    init {
        inflate(context, R.layout.wca_text_field_view, this)
        context.obtainStyledAttributes(attrs, R.styleable.WCATextFieldView, defStyleAttr, defStyleRes).also {
            // 原生属性
            inputType = it.getInt(R.styleable.WCATextFieldView_android_inputType, InputType.TYPE_CLASS_TEXT)
            textColor = it.getColorStateList(R.styleable.WCATextFieldView_android_textColor)
            fontWeight = it.getInt(R.styleable.WCATextFieldView_fontWeight, 400)
            // Falls back to the text weight read on the line above, so an unstyled hint matches
            // the typed text.
            hintFontWeight = it.getInt(R.styleable.WCATextFieldView_hintFontWeight, fontWeight)
            hintTextColor = it.getColorStateList(R.styleable.WCATextFieldView_android_textColorHint)
            textSize = it.getDimension(R.styleable.WCATextFieldView_android_textSize, DensityUtil.toPx(16F, context))
            // -1 and 0 defaults mean leave the edit field's own setting alone (see the
            // greater-than-zero checks in initPaints).
            maxLines = it.getInt(R.styleable.WCATextFieldView_android_maxLines, -1)
            maxLength = it.getInt(R.styleable.WCATextFieldView_android_maxLength, -1)
            lines = it.getInt(R.styleable.WCATextFieldView_android_lines, 0)
            imeOptions = it.getInt(R.styleable.WCATextFieldView_android_imeOptions, EditorInfo.IME_ACTION_DONE)

            // 清空按钮
            clearEnable = it.getBoolean(R.styleable.WCATextFieldView_clearEnable, true)

            // 密码可见性
            pwdToggleEnable = it.getBoolean(R.styleable.WCATextFieldView_pwdToggleEnable, isPasswordInputType())

            // 计数器
            counterEnable = it.getBoolean(R.styleable.WCATextFieldView_counterEnable, false)

            // 图标
            iconName = it.getInt(R.styleable.WCATextFieldView_icon_name, -1)
            iconColor = it.getColorStateList(R.styleable.WCATextFieldView_iconColor)

            // 标题
            title = it.getText(R.styleable.WCATextFieldView_title)
            titleWidthPercent = it.getFloat(R.styleable.WCATextFieldView_titleWidthPercent, 0f)
            titleTextColor = it.getColorStateList(R.styleable.WCATextFieldView_titleTextColor)
            titleTextSize = it.getDimension(R.styleable.WCATextFieldView_titleTextSize, DensityUtil.toPx(16F, context))
            titleFontWeight = it.getInt(R.styleable.WCATextFieldView_titleFontWeight, 400)
            titleAboveInput = it.getBoolean(R.styleable.WCATextFieldView_titleAboveInput, false)

            // Hint
            hintText = it.getText(R.styleable.WCATextFieldView_android_hint)
        }.recycle()

        // initPaints also calls setMaxLength, which stores maxLength again before updateCounter
        // renders it as "0/<maxLength>".
        initPaints()
        updatePath()
        hasAnyRadius()
        updateBorderPaint()
        updateCounter()
        // Listeners are bound before setIcon, setTitle and setHint, none of which change the text,
        // so the watcher does not fire during construction.
        bindListeners()
        setIcon(iconName)
        setTitle(title)
        setHint(hintText)
    }

    /**
     * XML children of this view are appended after the inflated layout, so every child after
     * actionContainer came from the XML and is moved into it.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        // 遍历actionContainer之后的子View，将在xml中写在本View内的子View移动到actionContainer下
        val views = mutableListOf<View>()
        // Indices are collected first because removing children inside this loop would shift the
        // later indices.
        for (i in indexOfChild(findViewById(R.id.actionContainer)) + 1 until childCount) {
            views.add(getChildAt(i))
        }

        // 循环添加到actionContainer下
        for (view in views) {
            // A view must be detached from its current parent before addView, or the framework
            // throws.
            removeView(view)
            findViewById<LinearLayout>(R.id.actionContainer).addView(view, view.layoutParams)
        }
    }

    /**
     * Applies the stored input attributes to the edit field; guideline gets the same text size so
     * the two stay in step.
     */
    private fun initPaints() {
        findViewById<WCAEdittextView>(R.id.editText).inputType = inputType
        findViewById<WCAEdittextView>(R.id.editText).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
        findViewById<WCAEdittextView>(R.id.editText).setTextColor(textColor)
        findViewById<WCAEdittextView>(R.id.editText).setHintTextColor(hintTextColor)
        findViewById<WCATextView>(R.id.guideline).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
        findViewById<WCAEdittextView>(R.id.editText).imeOptions = imeOptions
        if (maxLines > 0) findViewById<WCAEdittextView>(R.id.editText).maxLines = maxLines
        if (lines > 0) findViewById<WCAEdittextView>(R.id.editText).setLines(lines)
        setMaxLength(maxLength)
        updateFontWeight()
    }

    /**
     * Styles both title views the same way; only textTitle gets the width-percent constraint.
     */
    private fun updatePath() {
        findViewById<WCATextView>(R.id.textTitle).layoutParams.apply {
            // The cast throws if textTitle's layout params are not ConstraintLayout params.
            this as ConstraintLayout.LayoutParams
            if (titleWidthPercent > 0) {
                constrainedWidth = true
                matchConstraintPercentWidth = titleWidthPercent
            }
        }
        findViewById<WCATextView>(R.id.textTitle).setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize)
        findViewById<WCATextView>(R.id.textTitle).setTextColor(titleTextColor)
        findViewById<WCATextView>(R.id.textTitle2).setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize)
        findViewById<WCATextView>(R.id.textTitle2).setTextColor(titleTextColor)
        findViewById<WCATextView>(R.id.textTitle).setFontWeight(titleFontWeight)
        findViewById<WCATextView>(R.id.textTitle2).setFontWeight(titleFontWeight)
    }

    /**
     * Only shows or hides the password-visibility button based on pwdToggleEnable.
     */
    private fun hasAnyRadius() {
        // 密码状态按钮
        findViewById<WCAButton>(R.id.btnPwdVisible).visibility = if (pwdToggleEnable) View.VISIBLE else View.GONE
    }

    /**
     * Copies iconColor to the icon and the two buttons; a null color leaves the buttons' colors
     * unchanged.
     */
    private fun updateBorderPaint() {
        // 图标调色
        findViewById<IconView>(R.id.iconView).imageTintList = iconColor
        // 清空按钮和密码按钮的图标颜色也同步
        iconColor?.let { findViewById<WCAButton>(R.id.btnClear).setIconColor(it) }
        iconColor?.let { findViewById<WCAButton>(R.id.btnPwdVisible).setIconColor(it) }
    }

    /**
     * Initial counter text; e.g. with maxLength 20 it reads "0/20", and the watcher later rewrites
     * it.
     */
    private fun updateCounter() {
        findViewById<TextView>(R.id.counter).visibility = if (counterEnable) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.counter).text = "0/$maxLength"
    }

    /**
     * Masking keeps only the class and variation bits and drops flags. For example, textPassword
     * with no-suggestions is 0x81 | 0x80000; masking gives 0x81, which matches TEXT|PASSWORD. The
     * plain default TYPE_CLASS_TEXT (1) matches none of the four cases.
     */
    private fun isPasswordInputType(): Boolean {
        val type = inputType and (InputType.TYPE_MASK_CLASS or InputType.TYPE_MASK_VARIATION)
        return type == (InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD) ||
        type == (InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) ||
        type == (InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD) ||
        type == (InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD)
    }

    // 绑定监听器
    private fun bindListeners() {
        // Sets the clear button's first visibility, since the text is empty and no change event
        // has fired yet.
        refreshClearButton()
        // 清空按钮点击
        findViewById<WCAButton>(R.id.btnClear).setOnClickListener { findViewById<WCAEdittextView>(R.id.editText).setText("") }
        // 文本变化监听
        findViewById<WCAEdittextView>(R.id.editText).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // Runs after every change, including the clear button's setText("") and external
            // setText. For example, typing "abc" with maxLength 20 shows "3/20" and passes "abc"
            // to the listener.
            override fun afterTextChanged(s: Editable?) {
                refreshClearButton()
                val text = s.toString()
                // 更新计数器显示
                findViewById<TextView>(R.id.counter).text = "${text.length}/$maxLength"
                // 更新字重（根据是否为空）
                updateFontWeight()
                // 回调
                textChangeListener?.invoke(text)
            }
        })
        // 密码可见性按钮点击
        findViewById<WCAButton>(R.id.btnPwdVisible).setOnClickListener {
            // Hidden means the edit field holds the shared PasswordTransformationMethod instance;
            // any other method counts as visible, so the first tap from a non-password state
            // switches to masked.
            val isPasswordHidden = findViewById<WCAEdittextView>(R.id.editText).transformationMethod == PasswordTransformationMethod.getInstance()
            if (isPasswordHidden) {
                // 切换为明文显示
                findViewById<WCAEdittextView>(R.id.editText).transformationMethod = HideReturnsTransformationMethod.getInstance()
                findViewById<WCAButton>(R.id.btnPwdVisible).setIcon(235)
            } else {
                // 切换为密码显示
                findViewById<WCAEdittextView>(R.id.editText).transformationMethod = PasswordTransformationMethod.getInstance()
                findViewById<WCAButton>(R.id.btnPwdVisible).setIcon(280)
            }
            // 将光标移到末尾
            findViewById<WCAEdittextView>(R.id.editText).setSelectionEnd()
        }
    }

    /**
     * Hidden when the feature is off or the field is empty, so the button shows only when there is
     * text to clear.
     */
    private fun refreshClearButton() {
        findViewById<WCAButton>(R.id.btnClear).visibility = if (!clearEnable || findViewById<WCAEdittextView>(R.id.editText).text.toString().isEmpty()) View.GONE else View.VISIBLE
    }

    /**
     * Uses the hint weight while the field is empty, so the hint is drawn at hintFontWeight and
     * typed text at fontWeight; guideline follows the same choice.
     */
    private fun updateFontWeight() {
        if (findViewById<WCAEdittextView>(R.id.editText).text.toString().isNotEmpty()) {
            findViewById<WCAEdittextView>(R.id.editText).setFontWeight(fontWeight)
            findViewById<WCATextView>(R.id.guideline).setFontWeight(fontWeight)
        } else {
            findViewById<WCAEdittextView>(R.id.editText).setFontWeight(hintFontWeight)
            findViewById<WCATextView>(R.id.guideline).setFontWeight(hintFontWeight)
        }
    }

    // External API
    fun setIcon(iconName: Int) {
        this.iconName = iconName
        // -1 is the "no icon" value from the attribute default; any other code is passed to
        // IconView and shown.
        if (iconName != -1) {
            findViewById<IconView>(R.id.iconView).visibility = View.VISIBLE
            findViewById<IconView>(R.id.iconView).setIcon(iconName)
        } else {
            findViewById<IconView>(R.id.iconView).visibility = View.GONE
        }
    }

    fun setTitle(title: CharSequence?) {
        this.title = title
        findViewById<WCATextView>(R.id.textTitle).text = title
        findViewById<WCATextView>(R.id.textTitle2).text = title
        // At most one title view is visible: the side one when titleAboveInput is false, the top
        // one when it is true, and neither when the title is null or empty.
        findViewById<WCATextView>(R.id.textTitle).visibility = if (titleAboveInput || title.isNullOrEmpty()) View.GONE else View.VISIBLE
        findViewById<WCATextView>(R.id.textTitle2).visibility = if (!titleAboveInput || title.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    /**
     * Only sets the hint text; the hint's weight comes from updateFontWeight while the field is
     * empty.
     */
    fun setHint(hint: CharSequence?) {
        this.hintText = hint
        findViewById<WCAEdittextView>(R.id.editText).hint = hint
    }

    /**
     * Only changes visibility; the watcher keeps updating the counter text whether it is shown or
     * not.
     */
    fun setCounterEnable(enable: Boolean) {
        this.counterEnable = enable
        findViewById<TextView>(R.id.counter).visibility = if (counterEnable) View.VISIBLE else View.INVISIBLE
    }

    /**
     * Fires the TextWatcher, so the counter, clear button, font weight and external listener all
     * update.
     */
    fun setText(charSequence: CharSequence?) {
        findViewById<WCAEdittextView>(R.id.editText).setText(charSequence)
    }

    /**
     * Replaces the whole filters array with one LengthFilter; for values of 0 or less the filters
     * are left as they are. The counter shows the new limit only after the next text change.
     */
    fun setMaxLength(maxLength: Int) {
        this.maxLength = maxLength
        if (maxLength > 0) {
            findViewById<WCAEdittextView>(R.id.editText).filters = arrayOf(InputFilter.LengthFilter(maxLength))
        }
    }

    /**
     * Returns the live child, so settings made through it (for example its filters) act directly
     * on the field this view manages.
     */
    fun getEditText(): EditText = findViewById<WCAEdittextView>(R.id.editText)

    fun getCounter(): TextView = findViewById(R.id.counter)

    /**
     * Holds one listener; a later call replaces the previous one. It receives the full text after
     * every change.
     */
    fun setTextChangeListener(textChangeListener: (String) -> Unit) {
        this.textChangeListener = textChangeListener
    }

    /**
     * 输入框获得焦点时，阻止外部ViewGroup拦截其触摸事件
     */
    fun attachTouchListener(viewGroup: ViewGroup) {
        // Replaces any touch listener already set on the edit field.
        findViewById<WCAEdittextView>(R.id.editText).setOnTouchListener(FocusTouchListener(viewGroup))
    }

    private class FocusTouchListener(private val viewGroup: ViewGroup) : View.OnTouchListener {
        override fun onTouch(view: View, event: MotionEvent): Boolean {
            // Only a focused field claims the gesture. The request is made on every event because
            // the framework clears the disallow flag when a new gesture starts.
            if (view.hasFocus()) {
                viewGroup.requestDisallowInterceptTouchEvent(true)
                when (event.action and MotionEvent.ACTION_MASK) {
                    MotionEvent.ACTION_SCROLL -> {
                        viewGroup.requestDisallowInterceptTouchEvent(true)
                        return true
                    }
                }
            }
            // Returning false lets the edit field still handle the touch itself, for cursor
            // placement and scrolling.
            return false
        }
    }
}
