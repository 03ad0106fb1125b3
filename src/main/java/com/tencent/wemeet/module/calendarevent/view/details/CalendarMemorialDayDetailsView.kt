/*
 * Shows the details of a memorial day or birthday on a CoordinatorLayout screen. The view model
 * pushes maps into the methods marked @VMProperty. loadUiData fills the title, date, reminder,
 * description and the matching image. loadCountDownData switches between a countdown and a "today"
 * label, and showMoreActionSheet builds a menu of actions. App bar taps and action sheet choices
 * go back through getViewModel().handle. onViewTreeInflated sets up the app bar and the
 * description's scrolling, and startEntranceAnimation fades in the lower children of anniversaryll
 * with staggered delays.
 */
package com.tencent.wemeet.module.calendarevent.view.details

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.content.Context
import android.text.method.ScrollingMovementMethod
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.animation.DecelerateInterpolator

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.children

import com.tencent.wemeet.ktextensions.getColor
import com.tencent.wemeet.module.calendarevent.R
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty
import com.tencent.wemeet.sdk.appcommon.mvvm.getActivity
import com.tencent.wemeet.sdk.appcommon.mvvm.getViewModel
import com.tencent.wemeet.sdk.base.widget.actionsheet.ActionSheet2
import com.tencent.wemeet.sdk.base.widget.actionsheet.ActionSheetController
import com.tencent.wemeet.sdk.display.dp
import com.tencent.wemeet.sdk.display.dpF
import com.tencent.wemeet.sdk.util.log.LogHelper
import com.tencent.wemeet.sdk.view.setMarginTop
import com.tencent.wemeet.uicomponent.InsetsHelper
import com.tencent.wemeet.uicomponent.button.WCAButton
import kotlinx.android.synthetic.main.calendar_memorial_day_details_view.view.*

