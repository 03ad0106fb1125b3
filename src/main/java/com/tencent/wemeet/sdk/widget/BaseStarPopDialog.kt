/*
 * Full-screen dialog that puts a subclass's layout in a root frame, draws its own fading mask as
 * that frame's background, and animates two optional views with alpha and scale. show() makes the
 * window touchable, shows it and runs the enter animation; dismiss() blocks touches, calls
 * doOnDismiss() and runs the exit animation, whose end does the real dismiss. Every started
 * animator goes into animatorCollectorSet, and the delayed prop runnable into propEnterRunnable,
 * so the next animation or a window detach cancels them first. contentItemView and contentPropView
 * are read when the animations start, so they must be set before show() to take part.
 */
package com.tencent.wemeet.sdk.widget

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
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

/**
 * 星星弹窗基类
 */
open class BaseStarPopDialog(context: Context) : BaseDialog(context, R.style.FullScreenDialogStyle) {

    // 内容布局
    open fun getContentLayout(): Int = 0
    /**
     * Used as the FrameLayout gravity of the inflated content, and only when getContentLayout() is
     * not 0.
     */
    open fun getContentGravity(): Int = Gravity.CENTER
    /**
     * Animated only on enter, starting at once; exit leaves it alone.
     */
    open var contentItemView: View? = null
    /**
     * Enters 100 ms after show; its exit set decides when the dialog is really dismissed.
     */
    open var contentPropView: View? = null
    /**
     * Made clickable in onCreate, so taps on the content are consumed and do not reach the root's
     * outside-tap listener.
     */
    private var dialogContentView: View? = null
    protected var isDismissing = false
        private set
    /**
     * Base color that both mask animators pass to ColorUtil.withAlpha on each frame.
     */
    private val maskColor by lazy { context.getColorCompat(R.color.mask_2) }

