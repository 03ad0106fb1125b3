/*
 * Shows a full-screen dialog whose content sits on a tinted mask, with animated entry and exit.
 * onCreate makes the window transparent and edge-to-edge, loads the mask root and inflates the
 * subclass layout into it. show resets the dismiss state and plays the enter animation. dismiss
 * acts once per showing: it blocks touches, calls doOnDismiss, plays the exit animation, and
 * closes the window only when that animation ends. Every animator goes into one shared list, which
 * is cancelled before each new animation and when the window detaches.
 */
package com.tencent.wemeet.sdk.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.AnticipateOvershootInterpolator
import android.widget.FrameLayout
import androidx.core.view.WindowCompat
import com.tencent.wemeet.ktextensions.getColorCompat
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.base.BaseDialog
import com.tencent.wemeet.sdk.util.BezierInterpolator
import com.tencent.wemeet.sdk.util.ColorUtil

open class BasePopDialog(context: Context) : BaseDialog(context, R.style.FullScreenDialogStyle) {

    /**
     * 对话框的内容布局
     */
    open fun getContentLayout(): Int = 0

    /**
     * Base mask colour. Its alpha follows the mask animators, from 0 to 0.5 on entry and from 0.5
     * back to 0 on exit.
     */
    private val maskColor: Int by lazy { context.getColorCompat(R.color.mask_2) }

    /**
     * 对话框的内容布局位置
     */
    open val contentGravity: Int = Gravity.CENTER

    /**
     * Holds the animators still running, so a new animation or a detach can cancel them all first.
     */
    private val animatorCollectorSet = mutableListOf<Animator>()

    /**
     * Called by dismiss once per showing, before the exit animation starts.
     */
    open fun doOnDismiss() {}

    /**
     * 对话框内容布局可以通过该View获得
     */
    private var dialogContentView: View? = null

    var enableTouchOutside = true
    /**
     * Set by the first dismiss call and cleared only by show.
     */
    protected var isDismissing: Boolean = false
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window?.let {
            //才肯改状态栏透明度
            it.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            it.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            it.statusBarColor = Color.TRANSPARENT
            // On API M and above this value is replaced by the same flags plus a light status bar.
            it.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                it.decorView.systemUiVisibility =
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            }
            it.attributes.apply {
                width = ViewGroup.LayoutParams.MATCH_PARENT
                height = ViewGroup.LayoutParams.MATCH_PARENT
                // No window dim, because the tinted root view draws the mask instead.
                dimAmount = 0.0f
                softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
            }.also { params ->
                WindowCompat.setDecorFitsSystemWindows(it, false)
            }
        }

        setContentView(R.layout.calendar_base_mask_dialog)
        //点击外部关闭弹窗
        findViewById<FrameLayout>(R.id.dialogRootView)!!.setOnClickListener {
            if (enableTouchOutside) {
                this.dismiss()
            }
        }
        getContentLayout().takeIf { it != 0 }?.let {
            // The root is passed only to resolve layout params. The view is added by hand so its
            // height wraps and contentGravity places it.
            dialogContentView = layoutInflater.inflate(it, findViewById<FrameLayout>(R.id.dialogRootView)!!, false)
            dialogContentView?.isClickable = true
            findViewById<FrameLayout>(R.id.dialogRootView)!!.addView(
                dialogContentView,
                FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    contentGravity
                )
            )
        }
    }

    /**
     * Throws if read before setContentView has run in onCreate.
     */
    val rootView: View
        get() = findViewById<FrameLayout>(R.id.dialogRootView)!!

    /**
     * Clears the touch block left by a previous dismiss. super.show runs onCreate on the first
     * show, so dialogContentView exists before playEnterAnim.
     */
    override fun show() {
        isDismissing = false
        window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        super.show()
        playEnterAnim {}
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        cancelAllAnimation()
    }

    private fun cancelAllAnimation() {
        animatorCollectorSet.forEach { it.cancel() }
        animatorCollectorSet.clear()
    }

    override fun dismiss() {
        // isDismissing is cleared only in show, so only the first dismiss call per showing acts.
        if (isDismissing) {
            return
        }
        isDismissing = true
        // 退出动画期间不再响应触摸
        window?.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        doOnDismiss()
        // The window closes only from the exit end callback. A cancelled animator still reports
        // onAnimationEnd, so the callback also runs after a cancel.
        playExitAnim {
            super.dismiss()
        }
    }

    /**
     * b runs only when the content set ends. If there is no content view, nothing calls it.
     */
    private fun playEnterAnim(b: () -> Unit) {
        cancelAllAnimation()
        dialogContentView?.let { target ->
            val alphaAnim = ObjectAnimator.ofFloat(target, "alpha", 0.0f, 1.0f)
            val scaleXAnim = ObjectAnimator.ofFloat(target, "scaleX", 0.8f, 1.0f)
            val scaleYAnim = ObjectAnimator.ofFloat(target, "scaleY", 0.8f, 1.0f)
            val animatorSet = AnimatorSet()
            animatorSet.duration = 300
            // With this interpolator the 0.8 to 1.0 scale briefly dips and overshoots before
            // settling.
            animatorSet.interpolator = AnticipateOvershootInterpolator()
            animatorSet.playTogether(alphaAnim, scaleXAnim, scaleYAnim)
            animatorSet.addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator) {

                }

                override fun onAnimationEnd(animation: Animator) {
                    b()
                }

                override fun onAnimationCancel(animation: Animator) {

                }

                override fun onAnimationStart(animation: Animator) {

                }

            })
            animatorSet.start()
            animatorCollectorSet.add(animatorSet)
        }
        ValueAnimator.ofFloat(0.0f, 0.5f).also {
            it.addUpdateListener {
                val over = it.animatedValue as Float
                val newColor = ColorUtil.withAlpha(over, maskColor)
                rootView.setBackgroundColor(newColor)
            }
            it.duration = 300
            it.interpolator = BezierInterpolator.LINEAR_EASE
            it.start()
            animatorCollectorSet.add(it)
        }
    }

    /**
     * Content shrinks to zero scale while fading, using the default interpolator.
     */
    private fun playExitAnim(b: () -> Unit) {
        cancelAllAnimation()
        dialogContentView?.let { target ->
            val alphaAnim = ObjectAnimator.ofFloat(target, "alpha", 1.0f, 0.0f)
            val scaleXAnim = ObjectAnimator.ofFloat(target, "scaleX", 1.0f, 0.0f)
            val scaleYAnim = ObjectAnimator.ofFloat(target, "scaleY", 1.0f, 0.0f)
            val animatorSet = AnimatorSet()
            animatorSet.duration = 300
            animatorSet.playTogether(alphaAnim, scaleXAnim, scaleYAnim)
            animatorSet.addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator) {

                }

                override fun onAnimationEnd(animation: Animator) {
                    b()
                }

                override fun onAnimationCancel(animation: Animator) {

                }

                override fun onAnimationStart(animation: Animator) {

                }

            })
            animatorSet.start()
            animatorCollectorSet.add(animatorSet)
        }
        ValueAnimator.ofFloat(0.5f, 0.0f).also {
            // Without content there is no content set to call b, so the mask animator's end closes
            // the window instead.
            if (dialogContentView == null) {
                it.addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        b()
                    }
                })
            }
            it.addUpdateListener {
                val over = it.animatedValue as Float
                val newColor = ColorUtil.withAlpha(over, maskColor)
                rootView.setBackgroundColor(newColor)
            }
            it.duration = 300
            it.interpolator = BezierInterpolator.LINEAR_EASE
            it.start()
            animatorCollectorSet.add(it)
        }
    }

}