@WemeetModule(name = "calendar_event")
class CalendarMemorialDayDetailsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    override val viewModelType: Int = 23
) : CoordinatorLayout(context, attrs, defStyleAttr), MVVMView<StatefulViewModel> {
    companion object {
    }

    // Built on the first startEntranceAnimation call and kept, so later calls replay the same
    // AnimatorSet without building it again.
    private var entranceAnimator: Animator? = null

    init {
        inflate(context, R.layout.calendar_memorial_day_details_view, this)
        setBackgroundResource(R.drawable.anniversary_bg)
        InsetsHelper.applyInsetPadding(this.anniversaryll)
    }

    /**
     * 开启入场动画
     */
    fun startEntranceAnimation() {
        if (entranceAnimator == null) {
            val animList = mutableListOf<Animator>()
            val interpolator = DecelerateInterpolator()
            // The total spread of delays, in ms, comes from the child count; for example, 8
            // children give 100 * 7 = 700.
            val closeDelay = 100 * (anniversaryll.childCount - 1)
            // The first four children are skipped and show at once. Each later child is hidden and
            // moved down 60dp, ready for its own fade and slide back.
            anniversaryll.children.drop(4).forEachIndexed { index, view ->
                view.alpha = 0f
                view.translationY = 60f.dpF
                val anim = ObjectAnimator.ofPropertyValuesHolder(
                    view,
                    PropertyValuesHolder.ofFloat("alpha", 0f, 1f), PropertyValuesHolder.ofFloat("translationY", 60f.dpF, 0f)
                )
                // The delay is closeDelay times the decelerated position of the child. With 8
                // children, index 0 gets 700 * (1 - (6/7)^2) ≈ 185 ms and index 3 gets 700 * (1 -
                // (3/7)^2) ≈ 571 ms, so the gaps shrink for the lower rows.
                anim.startDelay = (closeDelay * interpolator.getInterpolation((index + 1f) / (anniversaryll.childCount - 1))).toLong()
                anim.duration = 300
                animList.add(anim)
            }
            val set = AnimatorSet()
            // The animators all start together, and the stagger comes only from each one's
            // startDelay.
            set.playTogether(animList)
            entranceAnimator = set
        }
        entranceAnimator?.start()
    }

    override fun onViewTreeInflated() {
        super.onViewTreeInflated()
        initAppBarActions()
        // Give the description a background only when it reaches down into the image
        postDelayed({
            val descLocation = intArrayOf(0, 0)
            val imageLocation = intArrayOf(0, 0)
            this.memorialDescTv.getLocationOnScreen(descLocation)
            this.anniversaryImg.getLocationOnScreen(imageLocation)
            // This compares the bottom of the description with the top of the image on screen. For
            // example, a top of 400 and a height of 100 give a bottom of 500, and an image top of
            // 520 means no overlap, so the background is cleared.
            if (descLocation[1] + memorialDescTv.height <= imageLocation[1]) {
                memorialDescTv.background = null
            } else {
                memorialDescTv.background = this.context.getDrawable(R.drawable.calendar_anniversary_detail_desc_bg)
                memorialDescTv.setPadding(16.dp, 8.dp, 0.dp, 8.dp)
            }
        }, 300)
        // This lets the TextView scroll its own text, which the touch listener below depends on.
        memorialDescTv.movementMethod = ScrollingMovementMethod()
        // Keep the outer scroll view from taking the touch while the description scrolls
        memorialDescTv.setOnTouchListener { v, event ->
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    // On touch down, the parent scroll view is told not to intercept, so a
                    // vertical drag scrolls the text instead.
                    this.memorialDayDetailsSv.requestDisallowInterceptTouchEvent(true)
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    // Interception is allowed again on up or cancel, so the outer view scrolls
                    // normally after the gesture.
                    this.memorialDayDetailsSv.requestDisallowInterceptTouchEvent(false)
                }
            }
            // Returning false leaves the event to the TextView, so its movement method still does
            // the scrolling.
            false
        }
    }

    private fun initAppBarActions() {
        // INVISIBLE rather than GONE keeps the space of both share buttons in the app bar layout.
        this.appBar.findViewById<WCAButton>(R.id.btnShare).visibility = View.INVISIBLE
        this.appBar.findViewById<WCAButton>(R.id.btnShareCollapsed).visibility = View.INVISIBLE
        this.appBar.setOnBackClickListener { getActivity().finishAfterTransition() }
        // The more tap is only forwarded to the view model with action 880040; the view model
        // decides what follows.
        this.appBar.setOnMoreClickListener { getViewModel().handle(880040) }
    }

    @VMProperty(name = 880009)
    fun loadUiData(data: Variant.Map) {
        // A value of 1 shows birthImg, and any other value shows anniversaryImg, so exactly one of
        // the two is visible.
        if (data.getInt(880018L) == 1) {
            anniversaryImg.visibility = View.GONE
            birthImg.visibility = View.VISIBLE
        } else {
            anniversaryImg.visibility = View.VISIBLE
            birthImg.visibility = View.GONE
        }
        memorialDayTitle.text = data.getString(880014L)
        dateTimeTv.text = data.getString(880015L)
        reminderTv.text = data.getString(880016L)
        memorialDescTv.text = data.getString(880017L)
    }

    @VMProperty(name = 880010)
    fun loadCountDownData(data: Variant.Map) {
        // When this flag is false, both views are hidden and the countdown texts keep whatever
        // they held before.
        if (!data.getBoolean(880026L)) {
            countDownll.visibility = View.GONE
            todayTv.visibility = View.GONE
        } else {
            val days = data.getInt(880022L)
            val hours = data.getInt(880023L)
            val minutes = data.getInt(880024L)
            val seconds = data.getInt(880025L)
            // The four numbers are written even when the today label is shown instead of the
            // countdown.
            countDownDays.text = days.toString()
            countDownHours.text = hours.toString()
            countDownMinutes.text = minutes.toString()
            countDownSeconds.text = seconds.toString()
            if (data.getBoolean(880027L)) {
                todayTv.visibility = View.VISIBLE
                countDownll.visibility = View.GONE
                setMarginTop(reminderTv, 36.dp)
            } else {
                todayTv.visibility = View.GONE
                countDownll.visibility = View.VISIBLE
                // The numbers are black only when the time left is more than exactly 3 days. For
                // example, 3d 0h 0m 1s is black, while 3d 0h 0m 0s or 2d 23h use C_3.
                if (days >= 3 && (days != 3 || hours != 0 || minutes != 0 || seconds != 0)) {
                    countDownDays.setTextColor(this.getColor(R.color.black))
                    countDownHours.setTextColor(this.getColor(R.color.black))
                    countDownMinutes.setTextColor(this.getColor(R.color.black))
                    countDownSeconds.setTextColor(this.getColor(R.color.black))
                } else {
                    countDownDays.setTextColor(this.getColor(R.color.C_3))
                    countDownHours.setTextColor(this.getColor(R.color.C_3))
                    countDownMinutes.setTextColor(this.getColor(R.color.C_3))
                    countDownSeconds.setTextColor(this.getColor(R.color.C_3))
                }
            }
        }
    }

    @VMProperty(name = 880011)
    fun showMoreActionSheet(data: Variant.Map) {
        LogHelper.wtf(data.toString(), "CalendarMemorialDayDetailsView.kt", "showMoreActionSheet", 198)
        // If no action sheet can be obtained for this view, no menu is shown.
        val actionSheet = ActionSheetController.getActionSheet(this) ?: return
        data.get(880031L).asList().forEach {
            // Each list entry becomes a map that its button's click lambda captures and returns to
            // the view model with 880038. The third argument to addButton is 1 when field 880042
            // equals 2, and 0 otherwise.
            val originCopy = it.copy().asMap()
            actionSheet.addButton(
                originCopy.get(880043L).asString(),
                0,
                if (originCopy.get(880042L).asInt() == 2) 1 else 0,
                0
            ) { _, _, _ ->
                getViewModel().handle(
                    880038,
                    originCopy
                )
            }
        }
        // Button clicks reported to this listener dismiss the sheet.
        actionSheet.setOnButtonClickListener(ActionSheet2.OnButtonClickListener { _, _, _ ->
            actionSheet.dismissAnimated()
        })
        // The cancel button is added after the loop, and then the sheet is shown with animation.
        actionSheet.addCancelButton()
        actionSheet.showAnimated()
    }

}
