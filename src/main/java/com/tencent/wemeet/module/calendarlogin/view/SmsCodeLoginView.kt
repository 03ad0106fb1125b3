/*
 * Drives the SMS-code login screen. The view model pushes titles, button text, enabled and loading
 * state, and register-link visibility through the numbered @VMProperty setters. The view sends
 * user input back through getViewModel().handle. onFinishInflate wires clicks, text watchers and
 * the SMS input's phone, area and business providers, and schedules restoring a phone number from
 * the intent extras. playEntranceAnimation builds one staggered fade-and-slide AnimatorSet and
 * reuses it on later calls. On a normal finish it focuses the phone input and shows the keyboard,
 * and detaching the view cancels it.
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
import android.view.animation.DecelerateInterpolator
import androidx.core.view.children
import androidx.core.view.isVisible
import com.tencent.wemeet.module.calendarlogin.R
import com.tencent.wemeet.module.calendarlogin.activity.SmsCodeLoginActivity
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
import kotlinx.android.synthetic.main.activity_calendar_smscode_login.view.*

/**
 * 短信验证码登录界面
 */
@Suppress("LeakingThis")
@WemeetModule(name = "calendar_login")
class SmsCodeLoginView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet
) : TouchConstraintLayout(context, attrs), View.OnClickListener, MVVMView<StatefulViewModel> {

    // Built once by playEntranceAnimation and reused afterwards; null until the first call.
    private var loginAnimator: Animator? = null

    override val viewModelType get() = 14

    // Each numbered setter below writes one view-model value into one widget.
    @VMProperty(name = 1100011)
    fun onBindTextEnTitle(title: String) {
        tvTitleEn.text = title
    }

    @VMProperty(name = 1100012)
    fun onBindTextTitle(title: String) {
        tvTitle.text = title
    }

    @VMProperty(name = 140163)
    fun onBindGuideToRegisterText(text: String) {
        tvGuideToRegister.text = text
    }

    @VMProperty(name = 140164)
    fun onBindBtnLoginText(text: String) {
        btnLogin.text = text
    }

    @VMProperty(name = 140166)
    fun onBindBtnLoginEnable(enable: Boolean) {
        btnLogin.isEnabled = enable
    }

    @VMProperty(name = 140167)
    fun onBindBtnLoginInProgress(enable: Boolean) {
        btnLogin.setLoading(enable)
    }

    @VMProperty(name = 140169)
    fun onBindRegisterVisible(visible: Boolean) {
        tvGuideToRegister.isVisible = visible
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Tapping the header closes the activity with finishAfterTransition, so any exit
        // transition runs before it finishes.
        headerView.setOnClickListener {
            getActivity().finishAfterTransition()
        }
        btnLogin.setOnClickListener(this)
        tvGuideToRegister.setOnClickListener(this)

        // These are lambdas, so the SMS input reads the phone number and area code current at the
        // moment it asks, not the values at inflation; the business id is fixed at 2.
        viewSmsCodeInput.phoneNumberProvider = { viewPhoneNumberInput.phoneNumber }
        viewSmsCodeInput.areaCodeProvider = { viewPhoneNumberInput.areaCode }
        viewSmsCodeInput.businessIdProvider = { 2 }

        // Every edit is reported as action 4, where type 1 marks phone text and type 2 marks
        // SMS-code text, each carrying the full current content.
        viewPhoneNumberInput.addPhoneNumberTextWatcher(object : SimpleTextWatcher() {
            override fun afterTextChanged(editable: Editable) {
                getViewModel().handle(4, Variant.ofMap("type" to 1, "content" to editable.toString()))
            }
        })
        viewSmsCodeInput.addSmsCodeTextWatcher(object : SimpleTextWatcher() {
            override fun afterTextChanged(editable: Editable) {
                getViewModel().handle(
                    4,
                    Variant.ofMap("type" to 2, "content" to editable.toString())
                )
            }
        })

        // extras is null when the intent or its bundle is missing. A phone entry is not set
        // directly here; PhoneNumberRestoreListener applies it after layout.
        val extras = getActivity().intent?.extras?.toVariant()
        if (extras != null && extras.has("phone")) {
            val phoneNumber = extras.getString("phone")
            viewPhoneNumberInput.viewTreeObserver.addOnGlobalLayoutListener(
                PhoneNumberRestoreListener(
                    phoneNumber,
                    this
                )
            )
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Cancelling sets the listener's canceled flag, so onAnimationEnd neither requests focus
        // nor shows the keyboard for a detached view.
        loginAnimator?.cancel()
    }

    override fun onClick(v: View) {
        when (v.id) {
            // Login sends action 1 with the area code, phone number and SMS code.
            R.id.btnLogin -> {
                getViewModel().handle(
                    1,
                    Variant.ofMap(
                        "area" to viewPhoneNumberInput.areaCode,
                        "phone" to viewPhoneNumberInput.phoneNumber,
                        "code" to viewSmsCodeInput.getSmsCode()
                    )
                )
            }
            // The register link sends action 3 with only the area code and phone number.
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

    fun playEntranceAnimation() {
        // The set is assembled only on the first call; later calls restart the same animators.
        if (loginAnimator == null) {
            val animators = ArrayList<Animator>()
            val interpolator = DecelerateInterpolator()
            // total and delay set the stagger. With 6 children, total is 5 and delay is 300 ms,
            // and the four animated children get fractions 0.2 to 0.8.
            val total = smsCodeLoginView.childCount - 1
            val delay = total * 60

            // the first two children are not animated
            smsCodeLoginView.children.drop(2).forEachIndexed { i, view ->
                view.alpha = 0f
                view.translationY = DensityUtil.dp2px(40f)
                val animator = ObjectAnimator.ofPropertyValuesHolder(
                    view,
                    PropertyValuesHolder.ofFloat("alpha", 0f, 1f),
                    PropertyValuesHolder.ofFloat("translationY", DensityUtil.dp2px(40f), 0f)
                )
                // The decelerating curve front-loads the gaps. Fraction 0.2 gives 0.36 × 300 = 108
                // ms, 0.4 gives 192 ms, 0.6 gives 252 ms and 0.8 gives 288 ms, so later rows start
                // closer together.
                animator.startDelay = (interpolator.getInterpolation((i + 1f) / total) * delay).toLong()
                animator.duration = 300
                animators.add(animator)
            }
            val animSet = AnimatorSet()
            animSet.playTogether(animators)
            animSet.addListener(object : Animator.AnimatorListener {
                // This flag is reset on each start because the same listener serves every replay.
                // A cancel is followed by an end callback, and the flag turns that end callback
                // into a no-op.
                private var canceled = false
                override fun onAnimationStart(animation: Animator?) {
                    canceled = false
                }
                override fun onAnimationCancel(animation: Animator?) {
                    canceled = true
                }
                override fun onAnimationRepeat(animation: Animator?) {}
                override fun onAnimationEnd(animation: Animator?) {
                    if (canceled) return
                    viewPhoneNumberInput.requestFocus()
                    // The view's context must be a SmsCodeLoginActivity, or this cast throws.
                    KeyboardHelper.showKeyboard(context as SmsCodeLoginActivity)
                }
            })
            loginAnimator = animSet
        }
        loginAnimator?.start()
    }
}
