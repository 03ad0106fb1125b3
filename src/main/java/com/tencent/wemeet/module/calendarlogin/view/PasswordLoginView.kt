/*
 * Renders a phone-and-password login screen: it fills texts, states and button flags from values
 * pushed by a StatefulViewModel, and sends user input back through handle calls. onFinishInflate
 * wires the clicks and text watchers, and prefills phone and area code from the launching intent
 * once layout has happened. playEntranceAnimation fades and slides the lower children in, then
 * focuses the phone field and opens the keyboard. It skips that last step if the animation was
 * cancelled, which onDetachedFromWindow does through the shared animator field.
 */
package com.tencent.wemeet.module.calendarlogin.view

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.content.Context
import android.text.Editable
import android.util.AttributeSet
import android.view.View
import android.view.ViewTreeObserver
import android.view.animation.DecelerateInterpolator

import androidx.core.view.children

import com.tencent.wemeet.module.calendarlogin.R
import com.tencent.wemeet.module.calendarlogin.activity.PasswordLoginActivity
import com.tencent.wemeet.sdk.account.view.TouchConstraintLayout
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty
import com.tencent.wemeet.sdk.appcommon.mvvm.getActivity
import com.tencent.wemeet.sdk.appcommon.mvvm.getViewModel
import com.tencent.wemeet.sdk.appcommon.toVariant
import com.tencent.wemeet.sdk.base.widget.edittext.SimpleTextWatcher
import com.tencent.wemeet.sdk.display.DensityUtil
import com.tencent.wemeet.sdk.util.KeyboardHelper

import kotlinx.android.synthetic.main.activity_calendar_password_login.view.*

