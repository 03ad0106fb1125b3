/*
 * Hosts the calendar event creation panel, switching the content of frame_container between a full
 * edit view and a quick-new view. The view model's initial data picks the first one, and
 * showEditView and showQuickNewView later replace whatever is shown. imeFollower reports the
 * keyboard height, which is kept in imeHeight and applied to the quick-new view's placeholder.
 * hidePanel and showPanel slide this whole view vertically by the container's height, can fade the
 * activity's background, and detach or re-attach keyboard tracking.
 */
package com.tencent.wemeet.module.calendarevent.view.create

import android.animation.LayoutTransition
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.tencent.wemeet.module.calendarevent.R
import com.tencent.wemeet.module.calendarevent.activity.CalendarEventCreateActivity
import com.tencent.wemeet.module.calendarevent.inputpanel.ImeFollower
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMStatefulView
import com.tencent.wemeet.sdk.appcommon.mvvm.getActivity
import com.tencent.wemeet.sdk.appcommon.mvvm.ViewModelMetadata
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty
import com.tencent.wemeet.sdk.util.ColorUtil
import com.tencent.wemeet.sdk.util.BezierInterpolator
import kotlinx.android.synthetic.main.calendar_event_create_main.view.*

@WemeetModule(name = "calendar_event")
class CalendarCreateMainView(context: Context, attrs: AttributeSet) : ConstraintLayout(context, attrs),
    MVVMStatefulView {

    override val viewModelMetadata: ViewModelMetadata
        get() = ViewModelMetadata.of(14)

    // Replacing one kind of view does not clear the field for the other kind, so both fields can
    // be non-null, and one may point to a view that has left the container.
    private var editView: CalendarEventEditView? = null
    private var quickNewView: CalendarEventQuickNewView? = null
    // Stays 0 until the first keyboard callback. After that it holds the last reported height, so
    // a quick-new view created later starts with the right placeholder.
    private var imeHeight: Int = 0
    private val maskColor by lazy {
        ContextCompat.getColor(getActivity(), R.color.calendar_event_mask)
    }

    private val matchParentParams: ViewGroup.LayoutParams = ViewGroup.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT
    )

    // The 300 ms LayoutTransition animates every removeAllViews and addView on frame_container,
    // including the swaps in the show methods.
    init {
        View.inflate(context, R.layout.calendar_event_create_main, this)
        val layoutTransition = LayoutTransition()
        layoutTransition.setDuration(300)
        frame_container.layoutTransition = layoutTransition
    }

    // A true flag opens the edit view first, and false opens the quick-new view. Both paths cast
    // the activity to CalendarEventCreateActivity, so any other host activity throws.
    @VMProperty(name = 690009)
    fun initUiDate(creatorData: Variant.Map) {
        val shouldOpenEdit =
            creatorData.getBoolean(690012L)
        if (shouldOpenEdit) {
            addEditView()
        } else {
            addQuickNewView()
        }
    }

    // Adds to the container without clearing it and passes no calendar data, unlike showEditView.
    private fun addEditView() {
        btnExpand.visibility = View.GONE
        val view = inflate(getActivity(), R.layout.calendar_event_create_full_view, null)
        editView = view.findViewById(R.id.createEventView)
        (getActivity() as CalendarEventCreateActivity).setTransSucceed()
        frame_container.addView(view, matchParentParams)
    }

    // Leaves btnExpand's visibility as the layout set it. The inflated root is itself the
    // quick-new view, so it is added with default layout params.
    private fun addQuickNewView() {
        val view = inflate(getActivity(), R.layout.calendar_event_nlp_view, null)
        quickNewView = view as CalendarEventQuickNewView
        (getActivity() as CalendarEventCreateActivity).setTransSucceed()
        frame_container.addView(view)
    }

    // Created on first use in onFinishInflate, when frame_container already exists. Each offset
    // callback stores the height and resizes the current quick-new view's placeholder.
    private val imeFollower by lazy {
        ImeFollower(frame_container, getActivity().window.decorView, getActivity().window).apply {
            setTransitionListener(object : ImeFollower.ImeOffsetListener {
                override fun onOffsetChanged(imeHeight: Int, imeBottom: Int) {
                    this@CalendarCreateMainView.imeHeight = imeHeight
                    quickNewView?.setPlaceholderHeight(imeHeight)
                }
            })
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Consumes taps on the input panel so they do not reach views underneath.
        layoutInputPanel.setOnClickListener(ClickNoOpListener.instance)

        // Does nothing while no quick-new view has been created.
        btnExpand.setOnClickListener {
            (quickNewView)?.let {
                it.sendCloseEvent()
            }
        }

        // Keyboard tracking starts here, hidePanel detaches it and showPanel attaches it again.
        imeFollower.attach()
    }

    fun showEditView(calendarInfoData: Variant.Map) {
        btnExpand.visibility = View.GONE
        val view = inflate(getActivity(), R.layout.calendar_event_create_full_view, null)
        editView =
            view.findViewById<CalendarEventEditView>(R.id.createEventView).also {
                frame_container.removeAllViews()
                frame_container.addView(view, matchParentParams)
                it.setCalendarInfoData(calendarInfoData)
            }
    }

    // The placeholder is sized before the view is added, so it already leaves room for a keyboard
    // that is open.
    fun showQuickNewView(calendarInfoData: Variant.Map) {
        btnExpand.visibility = View.VISIBLE
        quickNewView =
            (inflate(getActivity(), R.layout.calendar_event_nlp_view, null) as CalendarEventQuickNewView).also {
                it.setPlaceholderHeight(imeHeight)
                frame_container.removeAllViews()
                frame_container.addView(it)
                it.setCalendarInfoData(calendarInfoData)
            }
    }

    // Closes the keyboard and notifies the edit view before animating. The height is read once at
    // the start, and onEnd runs only through HideAnimatorListener's end callback. For example,
    // with height 800 and fraction 0.25, translationY is 200 and the mask alpha is (1-0.25)*0.5 =
    // 0.375.
    fun hidePanel(hideRoot: Boolean, duration: Long, onEnd: () -> kotlin.Unit) {
        quickNewView?.hideKeyboard()
        editView?.onPanelHide()

        val height = frame_container.height

        val animator = ValueAnimator.ofFloat(0f, 1f)
        animator.addUpdateListener { animation ->
            if (hideRoot) {
                val bgColor = ColorUtil.withAlpha(((1 - animation.animatedFraction) * 0.5f), maskColor)
                (getActivity() as CalendarEventCreateActivity).contentView.setBackgroundColor(bgColor)
            }
            translationY = animation.animatedFraction * height
        }
        animator.duration = duration
        animator.interpolator = BezierInterpolator.LINEAR_EASE
        animator.addListener(HideAnimatorListener(onEnd))
        animator.start()
        // Detaches right after the animation starts rather than when it ends.
        imeFollower.detach()
    }

    // The reverse of hidePanel. translationY goes from height to 0 and the mask alpha goes from 0
    // to 0.5. For example, with height 800 and fraction 0.25, translationY is 600 and the alpha is
    // 0.125.
    fun showPanel(showRoot: Boolean, duration: Long, onEnd: () -> kotlin.Unit) {
        val height = frame_container.height

        val animator = ValueAnimator.ofFloat(0f, 1f)
        animator.addUpdateListener { animation ->
            if (showRoot) {
                val bgColor = ColorUtil.withAlpha((animation.animatedFraction * 0.5f), maskColor)
                (getActivity() as CalendarEventCreateActivity).contentView.setBackgroundColor(bgColor)
            }
            translationY = height.toFloat() * (1 - animation.animatedFraction)
        }
        animator.duration = duration
        animator.interpolator = BezierInterpolator.LINEAR_EASE
        animator.addListener(ShowAnimatorListener(onEnd))
        animator.start()
        imeFollower.attach()
    }

}
