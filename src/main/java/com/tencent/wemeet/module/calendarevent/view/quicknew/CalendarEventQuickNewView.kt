/*
 * Shows a quick event creation panel that rides above the soft keyboard and forwards user actions
 * to a view model as numbered handle calls. The view model pushes state back through the
 * @VMProperty methods: labels, subject highlights, date limits and the current event times. Those
 * times are kept in fields so the time picker opens on them. The keyboard follower starts once the
 * view tree is inflated and is stopped on detach, before the expand animation and in
 * fadeOutAndRun, so it cannot move the panel while an animation drives it. Closing goes through
 * the activity's finishAnimated or finishImmediately, the latter only after a panel animation has
 * ended.
 */
package com.tencent.wemeet.module.calendarevent.view.quicknew

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.text.Editable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.inputmethod.EditorInfo

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.updateLayoutParams

import com.tencent.wemeet.ktextensions.locationInWindow
import com.tencent.wemeet.module.calendarevent.R
import com.tencent.wemeet.module.calendarevent.activity.CalendarEventQuickNewActivity
import com.tencent.wemeet.module.calendarevent.util.BezierInterpolator
import com.tencent.wemeet.module.calendarevent.util.ValueHolder
import com.tencent.wemeet.module.calendarevent.view.widget.ImeFollower
import com.tencent.wemeet.module.calendarevent.view.widget.MaxLengthInputFilter
import com.tencent.wemeet.module.calendarevent.view.widget.timepicker.TimePickerHelper
import com.tencent.wemeet.module.calendarevent.view.widget.timepicker.TimePickerOptions
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMStatefulView
import com.tencent.wemeet.sdk.appcommon.mvvm.ViewModelMetadata
import com.tencent.wemeet.sdk.appcommon.mvvm.activity
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty
import com.tencent.wemeet.sdk.appcommon.mvvm.viewModel
import com.tencent.wemeet.sdk.base.widget.edittext.SimpleTextWatcher
import com.tencent.wemeet.sdk.display.DensityUtil
import com.tencent.wemeet.sdk.util.ColorUtil
import com.tencent.wemeet.sdk.util.KeyboardHelper
import com.tencent.wemeet.sdk.util.ScreenUtil
import com.tencent.wemeet.sdk.util.log.LogUtil
import com.tencent.wemeet.sdk.view.DefaultInputFilter

import kotlinx.android.synthetic.main.activity_calendar_event_quick_new.*

import kotlin.math.abs