@WemeetModule(name = "calendar_login")
class PasswordLoginView constructor(context: Context, attrs: AttributeSet) :
        TouchConstraintLayout(context, attrs), View.OnClickListener,
        MVVMView<StatefulViewModel> {

    // Each VMProperty method receives the view model value stored under its id in the VM object;
    // these setters only copy that value into one child view and keep no state of their own.
    @VMProperty(name = VM.VM_TEXT_TITLE)
    fun onBindTextTitle(title: String) {
        tvTitle.text = title
    }

    @VMProperty(name = VM.VM_TEXT_EN_TITLE)
    fun onBindTextEnTitle(title: String) {
        tvTitleEn.text = title
    }

    @VMProperty(name = VM.VM_TEXT_GUIDE_TO_REGISTER_TEXT)
    fun onBindGuideToRegisterText(text: String) {
        tvGuideToRegister.text = text
    }

    @VMProperty(name = VM.VM_BTN_LOGIN_TEXT)
    fun onBindBtnLoginText(text: String) {
        btnLogin.text = text
    }

    @VMProperty(name = VM.VM_BTN_LOGIN_IN_PROGRESS)
    fun onBindBtnLoginInProgress(enable: Boolean) {
        btnLogin.setLoading(enable)
    }

    @VMProperty(name = VM.VM_PASSWORD_TITLE)
    fun onBindPasswordTitle(title: String) {
        viewPasswordInput.setPasswordTitle(title)
    }

    @VMProperty(name = VM.VM_PASSWORD)
    fun onBindPassword(password: String) {
        viewPasswordInput.setPassword(password)
    }

    @VMProperty(name = VM.VM_PASSWORD_HINT)
    fun onBindPasswordHint(hint: String) {
        viewPasswordInput.setPasswordHint(hint)
    }

    @VMProperty(name = VM.VM_PASSWORD_FORGET_PASSWORD_TEXT)
    fun onBindForgetPasswordText(text: String) {
        viewPasswordInput.setForgetText(text)
    }

    @VMProperty(name = VM.VM_PASSWORD_CLEAR_BTN_VISIBILITY)
    fun onBindClearBtnVisibility(visible: Boolean) {
        viewPasswordInput.setClearButtonVisibility(visible)
    }

    @VMProperty(name = VM.VM_BTN_LOGIN_ENABLE)
    fun onBindLoginBtnEnable(enable: Boolean) {
        btnLogin.isEnabled = enable
    }

    @VMProperty(name = VM.VM_PASSWORD_ERROR_TEXT)
    fun onBindPasswordErrorText(text: String) {
        viewPasswordInput.setErrorText(text)
    }

    @VMProperty(name = VM.VM_TEXT_GUIDE_TO_REGISTER_VISIBLE)
    fun onBindRegisterVisible(visible: Boolean) {
        // GONE rather than INVISIBLE, so a hidden register link frees its space in the layout.
        tvGuideToRegister.visibility = if (visible) View.VISIBLE else View.GONE
    }

    @VMProperty(name = VM.VM_TEXT_GUIDE_TO_FORGET_PASSWORD_VISIBLE)
    fun onBindForgetPasswordVisible(visible: Boolean) {
        viewPasswordInput.setForgetTextVisibility(visible)
    }
    override val viewModelType: Int
        get() = 12

    override fun onFinishInflate() {
        super.onFinishInflate()
        headerView.setOnClickListener {
            // The header closes the screen with finishAfterTransition and makes no view model
            // call.
            getActivity().finishAfterTransition()
        }
        btnLogin.setOnClickListener(this)
        tvGuideToRegister.setOnClickListener(this)
        viewPasswordInput.setOnClearBtnClickListener(this)
        viewPasswordInput.setOnForgetBtnClickListener(this)
        // Every edit to either field sends the full current text to the view model under action 4;
        // the "type" value is the only difference between the password report (3) and the phone
        // report (1).
        viewPasswordInput.addPasswordTextWatcher(object : SimpleTextWatcher() {
            override fun afterTextChanged(editable: Editable) {
                getViewModel().handle(
                        4,
                        Variant.ofMap("type" to 3, "content" to editable.toString())
                )
            }
        })
        viewPhoneNumberInput.addPhoneNumberTextWatcher(object : SimpleTextWatcher() {
            override fun afterTextChanged(editable: Editable) {
                getViewModel().handle(
                        4,
                        Variant.ofMap("type" to 1, "content" to editable.toString())
                )
            }
        })
        // Extras are null when the activity was started without any, and then neither prefill is
        // registered.
        val bundle = getActivity().intent?.extras?.toVariant()
        if(bundle!=null && bundle.has("phone")){
            // The value is written on the first global layout pass rather than at once; the
            // listener then removes itself, so later layouts do not overwrite what the user types.
            viewPhoneNumberInput.viewTreeObserver.addOnGlobalLayoutListener(
                PhoneNumberPrefillListener(bundle.getString("phone"),this)
            )
        }
        if(bundle!=null && bundle.has("area")){
            viewPhoneNumberInput.viewTreeObserver.addOnGlobalLayoutListener(
                AreaCodePrefillListener(bundle.getString("area"),this)
            )
        }
    }

    internal class PhoneNumberPrefillListener(val phone: String, val passwordLoginView: PasswordLoginView): ViewTreeObserver.OnGlobalLayoutListener{
        override fun onGlobalLayout() {
            passwordLoginView.viewPhoneNumberInput.phoneNumber = phone
            passwordLoginView.viewPhoneNumberInput.viewTreeObserver.removeOnGlobalLayoutListener(this)
        }
    }

    // Same one-shot pattern as the phone listener, but for the area code; both are registered on
    // the same observer and each removes only itself.
    internal class AreaCodePrefillListener(val area: String, val passwordLoginView: PasswordLoginView): ViewTreeObserver.OnGlobalLayoutListener{
        override fun onGlobalLayout() {
            passwordLoginView.viewPhoneNumberInput.areaCode = area
            passwordLoginView.viewPhoneNumberInput.viewTreeObserver.removeOnGlobalLayoutListener(this)
        }
    }

    // Created lazily by playEntranceAnimation and reused afterwards; it stays null until that
    // first call, so the cancel below does nothing before then.
    private var animator: Animator? = null
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Cancelling sets the listener's cancelled flag, so the end callback does not move focus
        // or show the keyboard for a detached view.
        animator?.cancel()
    }

    // Handles clicks from the login button, the register link, and the password field's clear and
    // forget-password buttons; any other id is ignored.
    override fun onClick(v: View) {
        when (v.id) {
            R.id.btnClearPassword -> {
                viewPasswordInput.setPassword("")
            }
            R.id.btnLogin -> {
                // Login sends area code, phone and password together under action 2;
                // forget-password (6) and register (3) send only area code and phone.
                getViewModel().handle(
                        2,
                        Variant.ofMap(
                                "area" to viewPhoneNumberInput.areaCode,
                                "phone" to viewPhoneNumberInput.phoneNumber,
                                "password" to viewPasswordInput.getPassword()
                        )
                )
                // The keyboard is hidden as soon as the request is handed off, before any result
                // arrives.
                KeyboardHelper.helper.hideKeyboard(this)
            }
            R.id.tvGuideToForgetPassword -> {
                getViewModel().handle(
                        6,
                        Variant.ofMap(
                                "area" to viewPhoneNumberInput.areaCode,
                                "phone" to viewPhoneNumberInput.phoneNumber
                        )
                )
            }
            R.id.tvGuideToRegister -> {
                getViewModel().handle(
                        3,
                        Variant.ofMap(
                                "area" to viewPhoneNumberInput.areaCode,
                                "phone" to viewPhoneNumberInput.phoneNumber
                        )
                )
            }
        }
    }

    // Builds the staggered set only on the first call; every call then starts that same set again.
    fun playEntranceAnimation() {
        if (animator == null) {
            val animatorList = mutableListOf<Animator>()
            val interpolator = DecelerateInterpolator()
            val duration = 300L
            // With 6 children, delay is 5 * 60 = 300 ms and lastIndex is 5. Children 2 to 5 get
            // steps 0.2, 0.4, 0.6 and 0.8, which the default decelerate curve 1 - (1 - t)^2 maps
            // to 0.36, 0.64, 0.84 and 0.96. That gives start delays of 108, 192, 252 and 288 ms.
            val delay = (passwordLoginView.childCount - 1) * 60

            // With fewer than three children, drop(2) yields nothing, so the division by lastIndex
            // never runs and the set is empty.
            val lastIndex = passwordLoginView.childCount-1
            // 从第三个子View开始依次渐显并上移，延迟按序号递增
            passwordLoginView.children.drop(2)
                    .forEachIndexed { index, view ->
                val step = (index + 1) / lastIndex.toFloat()
                // The start state is applied at once, before any delay elapses, so later children
                // stay hidden while they wait their turn.
                view.alpha = 0f
                view.translationY = DensityUtil.dpToPx(40f)
                animatorList += ObjectAnimator.ofPropertyValuesHolder(view,
                    PropertyValuesHolder.ofFloat("alpha", 0f, 1f),
                    PropertyValuesHolder.ofFloat("translationY", DensityUtil.dpToPx(40f), 0f)).apply {
                    startDelay = (delay * interpolator.getInterpolation(step)).toLong()
                    this.duration = duration
                }
            }
            animator = AnimatorSet().apply {
                playTogether(animatorList)
                // cancelled is reset at every start, so a run after an earlier cancel can still
                // reach the keyboard step.
                addListener(object: Animator.AnimatorListener{
                    private var cancelled = false

                    override fun onAnimationStart(animation: Animator?) {
                        cancelled = false
                    }

                    override fun onAnimationEnd(animation: Animator?) {
                        // The platform also calls onAnimationEnd after onAnimationCancel, so this
                        // flag is what stops a cancelled run from moving focus.
                        if (cancelled) return
                        viewPhoneNumberInput.requestFocus()
                        // The context must be a PasswordLoginActivity; hosted in any other
                        // context, the cast throws here.
                        KeyboardHelper.helper.showKeyboard(context as PasswordLoginActivity)
                    }

                    override fun onAnimationCancel(animation: Animator?) {
                        cancelled = true
                    }

                    override fun onAnimationRepeat(animation: Animator?) {

                    }
                })
            }
        }
        animator?.start()
    }

    //// ## VM值定义
    internal object VM {

        // 密码输入弹框的标题
        const val VM_PASSWORD_TITLE = 140014

        // 密码输入弹框的输入密码
        const val VM_PASSWORD = 140013

        // 密码输入弹框的提示信息
        const val VM_PASSWORD_HINT = 140015

        // 密码输入弹框忘记密码的文案信息
        const val VM_PASSWORD_FORGET_PASSWORD_TEXT = 140016

        // 密码输入弹框清除按钮是否显示
        const val VM_PASSWORD_CLEAR_BTN_VISIBILITY = 140018

        // 登录界面大标题
        const val VM_TEXT_TITLE = 140009

        // 登录界面英文大标题
        const val VM_TEXT_EN_TITLE = 1100009

        // 登录界面 “没有账号 去注册” 的文本
        const val VM_TEXT_GUIDE_TO_REGISTER_TEXT = 1100010

        // 登录界面 “去注册” 是否显示
        const val VM_TEXT_GUIDE_TO_REGISTER_VISIBLE = 140024

        // 登录界面 “忘记密码” 是否显示
        const val VM_TEXT_GUIDE_TO_FORGET_PASSWORD_VISIBLE = 140025

        // 登录按钮是否Enable
        const val VM_BTN_LOGIN_ENABLE = 140017

        // 登录按钮的文本
        const val VM_BTN_LOGIN_TEXT = 140011

        // 登录按钮是否在处理中
        const val VM_BTN_LOGIN_IN_PROGRESS = 140023

        // 密码错误文案
        const val VM_PASSWORD_ERROR_TEXT = 140022

    }
}
