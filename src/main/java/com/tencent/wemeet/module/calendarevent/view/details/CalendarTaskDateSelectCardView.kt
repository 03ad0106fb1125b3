/*
 * Shows either a date card or an "add date" row, and reports user actions through one Boolean
 * listener. A tap on the add row or on the date text sends true. Tapping the clear icon shrinks
 * and fades the date card, swaps it for the add row, fades that row in, and sends false when the
 * fade ends or is cancelled. updateDateDisplay sets either state at once and resets alpha and
 * scale, which clears what the clear animation leaves behind.
 */
package com.tencent.wemeet.module.calendarevent.view.details

import android.animation.Animator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewPropertyAnimator
import androidx.constraintlayout.widget.ConstraintLayout
import com.tencent.wemeet.module.calendarevent.R
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.util.BezierInterpolator
import com.tencent.wemeet.uicomponent.IconView
import com.tencent.wemeet.uicomponent.RoundCornerConstraintLayout
import com.tencent.wemeet.uicomponent.WCATextView

@WemeetModule(name = "calendar_event")
class CalendarTaskDateSelectCardView : RoundCornerConstraintLayout {
    /**
     * Null until setOnDateSelectListener is called, so taps and clears before that are dropped by
     * the safe calls.
     */
    private var dateSelectListener: ((Boolean) -> Unit)? = null

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        // Inflates the layout into this view, so later findViewById calls can find the child ids.
        inflate(context, R.layout.calendar_task_date_select_card_view, this)
    }

    /**
     * Click handlers are wired only here, and Android calls this only when the card is inflated
     * from XML.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()

        // The add row and the date text both send true.
        findViewById<ConstraintLayout>(R.id.addDateCl).setOnClickListener {
            dateSelectListener?.invoke(true)
        }

        findViewById<WCATextView>(R.id.dateValueTv).setOnClickListener {
            dateSelectListener?.invoke(true)
        }

        // Swaps the date card for the "add date" row and fades that row in.
        val addDateAnimatorBlock: () -> ViewPropertyAnimator = {
            findViewById<RoundCornerConstraintLayout>(R.id.dateCl).visibility = View.GONE
            findViewById<ConstraintLayout>(R.id.addDateCl).visibility = View.VISIBLE
            findViewById<ConstraintLayout>(R.id.addDateCl).alpha = 0.0f

            findViewById<ConstraintLayout>(R.id.addDateCl).animate().run {
                // The second alpha call replaces the first target, so the row fades from the 0 set
                // just above to 1.
                alpha(0.0f)
                alpha(1.0f)
                duration = 200
                setListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {

                    }

                    override fun onAnimationEnd(animation: Animator) {
                        // False is sent on cancel as well as on end, so the listener still hears
                        // that the clear finished when the fade is interrupted.
                        dateSelectListener?.invoke(false)
                    }

                    override fun onAnimationCancel(animation: Animator) {
                        dateSelectListener?.invoke(false)
                    }

                    override fun onAnimationRepeat(animation: Animator) {

                    }
                })
            }
        }

        // The clear is a two-stage chain: a 300 ms shrink and fade of the date card, then
        // addDateAnimatorBlock.
        findViewById<IconView>(R.id.clearDateIv).setOnClickListener {
            findViewById<RoundCornerConstraintLayout>(R.id.dateCl).animate()
                .run {
                    // In each pair the later target wins. A full-size card ends at alpha 0 and 60%
                    // width and height, and keeps those values until updateDateDisplay(true)
                    // resets them.
                    alpha(1.0f)
                    alpha(0.0f)
                    scaleX(1.0f)
                    scaleX(0.6f)
                    scaleY(1.0f)
                    scaleY(0.6f)
                    interpolator = BezierInterpolator(0.25f, 0.1f, 0.25f, 0.1f)
                    duration = 300
                    setListener(object : Animator.AnimatorListener {
                        override fun onAnimationStart(animation: Animator) {

                        }

                        override fun onAnimationEnd(animation: Animator) {
                            // The swap also runs on cancel, so the add row still appears when the
                            // shrink is interrupted.
                            addDateAnimatorBlock()
                        }

                        override fun onAnimationCancel(animation: Animator) {
                            addDateAnimatorBlock()
                        }

                        override fun onAnimationRepeat(animation: Animator) {

                        }
                    })
                }
        }
    }

    /**
     * Replaces any earlier listener; only one is held.
     */
    fun setOnDateSelectListener(listener: (Boolean) -> Unit) {
        dateSelectListener = listener
    }

    /**
     * Sets the state without animation. When show is true, dueText goes to the date card; when
     * false, dueText becomes the add row's label.
     */
    fun updateDateDisplay(show: Boolean, dueText: String) {
        if (show) {
            findViewById<ConstraintLayout>(R.id.addDateCl).visibility = View.GONE
            findViewById<RoundCornerConstraintLayout>(R.id.dateCl).visibility = View.VISIBLE
            // Undoes the alpha 0 and scale 0.6 that a finished clear animation leaves on dateCl.
            findViewById<RoundCornerConstraintLayout>(R.id.dateCl).alpha = 1.0f
            findViewById<RoundCornerConstraintLayout>(R.id.dateCl).scaleX = 1.0f
            findViewById<RoundCornerConstraintLayout>(R.id.dateCl).scaleY = 1.0f
            findViewById<WCATextView>(R.id.dateValueTv).text = dueText
        } else {
            findViewById<RoundCornerConstraintLayout>(R.id.dateCl).visibility = View.GONE
            findViewById<ConstraintLayout>(R.id.addDateCl).visibility = View.VISIBLE
            // Resets addDateCl, which the clear sequence may have left partway through its fade.
            findViewById<ConstraintLayout>(R.id.addDateCl).alpha = 1.0f
            findViewById<ConstraintLayout>(R.id.addDateCl).scaleX = 1.0f
            findViewById<ConstraintLayout>(R.id.addDateCl).scaleY = 1.0f
            findViewById<WCATextView>(R.id.addDateTv).text = dueText
        }
    }
}