@WemeetModule(name = "calendar_event")
class CalendarEventQuickNewView(context: Context, attrs: AttributeSet) : ConstraintLayout(context, attrs) ,
    MVVMStatefulView {

    /**
     * Bounds passed to the time picker as its minTime and maxTime; configDate overwrites both with
     * view-model values.
     */
    private var minStamp: Long = 0
    private var maxStamp: Long = 4102416001L
    /**
     * Both default to the current time in seconds (milliseconds divided by 1000) until
     * updateEventDateTime replaces them; they seed the picker every time it opens.
     */
    private var selectedStartStamp: Long = System.currentTimeMillis() / 1000
    private var selectedEndStamp: Long = System.currentTimeMillis() / 1000
    private var allDay: Boolean = false
    private var is24Hour: Boolean = true

    /**
     * Lazy, so the panel and the activity window are looked up on first use, which is after
     * inflation. The listener lifts the panel by the keyboard height: a 900 px keyboard gives
     * translationY -900, an offset that animateInputPanelIn and fadeOutAndRun later read.
     */
    private val imeFollower by lazy {
        ImeFollower(layoutInputPanel, this, activity.window).apply {
            setListener(object : ImeFollower.Listener {
                override fun onImeHeightChanged(imeHeight: Int, diff: Int) {
                    layoutInputPanel.translationY = -imeHeight.toFloat()
                }
            })
        }
    }
    /**
     * Resolved once; both fade methods only vary its alpha.
     */
    private val maskColor by lazy { ContextCompat.getColor(context, R.color.calendar_event_mask) }

    //禁止弹窗走先后自动点开输入键盘
    private val focusSuppressed = ValueHolder<Boolean>()

    override fun getViewModelMetadata(): ViewModelMetadata = ViewModelMetadata(10)

    override fun onViewTreeInflated() {
        super.onViewTreeInflated()

        // Tapping the outer area hides the keyboard first, then lets the activity run its animated
        // finish.
        eventQuickNewView.setOnClickListener {
            clearSubjectFocus()
            (activity as CalendarEventQuickNewActivity).finishAnimated {}
        }

        // The empty listener makes the panel clickable, so taps inside it are consumed there
        // instead of reaching views beneath it.
        layoutInputPanel.setOnClickListener { }

        // Done on the keyboard is routed through the create button's click, so both paths share
        // one handler; true marks the action consumed, and any other action falls through to
        // default handling.
        etSubject.setOnEditorActionListener { v, actionId, event ->
            return@setOnEditorActionListener if (actionId == EditorInfo.IME_ACTION_DONE) {
                btnEventCreate.performClick()
                true
            } else {
                false
            }
        }

        // Each edit bolds the text only while it is non-empty and sends the whole current string,
        // not just the change, to the view model.
        etSubject.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable) {
                etSubject.paint.isFakeBoldText = s.isNotEmpty()
                LogUtil.debug("updateHighlights $s", "CalendarEventQuickNewView.kt", "afterTextChanged", 92)
                viewModel.handle(660048, Variant.ofString(s.toString()))
            }
        })

        // The view model is notified and the activity closed without its exit animation only after
        // the panel has slid away and the mask has faded.
        btnAsr.setOnClickListener {
            fadeOutAndRun {
                viewModel.handle(660052)
                (activity as CalendarEventQuickNewActivity).finishImmediately()
            }
        }

        // The follower is stopped first so later keyboard changes no longer set the panel's
        // translation while the expand animation resizes it.
        btnExpand.setOnClickListener {
            imeFollower.stop()
            animateInputPanelIn()
            viewModel.handle(660047)
        }

        // Setting the flag to false stops onWindowFocusChanged from reopening the keyboard on
        // later focus gains.
        btnEventCreate.setOnClickListener {
            focusSuppressed.set(false)
            viewModel.handle(660050)
        }

        // The panel is made invisible, not gone, so it keeps its layout space while the picker is
        // shown.
        layoutDateTime.setOnClickListener {
            clearSubjectFocus()
            layoutInputPanel.visibility = View.INVISIBLE
            TimePickerHelper.show(
                context = activity,
                initStartTime = selectedStartStamp,
                initEndTime = selectedEndStamp,
                minTime = minStamp,
                maxTime = maxStamp,
                initIsAllDay = allDay,
                use24Hour = is24Hour,
                listener = object : TimePickerOptions.OnTimeSelectListener {
                    override fun onTimeSelect(
                        isAllDay: Boolean,
                        startStamp: Long,
                        endStamp: Long
                    ) {
                        LogUtil.info(
                            "isAllDay=$isAllDay, startStamp=$startStamp, endStamp=$endStamp",
                            "CalendarEventQuickNewView.kt", "onTimeSelect", 127
                        )
                        // Restores the panel and keyboard, then sends the picked values in a map
                        // with the same keys updateEventDateTime reads; the follow-up 660051 call
                        // carries true here and false on cancel.
                        layoutInputPanel.visibility = View.VISIBLE
                        focusSubjectField()

                        val data = Variant.newMap()
                        data.set(660023L, startStamp)
                        data.set(660024L, endStamp)
                        data.set(660025L, isAllDay)
                        viewModel.handle(660049, data)
                        viewModel.handle(660051,Variant.ofBoolean(true).variant)
                    }

                    override fun onTimeCancel() {
                        LogUtil.info("onTimeCancel", "CalendarEventQuickNewView.kt", "onTimeCancel", 148)
                        layoutInputPanel.visibility = View.VISIBLE
                        focusSubjectField()
                        // No time map is sent on cancel, so the stored stamps keep their previous
                        // values.
                        viewModel.handle(660051, Variant.ofBoolean(false).variant)
                    }
                }
            )
        }

        //加粗区分已选择
        tvDateTime.paint.isFakeBoldText = true
        tvEventCreate.paint.isFakeBoldText = true

        //启动键盘跟随器
        imeFollower.start()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        //关闭键盘跟随器
        imeFollower.stop()
    }

    /**
     * Grows the panel from its height to its height plus its window y: a 300 px panel at y 1500
     * ends 1800 px tall. Each moving view travels from its current window y to the status bar plus
     * a fixed dp offset. Example: etSubject at y 1600, a 60 px status bar and 72 dp = 216 px give
     * an offset of 1324, so its translationY ends at -1324.
     */
    private fun animateInputPanelIn() {
        //框固定高度，用palceHoler撑开距离
        val layoutPlaceholderParams = layoutPlaceholder.layoutParams as ConstraintLayout.LayoutParams
        // The placeholder takes over the keyboard offset as real height, e.g. a translationY of
        // -900 becomes 900 px, because the panel's height, not its translation, changes from here
        // on.
        layoutPlaceholderParams.height = abs(layoutInputPanel.translationY.toInt())
        layoutPlaceholder.layoutParams = layoutPlaceholderParams

        // End scale that stretches the divider to the screen width, e.g. 1080 / 900 = 1.2; it is
        // interpolated from 1.
        val dividerStartScale = ScreenUtil.getScreenWidth() * 1f / divider.width
        val endValue = layoutInputPanel.height + layoutInputPanel.locationInWindow.y
        val startValue = layoutInputPanel.height
        //editText位移
        val etSubjectOffset = etSubject.locationInWindow.y - (ScreenUtil.getStatusBarHeight() + DensityUtil.dp2px(72))
        val dividerOffset = divider.locationInWindow.y - (ScreenUtil.getStatusBarHeight() + DensityUtil.dp2px(120))
        val btnExpandOffset = btnExpand.locationInWindow.y - (ScreenUtil.getStatusBarHeight() + DensityUtil.dp2px(46))
        ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 300
            interpolator = BezierInterpolator(0.25f, 0.1f, 0.25f, 1f)
            addUpdateListener {
                // Both the start and end values are 0 and 1, so the interpolated fraction works as
                // a progress value for every property below.
                val animatedValue = it.animatedFraction
                //整体高度
                layoutInputPanel.updateLayoutParams<LayoutParams> {
                    height =
                        (animatedValue * (endValue - startValue) + startValue).toInt()
                }
                // Top corners go from 12 dp to square as the panel fills the screen.
                layoutInputPanel.setLeftTopCornerRadius(((1 - animatedValue) * DensityUtil.dp2px(12)).toInt())
                layoutInputPanel.setRightTopCornerRadius(((1 - animatedValue) * DensityUtil.dp2px(12)).toInt())
                //底部日期动画
                btnEventCreate.alpha = 1 - animatedValue
                btnEventCreate.translationY = -animatedValue * DensityUtil.dp2px(60)
                layoutDateTime.alpha = 1 - animatedValue
                layoutDateTime.translationY = -animatedValue * DensityUtil.dp2px(60)
                // 展开eidt的changecolor分割线
                divider.scaleX = 1 + (dividerStartScale - 1) * animatedValue
                divider.translationY = -animatedValue * dividerOffset

                //展开editText
                etSubject.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16 + animatedValue * 8)
                etSubject.translationY = -animatedValue * etSubjectOffset
                etSubject.translationX = -animatedValue * DensityUtil.dp2px(44)

                btnAsr.translationY = -animatedValue * etSubjectOffset
                btnAsr.alpha = 1 - animatedValue
                btnAsr.translationX = -animatedValue * DensityUtil.dp2px(44)

                //展开
                btnExpand.translationY = -animatedValue * btnExpandOffset
                btnExpand.alpha = 1 - animatedValue
            }
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator) {}

                override fun onAnimationEnd(animation: Animator) {
                    // Keeps the expanded state on screen for 1000 ms before the activity closes
                    // without its exit animation.
                    postDelayed({
                        //已完成动画G,通知关闭
                        (activity as CalendarEventQuickNewActivity).finishImmediately()
                    }, 1000)

                }

                override fun onAnimationCancel(animation: Animator) {}

                override fun onAnimationStart(animation: Animator) {}
            })
            start()
        }
    }

    /**
     * The filter array is replaced as a whole, so the length limit from 660029 applies together
     * with DefaultInputFilter. If the text watcher is already attached, setText fires it and the
     * subject is sent back to the view model. The cursor is placed at the end of the text.
     */
    @VMProperty(name = 660014)
    fun initUiDate(data: Variant.Map) {
        tvEventCreate.text = data.getString(660031L)
        etSubject.hint = data.getString(660032L)
        etSubject.setFilters(arrayOf(DefaultInputFilter(), MaxLengthInputFilter(data.getInt(660029L))))
        val subject = data.getString(660033L)
        etSubject.paint.isFakeBoldText = subject.isNotEmpty()
        etSubject.setText(subject)
        etSubject.setSelection(subject.length)
    }

    /**
     * On the first value or an unchanged one, both labels get the text with no animation.
     * Otherwise the new text starts 14 dp low and transparent and slides up into place, while the
     * old label slides 14 dp up and fades out; both take 300 ms.
     */
    @VMProperty(name = 660010)
    fun updateDateTime(data: Variant) {
        val newText = data.asString()
        val oldText = tvDateTime.text.toString()

        if (oldText.isEmpty() || newText == oldText) {
            tvDateTime.text = newText
            tvOldDateTime.text = newText
            return
        }

        tvDateTime.text = newText
        tvDateTime.alpha = 0f
        tvDateTime.translationY = DensityUtil.dp2px(14f)

        tvOldDateTime.alpha = 1f
        tvOldDateTime.translationY = 0f

        val oldAnimatorY = ObjectAnimator.ofFloat(
            tvOldDateTime, "translationY",
            0f, DensityUtil.dp2px(-14f)
        )
        val oldAnimatorA = ObjectAnimator.ofFloat(
            tvOldDateTime, "alpha",
            1f, 0f
        )

        val newAnimatorY = ObjectAnimator.ofFloat(
            tvDateTime, "translationY",
            DensityUtil.dp2px(14f), 0f
        )
        val newAnimatorA = ObjectAnimator.ofFloat(
            tvDateTime, "alpha",
            0f, 1f
        )

        val animatorSet = AnimatorSet()
        animatorSet.playTogether(oldAnimatorY, oldAnimatorA, newAnimatorY, newAnimatorA)
        animatorSet.interpolator = BezierInterpolator(0.25f, 0.1f, 0.25f, 1f)
        animatorSet.duration = 300
        animatorSet.addListener(object : Animator.AnimatorListener{
            override fun onAnimationRepeat(animation: Animator) {}

            override fun onAnimationEnd(animation: Animator) {
                // The old label copies the new text so the next change animates out from what is
                // on screen now.
                tvOldDateTime.text = tvDateTime.text
            }

            override fun onAnimationCancel(animation: Animator) {}

            override fun onAnimationStart(animation: Animator) {}

        })
        animatorSet.start()
    }

    /**
     * Each entry becomes a (start, length) pair; entries {0, 3} and {5, 2} give the pairs (0,3)
     * and (5,2).
     */
    @VMProperty(name = 660009)
    fun updateHighlights(data: Variant.List) {
        LogUtil.debug("$data", "CalendarEventQuickNewView.kt", "updateHighlights", 272)
        val list = arrayListOf<Pair<Int, Int>>()
        data.forEach {
            val start = it.asMap().getInt(660018L)
            val length = it.asMap().getInt(660019L)
            list.add(Pair(start, length))
        }
        etSubject.setHighlight(list)
    }

    @VMProperty(name = 660015)
    fun configDate(data: Variant.Map) {
        // Limits only take effect the next time the picker is opened.
        minStamp = data.getInteger(660039L)
        maxStamp = data.getInteger(660038L)
        is24Hour = data.getBoolean(660040L)
    }

    @VMProperty(name = 660013)
    fun updateEventDateTime(data: Variant.Map) {
        // Nothing is redrawn here; the stored values are read when the picker next opens.
        selectedStartStamp =
            data.getInteger(660023L)
        selectedEndStamp = data.getInteger(660024L)
        allDay = data.getBoolean(660025L)

        LogUtil.info(
            "isAllDay=$allDay, selectedStartStamp=$selectedStartStamp, selectedEndStamp=$selectedEndStamp",
            "CalendarEventQuickNewView.kt", "updateEventDateTime", 312
        )
    }

    @VMProperty(name = 660012)
    fun shouldClose() {
        // The keyboard is hidden before the animated finish, matching a tap outside the panel.
        clearSubjectFocus()
        (activity as CalendarEventQuickNewActivity).finishAnimated { }
    }

    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(hasWindowFocus)

        // Any value other than false, including an unset holder, makes a focus gain request the
        // keyboard, e.g. when the window first gains focus.
        if (hasWindowFocus && focusSuppressed.get() != false) {
            focusSubjectField()
        }
    }

    /**
     * Requests the keyboard twice: once now, and again after work already queued on the field has
     * run.
     */
    private fun focusSubjectField() {
        etSubject.requestFocus()
        KeyboardHelper.showKeyboard(etSubject)
        etSubject.post {
            KeyboardHelper.showKeyboard(etSubject)
        }
    }

    private fun clearSubjectFocus() {
        etSubject.clearFocus()
        KeyboardHelper.hideKeyboard(etSubject)
    }

    /**
     * Raises the mask alpha from 0 to 0.5 over 150 ms and then calls onEnd; Android also calls
     * onAnimationEnd after a cancel.
     */
    fun fadeInAndRun(onEnd: () -> Unit = {}) {
        ValueAnimator.ofFloat(0f, 0.5f).apply {
            addUpdateListener{
                setBackgroundColor(ColorUtil.withAlpha(it.animatedValue as Float, maskColor))
            }
            duration = 150
            interpolator = BezierInterpolator(0.25f, 0.1f, 0.25f, 1f)
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator) {}
                override fun onAnimationEnd(animation: Animator) {
                    onEnd()
                }

                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationStart(animation: Animator) {}
            })
            start()
        }
    }

    /**
     * Hides the keyboard and stops the follower first, then moves the panel from its keyboard
     * offset to its own height, e.g. from -900 to 300 for a 300 px panel. Meanwhile the mask alpha
     * drops from 0.5 to 0, and onEnd runs when the 300 ms animation ends.
     */
    fun fadeOutAndRun(onEnd: () -> Unit) {
        imeFollower.stop()
        clearSubjectFocus()

        val originY = layoutInputPanel.translationY
        val nextY = layoutInputPanel.height

        ValueAnimator.ofFloat(0f, 1f).apply {
            addUpdateListener {
                setBackgroundColor(ColorUtil.withAlpha((1 - it.animatedFraction) * 0.5f, maskColor))
                layoutInputPanel.translationY = originY + (nextY - originY) * it.animatedFraction
            }
            duration = 300
            interpolator = BezierInterpolator(0.25f, 0.1f, 0.25f, 1f)
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator) {}
                override fun onAnimationEnd(animation: Animator) {
                    onEnd()
                }

                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationStart(animation: Animator) {}
            })
            start()
        }
    }
}
