/*
 * Shows a TooltipView inside a container supplied by the caller, positioned next to an anchor
 * view. show gets screen coordinates from TooltipPositioner.calcLocation, at once if the anchor is
 * attached and not in layout, otherwise after the anchor's first global layout that gives it a
 * size. showAt turns those coordinates into margins relative to the container and starts a looping
 * bob plus a fade-in. hide fades out, then notifies the listener and calls dismiss, which stops
 * the animation and removes the view. The visible and hiding flags stop hide from running twice.
 */
package com.tencent.wemeet.sdk.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.constraintlayout.widget.ConstraintLayout
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag

class TooltipPopOver(private val context: Context, private val title: String, private val subTitle: String) {
    private val tooltipView = TooltipView(context)
    /**
     * Cleared by dismiss; showAt does nothing while it is null.
     */
    private var container: ViewGroup? = null
    private var visible = false
    private var animatorSet: AnimatorSet? = null
    /**
     * True while the fade-out runs, so a second hide call is ignored.
     */
    private var hiding = false
    /**
     * Receives the dismissAll flag that hide was called with, after the fade-out ends.
     */
    private var listener: ((dismissAll: Boolean) -> Unit)? = null

    init {
        setupView()
    }

    private fun setupView() {
        tooltipView.setTitle(title)
        tooltipView.setSubTitle(subTitle)
        // Tapping the subtitle hides only this tooltip, passing dismissAll as false.
        tooltipView.setSubTitleClickListener(View.OnClickListener { hide(false) })
    }

    fun show(direction: Int, anchorView: View, margin: Int, container: ViewGroup?) {
        // Set before the position is known, so hide works even while placement is still waiting
        // for layout.
        visible = true
        this.container = container
        tooltipView.setLocation(direction)
        val action = {
            val location = TooltipPositioner.calcLocation(tooltipView, direction, anchorView, margin)
            showAt(location[0].toInt(), location[1].toInt())
        }
        // An anchor that is detached or mid-layout may report a stale screen position, so
        // placement waits for the next layout pass.
        if (anchorView.isAttachedToWindow && !anchorView.isInLayout) {
            action()
        } else {
            anchorView.viewTreeObserver.addOnGlobalLayoutListener(TooltipLayoutListener(anchorView, action))
        }
    }

    private fun showAt(x: Int, y: Int) {
        val container = container ?: return

        val containerLocation = IntArray(2)
        container.getLocationOnScreen(containerLocation)

        // Converts screen coordinates to container-local ones, e.g. x 300 with the container at
        // screen x 40 gives leftMargin 260.
        val localX = x - containerLocation[0]
        val localY = y - containerLocation[1]

        LogRouter.log(6, LogTag.defaultTag().name(), "containerLocation: ${containerLocation[0]}, ${containerLocation[1]}, top: $localY, left: $localX", null, "TooltipsPopOver.kt", "showAtLocation", 236)

        // ConstraintLayout applies margins only on constrained sides, so top and left are tied to
        // the parent for the margins to take effect.
        val params: ViewGroup.MarginLayoutParams = if (container is androidx.constraintlayout.widget.ConstraintLayout) {
            ConstraintLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
            }
        } else {
            ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
        // Built once per show cycle: translationY goes 20 to 0 to 20 over 1500 ms and repeats
        // forever, while alpha fades in once over 300 ms; it runs until dismiss cancels it.
        if (animatorSet == null) {
            val translationY = ObjectAnimator.ofFloat(tooltipView, "translationY", 20f, 0f, 20f)
                .apply { duration = 1500; repeatCount = ObjectAnimator.INFINITE }
            val alpha = ObjectAnimator.ofFloat(tooltipView, "alpha", 0f, 1f)
                .apply { duration = 300; }
            animatorSet =
                AnimatorSet().also { it.playTogether(translationY, alpha); it.start() }
        }
        params.leftMargin = localX
        params.topMargin = localY
        // Removing first lets a repeated show reposition the same view without adding a child that
        // already has a parent.
        container.removeView(tooltipView)
        container.addView(tooltipView, params)
        tooltipView.visibility = View.VISIBLE
    }

    fun hide(dismissAll: Boolean) {
        // Does nothing if the tooltip was never shown or is already fading out.
        if (!visible || hiding) {
            return
        }
        hiding = true
        val animator = ObjectAnimator.ofFloat(tooltipView, "alpha", 1f, 0f)
            .apply { duration = 300; }
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                hiding = false
                visible = false
                // The listener runs before dismiss, while the view is still in the container.
                if (listener != null) {
                    listener?.invoke(dismissAll)
                }
                dismiss()
            }
        })
        animator.start()
    }

    /**
     * Removes at once with no fade or listener call and leaves visible unchanged.
     */
    fun dismiss() {
        animatorSet?.cancel()
        animatorSet = null
        container?.removeView(tooltipView)
        container = null
    }

    fun setListener(listener: (dismissAll: Boolean) -> Unit) {
        this.listener = listener
    }

    val isVisible: Boolean get() = visible

    /**
     * One-shot layout listener that runs its action once the view has a nonzero width and height.
     */
    class TooltipLayoutListener(private val view: View, private val action: () -> Unit) :
        ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            // Wait until the view has been laid out with a size
            if (view.width == 0 || view.height == 0) {
                return
            }
            // Unregistering before the action runs keeps later layout passes from placing the
            // tooltip again.
            view.viewTreeObserver.removeOnGlobalLayoutListener(this)
            action()
        }
    }
}
