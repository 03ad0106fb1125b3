/*
 * Shows a waiting-room notification banner tied to a StatefulViewModel. It inflates a landscape or
 * portrait layout and wires its buttons and swipe gesture in bindViews. View-model properties push
 * button labels, the title and show or hide requests into the annotated handlers, which pick one
 * of three 150 ms animations that move the top margin or change alpha. Button clicks and
 * swipe-downs report an index to viewModel.handle, and checkout also runs the callback given to
 * setCheckoutCallback. inflateView must run before the handlers, since they find children through
 * the id cache, and applyConfiguration rebuilds both layout and cache for a new orientation.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.content.res.Configuration
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.animator.BaseAnimatorListener
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty
import com.tencent.wemeet.sdk.appcommon.mvvm.viewModel
import com.tencent.wemeet.sdk.util.DensityUtil
import com.tencent.wemeet.sdk.util.logging.Logger
import com.tencent.wemeet.sdk.view.marginTop
import java.util.HashMap

@WemeetModule(name = "app")
class WaitingRoomNotificationView(context: Context, attributeSet: AttributeSet?) : RelativeLayout(context, attributeSet), MVVMView<StatefulViewModel> {
    companion object {
        /**
         * Kept in the companion, so every instance shares it, and bindViews reads it to restore
         * the last title after the layout is inflated again.
         */
        private var titleText: String = ""
    }

    private var touchDownX: Float = 0f
    private var touchUpX: Float = 0f
    private var touchDownY: Float = 0f
    private var touchUpY: Float = 0f
    /**
     * Child views by id, filled lazily by findViewCached and cleared when applyConfiguration swaps
     * the layout.
     */
    private var viewCache: HashMap<Int, View>? = null
    /**
     * Compared against raw MotionEvent pixel coordinates, not dp.
     */
    private val scrollThreshold: Int = 30
    /**
     * Starts as NoOpAction, so a checkout before setCheckoutCallback runs nothing extra.
     */
    private var checkoutCallback: () -> Unit = NoOpAction
    /**
     * -1 means not yet captured; animateShow records the layout's own top margin on the first show
     * and slides back to that value on every later show.
     */
    private var defaultMarginTop: Int = -1

    fun inflateView() {
        val view: View
        val orientation = resources.configuration.orientation
        view = if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            LayoutInflater.from(context).inflate(R.layout.view_waiting_room_notification_landscape, this, true)
        } else {
            LayoutInflater.from(context).inflate(R.layout.view_waiting_room_notification_portrait, this, true)
        }
        applyOrientationMargins(orientation)
        bindViews(view)
    }

    fun applyConfiguration(newConfiguration: Configuration) {
        // Old children and their cached lookups must go together, otherwise findViewCached would
        // keep returning views from the removed layout.
        removeAllViews()
        viewCache?.clear()
        val view: View
        val orientation = newConfiguration.orientation
        view = if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            LayoutInflater.from(context).inflate(R.layout.view_waiting_room_notification_landscape, this, true)
        } else {
            LayoutInflater.from(context).inflate(R.layout.view_waiting_room_notification_portrait, this, true)
        }
        applyOrientationMargins(orientation)
        bindViews(view)
    }

    private fun applyOrientationMargins(orientation: Int) {
        // Portrait uses 8 dp side margins and any other orientation 44 dp; nothing changes while
        // layoutParams are not MarginLayoutParams, for example before the view has a parent.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            val notificationMargin = DensityUtil.dp(8f)
            if (layoutParams is ViewGroup.MarginLayoutParams) {
                (layoutParams as ViewGroup.MarginLayoutParams).also {
                    it.marginStart = notificationMargin
                    it.marginEnd = notificationMargin
                }
                // Needed because editing the params object in place does not by itself start a new
                // layout pass.
                requestLayout()
            }
        } else {
            val notificationMargin = DensityUtil.dp(44f)
            if (layoutParams is ViewGroup.MarginLayoutParams) {
                (layoutParams as ViewGroup.MarginLayoutParams).also {
                    it.marginStart = notificationMargin
                    it.marginEnd = notificationMargin
                }
                requestLayout()
            }
        }
    }

    /**
     * x1 to y2 and SCROLL_INSTANCE only expose the touch fields and threshold that the touch
     * listener in bindViews uses.
     */
    var x1: Float
        get() = touchDownX
        set(value) {
            touchDownX = value
        }
    var x2: Float
        get() = touchUpX
        set(value) {
            touchUpX = value
        }
    var y1: Float
        get() = touchDownY
        set(value) {
            touchDownY = value
        }
    var y2: Float
        get() = touchUpY
        set(value) {
            touchUpY = value
        }
    val SCROLL_INSTANCE: Int
        get() = scrollThreshold

    private fun bindViews(view: View) {
        // Index 0 goes only to the view model, while index 1 also runs the checkout callback, the
        // same pair of calls the swipe-down path makes.
        view.findViewById<View>(R.id.waitingRoomNotificationNoMoreRemind).setOnClickListener {
            viewModel.handle(0)
        }
        view.findViewById<View>(R.id.waitingRoomNotificationCheckout).setOnClickListener {
            viewModel.handle(1)
            checkoutCallback.invoke()
        }
        Logger.log(6, "Log", "initOthers titleText=$titleText", null, "WaitingRoomNotificationView.kt", "initOthers", 94)
        val title: TextView = view.findViewById(R.id.waitingRoomNotificationTitle)
        // Set as plain text here, so a re-inflated layout shows the last title without the color
        // spans from onWaitingMemberChanged.
        title.text = titleText
        view.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(view: View?, event: MotionEvent): Boolean {
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        x1 = event.x
                        y1 = event.y
                    }
                    // Only the vertical distance between down and up decides: down at y=100 and up
                    // at y=60 is a 40 px upward swipe that hides the banner, while up at y=140
                    // acts like the checkout button.
                    MotionEvent.ACTION_UP -> {
                        x2 = event.x
                        y2 = event.y
                        if (y1 - y2 > SCROLL_INSTANCE) // hide notification
                            animateHide()
                        else if (y2 - y1 > SCROLL_INSTANCE) {
                            viewModel.handle(1)
                            checkoutCallback.invoke()
                        }
                    }
                }
                // Returning true for every event consumes ACTION_DOWN, which the listener needs in
                // order to receive the matching ACTION_UP.
                return true
            }
        })
    }

    fun setCheckoutCallback(block: () -> Unit) {
        checkoutCallback = block
    }

    /**
     * Fills both button labels from the map; it relies on inflateView having run so findViewCached
     * can find the TextViews.
     */
    @VMProperty(name = 390029)
    fun onUiDataChanged(data: Variant.Map) {
        (findViewCached(R.id.waitingRoomNotificationNoMoreRemind) as TextView).text =
                data.getString("waiting_room_no_notification")
        (findViewCached(R.id.waitingRoomNotificationCheckout) as TextView).text =
                data.getString("waiting_room_open_waiting_room")
    }

    /**
     * Visible with type 1 slides in, hidden with type 2 fades out and hidden with type 3 slides
     * up; any other pairing leaves the banner as it is.
     */
    @VMProperty(name = 390030)
    fun onNotificationVisibilityChanged(map: Variant.Map) {
        Logger.log(6, "Log", map.toString(), null, "WaitingRoomNotificationView.kt", "onNotificationVisibilityChanged", 131)
        val isVisible = map.getBoolean("notification_is_visible")
        val animationType = map.getInt("notification_animation_type")
        if (isVisible) {
            when (animationType) {
                1 -> animateShow()
            }
        } else {
            when (animationType) {
                2 -> animateFadeOut()
                3 -> animateHide()
            }
        }
    }

    @VMProperty(name = 390031)
    fun onWaitingMemberChanged(newTitle: Variant) {
        Logger.log(6, "Log", newTitle.toString(), null, "WaitingRoomNotificationView.kt", "onWaitingMemberChanged", 151)
        titleText = newTitle.asString()
        var firstSpace = titleText.indexOf(" ")
        var lastSpace = titleText.lastIndexOf(" ")
        // Fewer than two spaces leaves no middle part to color: with none both indexes are -1,
        // with one they are equal, and the text is shown unstyled.
        if (firstSpace >= lastSpace) {
            val title: TextView = findViewCached(R.id.waitingRoomNotificationTitle) as TextView
            title?.text = titleText
            return
        }
        val spannableStr: SpannableString = SpannableString(newTitle.asString())
        // For "3 people waiting", firstSpace = 1 and lastSpace = 8, so characters 1 up to 8
        // (" people") take wm_b3.
        spannableStr.setSpan(
            ForegroundColorSpan(
                ContextCompat.getColor(
                    context,
                    R.color.wm_b3
                )
            ), firstSpace, lastSpace, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // The head before the first space and the tail after the last get wm_k8; for "3 people
        // waiting" these are "3" (0 to 1) and "waiting" (9 to 16).
        spannableStr.setSpan(
            ForegroundColorSpan(
                ContextCompat.getColor(
                    context,
                    R.color.wm_k8
                )
            ), 0, firstSpace, Spanned.SPAN_INCLUSIVE_INCLUSIVE
        )
        spannableStr.setSpan(
            ForegroundColorSpan(
                ContextCompat.getColor(
                    context,
                    R.color.wm_k8
                )
            ), lastSpace + 1, titleText.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE
        )
        val title: TextView = findViewCached(R.id.waitingRoomNotificationTitle) as TextView
        title?.text = spannableStr
    }

    private fun animateShow() {
        // Reset because animateFadeOut leaves alpha at 0.
        alpha = 1f
        // Starts just above the parent's top edge: a 120 px tall banner begins at margin -120 and
        // slides to its default margin, for example 16.
        val hiddenTop: Int = -height
        // Captured only once, so a show that begins from a negative, hidden margin still returns
        // to the layout's value.
        if (defaultMarginTop == -1) {
            defaultMarginTop = marginTop
        }
        val slideAnim = ValueAnimator.ofInt(hiddenTop, defaultMarginTop)
        slideAnim.interpolator = AccelerateInterpolator()
        slideAnim.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
            override fun onAnimationUpdate(animation: ValueAnimator?) {
                marginTop = animation?.animatedValue as Int
                // Set on each frame so a banner left INVISIBLE or GONE by the other animations
                // appears as soon as it starts moving.
                visibility = VISIBLE
            }
        })
        slideAnim.duration = 150
        slideAnim.start()
    }

    private fun animateFadeOut() {
        // Fades alpha from 1 to 0 without moving the banner, then takes it out of layout with GONE
        // when the animation ends.
        val slideAnim = ValueAnimator.ofFloat(1f, 0f)
        slideAnim.interpolator = DecelerateInterpolator()
        slideAnim.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
            override fun onAnimationUpdate(animation: ValueAnimator?) {
                alpha = (animation?.animatedValue) as Float
            }
        })
        slideAnim.addListener(object : BaseAnimatorListener() {
            override fun onAnimationEnd(animation: Animator?) {
                visibility = GONE
            }
        })
        slideAnim.duration = 150
        slideAnim.start()
    }

    private fun animateHide() {
        // Slides from the current margin up to minus the height, so the banner ends fully above
        // the parent's top edge.
        val currentMarginTop = marginTop
        val hiddenTop: Int = -height
        val slideAnim = ValueAnimator.ofInt(currentMarginTop, hiddenTop)
        slideAnim.interpolator = DecelerateInterpolator()
        slideAnim.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
            override fun onAnimationUpdate(animation: ValueAnimator?) {
                marginTop = animation?.animatedValue as Int
                // Only the last frame matches, since ofInt ends exactly on its end value, so the
                // banner stays visible while it moves.
                if (marginTop == hiddenTop) {
                    visibility = INVISIBLE
                }
            }
        })
        slideAnim.duration = 150
        slideAnim.start()
    }

    // Looks up child views once and caches them by id
    fun findViewCached(id: Int): View {
        // Created on first lookup, so a lookup works whether or not applyConfiguration has run.
        if (viewCache == null) viewCache = HashMap()
        return viewCache!![id] ?: let {
            val view = findViewById<View>(id)
            viewCache!![id] = view
            view
        }
    }

    override val viewModelType get() = 87
}