    //是否触摸外部隐藏，默认消失
    var enableTouchOutside = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window?.apply {
            // The status bar is made transparent, and the layout flags let content extend under
            // it.
            clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            statusBarColor = android.graphics.Color.TRANSPARENT;
            decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            // On API 23 and above this replaces the value set just before, adding the light status
            // bar flag.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                decorView.systemUiVisibility =
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            }
            this.attributes.width = ViewGroup.LayoutParams.MATCH_PARENT
            this.attributes.height = ViewGroup.LayoutParams.MATCH_PARENT
            // Dim is 0 because the mask is drawn as the root view's background instead.
            this.attributes.dimAmount = 0f
            this.attributes.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
            // With this off, the window does not inset its content for system bars, so the root
            // frame covers the whole screen.
            WindowCompat.setDecorFitsSystemWindows(this, false)
        }
        setContentView(R.layout.calendar_base_mask_dialog)
        // The content view is clickable, so a click here is a tap on the mask outside the content.
        this.findViewById<FrameLayout>(R.id.dialogRootView)!!.setOnClickListener {
            if (enableTouchOutside) {
                this.dismiss()
            }
        }
        // 0 means no content; the layout is inflated against the root for its LayoutParams type,
        // then added with full width and wrapped height.
        if (getContentLayout() != 0) {// 设置内容布局
            dialogContentView = this.layoutInflater.inflate(
                getContentLayout(),
                this.findViewById<FrameLayout>(R.id.dialogRootView)!!,
                false
            )
            dialogContentView?.isClickable = true
            this.findViewById<FrameLayout>(R.id.dialogRootView)!!.addView(
                dialogContentView,
                FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    getContentGravity()
                )
            )
        }
    }

    override fun show() {
        isDismissing = false
        // A previous animated dismiss leaves FLAG_NOT_TOUCHABLE set, so a reshown dialog would
        // ignore touches without this.
        window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        super.show()
        playEnterAnim {}
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops animators and the pending prop runnable once the window is gone.
        cancelAllAnimation()
    }

    private fun cancelAllAnimation() {
        propEnterRunnable?.let { contentPropView?.removeCallbacks(it) }
        propEnterRunnable = null
        // Cancelling a started Animator also calls its onAnimationEnd, so a cancelled set still
        // runs its end callback.
        animatorCollectorSet.forEach {
            it.cancel()
        }
        animatorCollectorSet.clear()
    }

    override fun dismiss() {
        // A second dismiss() while the exit animation runs is ignored. The flag is reset by show(),
        // so each show goes through this path once.
        if (isDismissing) {
            return
        }
        isDismissing = true
        // Taps during the 300 ms exit animation are ignored.
        window?.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        this.doOnDismiss()
        // The real dismiss waits for the prop view's exit set to end, or runs at once without a
        // prop view. The mask animator has no end listener.
        this.playExitAnim {
            super.dismiss()
        }
    }

    /**
     * 直接 dismiss 掉，不做动画
     * */
    fun dismissWithoutAnimation() {
        // Skips isDismissing, the touch flag and doOnDismiss(); running animators are stopped by
        // onDetachedFromWindow.
        super.dismiss()
    }

    /**
     * Hook run once per animated dismiss, before the exit animation starts.
     */
    open fun doOnDismiss() {}

    /**
     * Finished animators stay here until the next cancelAllAnimation() clears the list.
     */
    private val animatorCollectorSet = ArrayList<Animator>()

    /**
     * Kept so the delayed prop animation can be removed from the prop view's queue before it runs.
     */
    private var propEnterRunnable: Runnable? = null

    /**
     * Timeline: item set 0–300 ms, prop set 100–400 ms, mask 0–300 ms; end is called when each set
     * ends, so twice when both views exist.
     */
    private fun playEnterAnim(end: () -> Unit) {
        //取消当前执行中的动画
        cancelAllAnimation()
        contentItemView?.let { contentItemView ->
            val contentAlphaAnim = ObjectAnimator.ofFloat(contentItemView, "alpha", 0f, 1f)
            val contentScaleXAnim = ObjectAnimator.ofFloat(contentItemView, "scaleX", 0.8f, 1f)
            val contentScaleYAnim = ObjectAnimator.ofFloat(contentItemView, "scaleY", 0.8f, 1f)
            val contentAnimSet = AnimatorSet()
            contentAnimSet.duration = 300
            // The interpolator makes scale go below 0.8 first and past 1 before settling at 1.
            contentAnimSet.interpolator = AnticipateOvershootInterpolator()
            contentAnimSet.playTogether(contentAlphaAnim, contentScaleXAnim, contentScaleYAnim)
            contentAnimSet.addListener(object : Animator.AnimatorListener {
                override fun onAnimationEnd(animation: Animator) {
                    end()
                }

                override fun onAnimationRepeat(animation: Animator) = Unit
                override fun onAnimationCancel(animation: Animator) = Unit
                override fun onAnimationStart(animation: Animator) = Unit
            })
            contentAnimSet.start()
            animatorCollectorSet.add(contentAnimSet)
        }
        // Posted on the prop view itself, so nothing is scheduled when it is null at show time;
        // the view is read again when the runnable runs.
        contentPropView?.postDelayed(object : Runnable {
            override fun run() {
                contentPropView?.let { contentPropView ->
                    val contentAlphaAnim = ObjectAnimator.ofFloat(contentPropView, "alpha", 0f, 1f)
                    val contentScaleXAnim = ObjectAnimator.ofFloat(contentPropView, "scaleX", 0.8f, 1f)
                    val contentScaleYAnim = ObjectAnimator.ofFloat(contentPropView, "scaleY", 0.8f, 1f)
                    val contentAnimSet = AnimatorSet()
                    contentAnimSet.duration = 300L
                    contentAnimSet.interpolator = AnticipateOvershootInterpolator()
                    contentAnimSet.playTogether(contentAlphaAnim, contentScaleXAnim, contentScaleYAnim)
                    contentAnimSet.addListener(object : Animator.AnimatorListener {
                        override fun onAnimationEnd(animation: Animator) {
                            end()
                        }

                        override fun onAnimationRepeat(animation: Animator) = Unit
                        override fun onAnimationCancel(animation: Animator) = Unit
                        override fun onAnimationStart(animation: Animator) = Unit
                    })
                    contentAnimSet.start()
                    animatorCollectorSet.add(contentAnimSet)
                }
            }
        }.also { propEnterRunnable = it }, 100L)
        // Animates an alpha of 0 to 0.5 in 300 ms; each frame it is combined with maskColor and
        // set as the root background.
        val alphaAnimator = ValueAnimator.ofFloat(0f, 0.5f)
        alphaAnimator.addUpdateListener {
            val alpha = it.animatedValue as Float
            val targetColor = ColorUtil.withAlpha(alpha, maskColor)
            this.findViewById<FrameLayout>(R.id.dialogRootView)!!.setBackgroundColor(targetColor)
        }
        alphaAnimator.duration = 300L
        alphaAnimator.interpolator = BezierInterpolator.LINEAR_EASE
        alphaAnimator.start()
        animatorCollectorSet.add(alphaAnimator)
    }

    /**
     * Calling this directly skips the isDismissing guard and the touch flag.
     */
    fun playExitAnim(end: () -> Unit) {
        //取消当前执行中的动画
        cancelAllAnimation()
        //退出时不使用 AnticipateOvershootInterpolator 补间器
        contentPropView?.let { contentPropView ->
            val contentAlphaAnim = ObjectAnimator.ofFloat(contentPropView, "alpha", 1f, 0f)
            // Shrinks to scale 0 with the default interpolator, with no overshoot.
            val contentScaleXAnim = ObjectAnimator.ofFloat(contentPropView, "scaleX", 1f, 0f)
            val contentScaleYAnim = ObjectAnimator.ofFloat(contentPropView, "scaleY", 1f, 0f)
            val contentAnimSet = AnimatorSet()
            contentAnimSet.duration = 300L
            contentAnimSet.playTogether(contentAlphaAnim, contentScaleXAnim, contentScaleYAnim)
            contentAnimSet.addListener(object : Animator.AnimatorListener {
                override fun onAnimationEnd(animation: Animator) {
                    end()
                }

                override fun onAnimationRepeat(animation: Animator) = Unit
                override fun onAnimationCancel(animation: Animator) = Unit
                override fun onAnimationStart(animation: Animator) = Unit
            })
            contentAnimSet.start()
            animatorCollectorSet.add(contentAnimSet)
        } ?: end()
        // Reverse of the enter mask, 0.5 to 0, also 300 ms.
        val alphaAnimator = ValueAnimator.ofFloat(0.5f, 0f)
        alphaAnimator.addUpdateListener {
            val alpha = it.animatedValue as Float
            val targetColor = ColorUtil.withAlpha(alpha, maskColor)
            this.findViewById<FrameLayout>(R.id.dialogRootView)!!.setBackgroundColor(targetColor)
        }
        alphaAnimator.duration = 300L
        alphaAnimator.interpolator = BezierInterpolator.LINEAR_EASE
        alphaAnimator.start()
        animatorCollectorSet.add(alphaAnimator)
    }
}
