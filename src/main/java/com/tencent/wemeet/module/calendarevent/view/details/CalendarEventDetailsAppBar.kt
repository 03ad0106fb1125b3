/*
 * A top bar for the event details screen that cross-fades between an expanded look (back, share
 * and more buttons over a clear background) and a collapsed look (title, a separate collapsed app
 * bar and a G_1 background). bindAppBarLayout listens to an AppBarLayout's scroll offset. Each
 * move larger than the touch slop runs animateExpand or animateCollapse and also switches the
 * status bar style. The two animators share the state field: each one sets PENDING when it starts,
 * sets its final state when it ends, and cancels the other before it starts.
 */
package com.tencent.wemeet.module.calendarevent.view.details

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.ViewConfiguration
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.tencent.wemeet.ktextensions.asActivity
import com.tencent.wemeet.ktextensions.setOnThrottleClickListener
import com.tencent.wemeet.module.calendarevent.R
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.util.ColorUtil
import com.tencent.wemeet.sdk.util.DensityUtil
import com.tencent.wemeet.sdk.util.DeviceUtil
import com.tencent.wemeet.sdk.util.ScreenUtil
import com.tencent.wemeet.uicomponent.WCATextView
import com.tencent.wemeet.uicomponent.appbar.WCAAppBar
import com.tencent.wemeet.uicomponent.button.WCAButton
import kotlin.math.abs

@WemeetModule(name = "calendar_event")
class CalendarEventDetailsAppBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Starts as EXPANDED, so animateExpand returns early until a collapse has run at least once.
     */
    private var state: AppBarState = AppBarState.EXPANDED
    /**
     * The smallest change in offset, in pixels, that bindAppBarLayout treats as a real scroll.
     */
    private val touchSlop: Int
    private var expandAnimator: ValueAnimator? = null
    private var collapseAnimator: ValueAnimator? = null

    init {
        inflate(context, R.layout.calendar_event_details_appbar, this)

        val configuration = ViewConfiguration.get(context)
        touchSlop = configuration.scaledTouchSlop

        // Keeps the existing left, right and bottom padding and replaces only the top with the
        // status bar height, so the bar's content sits below the status bar.
        val paddingLeft = paddingLeft
        val top = DeviceUtil.getStatusBarHeight(context)
        val paddingRight = paddingRight
        val paddingBottom = paddingBottom
        setPadding(paddingLeft, top, paddingRight, paddingBottom)

        // Called with false here to match the initial expanded state; the collapse path calls it
        // with true.
        context.asActivity()?.let { activity ->
            ScreenUtil.setLightStatusBar(activity, false)
        }
    }

    /**
     * Ignores the parent's height spec and always measures to status bar height plus 44dp. For
     * example, a 72px status bar plus 44dp at density 3 (132px) gives 204px.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(
            widthMeasureSpec,
            MeasureSpec.makeMeasureSpec(getAppBarHeight(), MeasureSpec.EXACTLY)
        )
    }

    fun getAppBarHeight(): Int {
        return DeviceUtil.getStatusBarHeight(context) +
                DensityUtil.dp2px(44f, context)
    }

    /**
     * Stops both animators so their update listeners no longer change child views after the bar
     * leaves the window.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        collapseAnimator?.cancel()
        expandAnimator?.cancel()
    }

    /**
     * The last offset that triggered an animation. It is updated only when the slop check passes,
     * so several small moves add up until they cross the slop.
     */
    private var scrollOffset = 0

    fun setTitle(title: CharSequence) = findViewById<WCATextView>(R.id.textTitle).setText(title)

    /**
     * Attaches the listener to both the expanded button and the collapsed app bar, so back works
     * in either state.
     */
    fun setOnBackClickListener(listener: () -> Unit) = with(listener) {
        findViewById<WCAButton>(R.id.btnBack).setOnThrottleClickListener { listener() }
        findViewById<WCAAppBar>(R.id.appbarCollapsed).setBackAction { listener() }
    }

    fun setOnShareClickListener(listener: () -> Unit) = with(listener) {
        findViewById<WCAButton>(R.id.btnShare).setOnThrottleClickListener { listener() }
        findViewById<WCAButton>(R.id.btnShareCollapsed).setOnThrottleClickListener { listener() }
    }

    fun setOnMoreClickListener(listener: () -> Unit) = with(listener) {
        findViewById<WCAButton>(R.id.btnMore).setOnThrottleClickListener { listener() }
        findViewById<WCAButton>(R.id.btnMoreCollapsed).setOnThrottleClickListener { listener() }
    }

    /**
     * Both variants are toggled together, so switching state never shows a button that should be
     * hidden.
     */
    fun setShareVisible(value: Boolean) {
        findViewById<WCAButton>(R.id.btnShare).visibility = if(value) VISIBLE else GONE
        findViewById<WCAButton>(R.id.btnShareCollapsed).visibility = if(value) VISIBLE else GONE
    }

    fun setMoreVisible(value: Boolean) {
        findViewById<WCAButton>(R.id.btnMore).visibility = if(value) VISIBLE else GONE
        findViewById<WCAButton>(R.id.btnMoreCollapsed).visibility = if(value) VISIBLE else GONE
    }

    /**
     * Requires child 0 of the AppBarLayout to be a CollapsingToolbarLayout; any other type throws
     * ClassCastException.
     */
    fun bindAppBarLayout(appBarLayout: AppBarLayout) {
        appBarLayout.addOnOffsetChangedListener(
            object : AppBarLayout.OnOffsetChangedListener {
                override fun onOffsetChanged(appBarLayout: AppBarLayout?, offset: Int) {
                    // The offset is 0 when fully expanded and grows more negative as the layout
                    // scrolls up. With scrollOffset -100 and slop 16, an offset of -90 is ignored
                    // (difference 10), and -120 triggers a collapse (difference -20).
                    if (abs(offset - scrollOffset) < touchSlop) return
                    if (offset - scrollOffset > 0) {
                        // offset moves towards 0: the app bar is expanding
                        animateExpand()
                        context.asActivity()?.let { activity ->
                            ScreenUtil.setLightStatusBar(activity, false)
                        }
                    } else {
                        animateCollapse()
                        context.asActivity()?.let { activity ->
                            ScreenUtil.setLightStatusBar(activity, true)
                        }
                    }
                    scrollOffset = offset
                }

            }
        )

        (appBarLayout.getChildAt(0) as CollapsingToolbarLayout)
            .also { it.minimumHeight = getAppBarHeight() }
    }

    private fun animateExpand() {
        // Returns if an expand is already running or the bar is already expanded. Repeated offset
        // events therefore do not restart the fade.
        if (expandAnimator?.isRunning == true || state == AppBarState.EXPANDED) {
            return
        }
        // Stops any running collapse so two update listeners don't both set the same alphas.
        collapseAnimator?.cancel()

        // A new animator is built on every expand, so listeners are never added twice to one
        // instance.
        expandAnimator = ValueAnimator.ofFloat(0f, 1f)
        expandAnimator?.addUpdateListener { animator ->
            val progress = animator.animatedFraction
            findViewById<WCATextView>(R.id.textTitle).alpha = 1 - progress
            findViewById<WCAButton>(R.id.btnBack).alpha = progress
            findViewById<WCAButton>(R.id.btnShare).alpha = progress
            findViewById<WCAButton>(R.id.btnMore).alpha = progress
            findViewById<WCAAppBar>(R.id.appbarCollapsed).alpha = 1 - progress
            // The background uses G_1 with an alpha that falls from 1 to 0 as progress rises, in
            // step with the title fade-out.
            setBackgroundColor(ColorUtil.withAlpha(1 - progress, ContextCompat.getColor(context, R.color.G_1)))
        }
        expandAnimator?.addListener(
            object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                    // PENDING clears the EXPANDED/COLLAPSED guard, so a direction change during
                    // the fade is not blocked by the state check.
                    state = AppBarState.PENDING
                }

                override fun onAnimationRepeat(animation: Animator) {
                }

                override fun onAnimationEnd(animation: Animator) {
                    state = AppBarState.EXPANDED
                    // The collapsed bar is hidden only at the end so that it can fade out first.
                    findViewById<WCAAppBar>(R.id.appbarCollapsed).visibility = GONE
                }

                override fun onAnimationCancel(animation: Animator) {
                }

            }
        )
        // Both directions use the same 150 ms duration.
        expandAnimator?.duration = 150
        expandAnimator?.start()
    }

    private fun animateCollapse() {
        // Mirrors the expand guard: returns if a collapse is already running or the bar is already
        // collapsed.
        if (collapseAnimator?.isRunning == true || state == AppBarState.COLLAPSED) {
            return
        }
        expandAnimator?.cancel()

        collapseAnimator = ValueAnimator.ofFloat(0f, 1f)
        // The mirror of the expand update: the title, the collapsed bar and the background fade in
        // while the expanded buttons fade out.
        collapseAnimator?.addUpdateListener { animator ->
            val progress = animator.animatedFraction
            findViewById<WCATextView>(R.id.textTitle).alpha = progress
            findViewById<WCAButton>(R.id.btnBack).alpha = 1 - progress
            findViewById<WCAButton>(R.id.btnShare).alpha = 1 - progress
            findViewById<WCAButton>(R.id.btnMore).alpha = 1 - progress
            findViewById<WCAAppBar>(R.id.appbarCollapsed).alpha = progress
            setBackgroundColor(ColorUtil.withAlpha(progress, ContextCompat.getColor(context, R.color.G_1)))
        }
        collapseAnimator?.addListener(
            object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                    state = AppBarState.PENDING
                    // The collapsed bar is made visible at the start, because its alpha fade-in
                    // would not show while it is GONE.
                    findViewById<WCAAppBar>(R.id.appbarCollapsed).visibility = VISIBLE
                }

                override fun onAnimationRepeat(animation: Animator) {
                }

                override fun onAnimationEnd(animation: Animator) {
                    state = AppBarState.COLLAPSED
                }

                override fun onAnimationCancel(animation: Animator) {
                }
            }
        )
        collapseAnimator?.duration = 150
        collapseAnimator?.start()
    }

    /**
     * PENDING covers the time while either animator is running; the other two states are set only
     * when an animation ends.
     */
    private enum class AppBarState {
        EXPANDED,
        COLLAPSED,
        PENDING
    }
}
