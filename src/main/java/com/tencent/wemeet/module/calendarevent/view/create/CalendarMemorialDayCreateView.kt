/*
 * Builds a creation form with a subject field, a two-way type choice, date, year, reminder and
 * description rows, plus a collapsible "more" section. User input goes to the view model through
 * `handle` calls with numeric command ids. The view model pushes state back through the
 * `@VMProperty` methods, which fill labels, hints, colors and the type highlight, and open the
 * date and year pickers. Keyboard handling is shared between `ImeFollower`, which records IME
 * height in `keyboardHeight`, and `adjustKeyboardHeight`, which resizes a spacer and scrolls while
 * the description field is focused. Scroll gestures hide the keyboard, the first window focus
 * opens it on the subject, and detaching cleans up.
 */
package com.tencent.wemeet.module.calendarevent.view.create

import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.Transformation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.core.widget.NestedScrollView
import androidx.interpolator.view.animation.FastOutSlowInInterpolator

import com.tencent.wemeet.ktextensions.getColorCompat
import com.tencent.wemeet.module.calendarevent.R
import com.tencent.wemeet.module.calendarevent.inputpanel.ImeFollower
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView
import com.tencent.wemeet.sdk.appcommon.mvvm.activity
import com.tencent.wemeet.sdk.appcommon.mvvm.viewModel
import com.tencent.wemeet.sdk.appcommon.mvvm.isViewModelAttached
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty
import com.tencent.wemeet.sdk.base.BaseBottomSheetFragment
import com.tencent.wemeet.sdk.display.DensityUtil
import com.tencent.wemeet.sdk.util.KeyboardHelper
import com.tencent.wemeet.sdk.view.setMarginBottom
import com.tencent.wemeet.sdk.widget.timepicker.LunarMonthDayPickerDialog
import com.tencent.wemeet.sdk.widget.timepicker.YearPickerSheetDialog
import com.tencent.wemeet.uicomponent.RoundCornerConstraintLayout
import com.tencent.wemeet.uicomponent.WCAEdittextView
import com.tencent.wemeet.uicomponent.WCATextView
import com.tencent.wemeet.uicomponent.animation.ElasticOutInterpolator
import com.tencent.wemeet.uicomponent.appbar.WCAAppBar
import com.tencent.wemeet.uicomponent.setFontWeight
import com.tencent.wemeet.uicomponent.setTint

@WemeetModule(name = "calendar_event")
class CalendarMemorialDayCreateView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0,
    override val viewModelType: Int = 24
) : FrameLayout(context, attrs, defStyle), MVVMView<StatefulViewModel> {
    /**
     * Cleared after the first focused window, so the subject field is auto-focused and the
     * keyboard auto-shown only once per view instance.
     */
    private var needsInitialFocus = true
    private var windowFocused = false
    /**
     * Holds the running type-switch animation so that a new switch or detaching can cancel it
     * before it keeps writing alpha and translation.
     */
    private var animatorSet: AnimatorSet? = null
    /**
     * Last `imeBottom` reported by `ImeFollower`, replayed when the description field gains focus,
     * so the spacer can match a keyboard that is already open.
     */
    private var keyboardHeight = 0

    /**
     * Fed from both `onInterceptTouchEvent` and the scroll view's touch listener; it only observes
     * events and uses scrolls to dismiss the keyboard.
     */
    private val gestureDetector =
        GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
            override fun onScroll(
                e1: MotionEvent?,
                e2: MotionEvent?,
                distanceX: Float,
                distanceY: Float
            ): Boolean {
                val currentFocusView = activity.currentFocus
                if (currentFocusView != null) {
                    KeyboardHelper.hideKeyboard(this@CalendarMemorialDayCreateView)
                    currentFocusView.clearFocus()
                }
                // Returning false leaves the scroll unconsumed, so the content still scrolls while
                // the keyboard closes.
                return false
            }
        })

    init {
        // The merge layout is inflated straight into this `FrameLayout`, which is why every later
        // `findViewById` on this view finds the form's children.
        inflate(context, R.layout.calendar_memorial_day_merge_create_view, this)
    }

    override fun onViewTreeInflated() {
        super.onViewTreeInflated()
        // Back and submit go through `runWhenViewModelAttached`, so the keyboard closes first and
        // taps before the view model is attached are dropped.
        findViewById<WCAAppBar>(R.id.appBar).setBackAction {
            runWhenViewModelAttached {
                viewModel.handle(890083)
            }
        }
        findViewById<WCAAppBar>(R.id.appBar).setSubmitAction {
            runWhenViewModelAttached {
                viewModel.handle(890084)
            }
        }

        findViewById<WCAEdittextView>(R.id.annivsersarySubject).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // Each change re-reads the whole field and uses weight 500 for non-empty text or 400
            // for empty text. It then puts the cursor at the end and sends the full title, so
            // typing "a" and deleting it sends "a" then "".
            override fun afterTextChanged(s: Editable?) {
                val title = findViewById<WCAEdittextView>(R.id.annivsersarySubject).text.toString()
                if (!TextUtils.isEmpty(title)) {
                    findViewById<WCAEdittextView>(R.id.annivsersarySubject).apply {
                        this.setFontWeight(500)
                    }
                } else {
                    findViewById<WCAEdittextView>(R.id.annivsersarySubject).apply {
                        this.setFontWeight(400)
                    }
                }
                findViewById<WCAEdittextView>(R.id.annivsersarySubject).setSelection(title.length)

                // Unlike the tap handlers, this sends without an attachment check; `setText` from
                // `loadTitleData` also lands here and echoes the title back.
                viewModel.handle(
                    890077, Variant.CREATOR.ofString(title)
                )
            }

        })

        // Both type rows send the same command, with 1 or 2; `loadSwitchTitleData` treats an
        // `enterType` of 1 as the birth row and any other value as the anniversary row.
        findViewById<LinearLayout>(R.id.birthCl).setOnClickListener {
            viewModel.handle(
                890085,
                Variant.CREATOR.ofInt(1)
            )
        }

        findViewById<LinearLayout>(R.id.anniversaryCl).setOnClickListener {
            viewModel.handle(
                890085,
                Variant.CREATOR.ofInt(2)
            )
        }

        // Date, year and reminder taps only request the action; the pickers themselves are opened
        // by `showDatePicker` and `showYearPicker`, not here.
        findViewById<WCATextView>(R.id.dateValueTv).setOnClickListener {
            runWhenViewModelAttached {
                viewModel.handle(890078)
            }
        }

        findViewById<LinearLayout>(R.id.yearLl).setOnClickListener {
            runWhenViewModelAttached {
                viewModel.handle(890079)
            }
        }

        findViewById<LinearLayout>(R.id.reminderLl).setOnClickListener {
            runWhenViewModelAttached {
                viewModel.handle(890080)
            }
        }

        findViewById<WCAEdittextView>(R.id.anniversaryDescTv).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                val des = s.toString()
                viewModel.handle(890081, Variant.CREATOR.ofString(des))
            }

        })

        findViewById<WCAEdittextView>(R.id.anniversaryDescTv).setParentInterceptor(findViewById<NestedScrollView>(R.id.anniversaryScrollView))


        // Opening "more" tells the view model, runs the fold `MotionLayout` to its end state and
        // grows the year row from 0 to 48dp.
        findViewById<RoundCornerConstraintLayout>(R.id.moreBtnCl).setOnClickListener {
            viewModel.handle(890082)
            findViewById<MotionLayout>(R.id.anniversaryFoldMl).transitionToEnd()
            expandView(findViewById<LinearLayout>(R.id.yearLl))
        }

        // Replays the stored keyboard height on focus, because the IME may already be open and
        // send no new offset when focus moves from the subject to the description.
        findViewById<WCAEdittextView>(R.id.anniversaryDescTv).onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                adjustKeyboardHeight(keyboardHeight)
            }
        }

        // The listener returns false, so `NestedScrollView` still handles the touch itself; the
        // detector only watches for scrolls.
        findViewById<NestedScrollView>(R.id.anniversaryScrollView).setOnTouchListener { v, event ->
            gestureDetector.onTouchEvent(event)
            false
        }

        // First access creates the lazy follower here, after inflation, so `verticalLayout` and
        // the activity window exist.
        imeFollower.attach()
    }

    /**
     * The same lazily built instance is attached here and detached in `onDetachedFromWindow`.
     */
    private val imeFollower: ImeFollower by lazy {
        ImeFollower(
            this,
            findViewById(R.id.verticalLayout),
            this.activity.window,
        ).apply {
            // Every IME update records its imeBottom in keyboardHeight, but the spacer is resized
            // only while the description field has focus. The subject field never pushes content
            // up.
            setTransitionListener(object : ImeFollower.ImeOffsetListener {
                // `keyboardHeight` stores `imeBottom`, while the live resize uses `offset`, so a
                // later focus replay sizes the spacer by `imeBottom` rather than the last offset.
                override fun onOffsetChanged(offset: Int, imeBottom: Int) {
                    keyboardHeight = imeBottom
                    val isBirthdayFocused = findViewById<WCAEdittextView>(R.id.anniversaryDescTv).hasFocus()
                    if (isBirthdayFocused) {
                        adjustKeyboardHeight(offset)
                    }
                }
            })
        }
    }

    /**
     * The row is shown at height 0 and `HeightAnimation` grows it over 300 ms. The target is a
     * fixed 48dp whatever `measure` reports.
     */
    fun expandView(view: View) {
        val params = view.layoutParams
        params.height = 0
        view.measure(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        val targetHeight = DensityUtil.dpToPx(48)

        view.visibility = VISIBLE

        val animation = HeightAnimation(view, targetHeight)
        animation.duration = 300 // Animation duration in milliseconds
        animation.interpolator = FastOutSlowInInterpolator()
        view.startAnimation(animation)
    }

    private class HeightAnimation(
        private val view: View,
        private val targetHeight: Int
    ) : Animation() {
        /**
         * Height is linear in the interpolated time. With a target of 144px, 0.5 gives 72px; at
         * exactly 1 the height is set to 48dp directly, so the final size is not left to float
         * truncation.
         */
        override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
            if (interpolatedTime == 1f) {
                view.layoutParams.height = DensityUtil.dpToPx(48)
            } else {
                val newHeight = (targetHeight * interpolatedTime).toInt()
                view.layoutParams.height = newHeight
            }
            // `requestLayout` is needed each frame because changing `layoutParams.height` in place
            // does not relayout on its own.
            view.requestLayout()
            super.applyTransformation(interpolatedTime, t)
        }

    }

    /**
     * The detector sees every touch that passes through this view, including those later handled
     * by children; interception itself stays the default behavior.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        gestureDetector.onTouchEvent(ev)
        return super.onInterceptTouchEvent(ev)

    }

    /**
     * A non-empty title is shown in G_7 at weight 500; an empty one shows the hint in G_4 at
     * weight 400. Setting the text fires the subject watcher, which sends the title back.
     */
    @VMProperty(name = 890010)
    fun loadTitleData(data: Variant.Map) {
        val titleText = data.getString(890028L)
        if (titleText.isNotEmpty()) {
            findViewById<WCAEdittextView>(R.id.annivsersarySubject).setText(titleText)
            findViewById<WCAEdittextView>(R.id.annivsersarySubject).apply {
                this.setTextColor(this@CalendarMemorialDayCreateView.context.getColorCompat(R.color.G_7))
                this.setFontWeight(500)
            }
        } else {
            findViewById<WCAEdittextView>(R.id.annivsersarySubject).hint =
                data.getString(890027L)
            findViewById<WCAEdittextView>(R.id.annivsersarySubject).apply {
                this.setHintTextColor(this@CalendarMemorialDayCreateView.context.getColorCompat(R.color.G_4))
                this.setFontWeight(400)
            }
        }
    }

    @VMProperty(name = 890009)
    fun loadSwitchTitleData(data: Variant.Map) {
        findViewById<WCATextView>(R.id.birthText).text = data.getString(890020L)
        findViewById<WCATextView>(R.id.anniversaryText).text = data.getString(890021L)

        // One flag shows or hides both the subject divider and the type rows together.
        val type = data.getBoolean(890023L)
        findViewById<View>(R.id.subjectLine).visibility = if (type) VISIBLE else View.GONE
        findViewById<LinearLayout>(R.id.birthAnniverCl).visibility = if (type) VISIBLE else View.GONE

        // For `enterType` 1, the birth image slides in and the birth icon takes C_3 while the
        // other icon takes G_5; any other value mirrors this for the anniversary row.
        val enterType = data.getInt(890022L)
        if (enterType == 1) {
            playImageSwitchAnimation(findViewById<ImageView>(R.id.birthImg), findViewById<ImageView>(R.id.anniversaryImg))

            findViewById<ImageView>(R.id.birthIcon).setTint(context.getColorCompat(R.color.C_3))
            findViewById<ImageView>(R.id.anniversaryIcon).setTint(context.getColorCompat(R.color.G_5))
        } else {
            playImageSwitchAnimation(findViewById<ImageView>(R.id.anniversaryImg), findViewById<ImageView>(R.id.birthImg))

            findViewById<ImageView>(R.id.anniversaryIcon).setTint(context.getColorCompat(R.color.C_3))
            findViewById<ImageView>(R.id.birthIcon).setTint(context.getColorCompat(R.color.G_5))
        }
    }

    @VMProperty(name = 890011)
    fun loadDateData(data: Variant.Map) {
        findViewById<WCATextView>(R.id.dateText).text = data.getString(890033L)
        findViewById<WCATextView>(R.id.dateValueTv).text = data.getString(890034L)
    }

    /**
     * A non-empty year value is shown in G_6; otherwise the hint is set and both text and hint
     * colors become G_4.
     */
    @VMProperty(name = 890012)
    fun loadYearData(data: Variant.Map) {
        findViewById<WCATextView>(R.id.yearText).text = data.getString(890038L)
        val yearValue = data.getString(890039L)
        if (yearValue.isNotEmpty()) {
            findViewById<WCATextView>(R.id.selectYearTv).text = yearValue
            findViewById<WCATextView>(R.id.selectYearTv).setTextColor(
                context.getColorCompat(
                    R.color.G_6
                )
            )

        } else {
            findViewById<WCATextView>(R.id.selectYearTv).apply {
                this.hint = data.getString(890040L)
                this.setTextColor(this@CalendarMemorialDayCreateView.context.getColorCompat(R.color.G_4))
                this.setHintTextColor(this@CalendarMemorialDayCreateView.context.getColorCompat(R.color.G_4))
            }
        }

    }

    @VMProperty(name = 890013)
    fun loadReminderData(data: Variant.Map) {
        findViewById<WCATextView>(R.id.reminderText).text = data.getString(890045L)
        findViewById<WCATextView>(R.id.selectReminderTv).text =
            data.getString(890046L)
    }

    /**
     * A non-empty description goes through `setText`, which fires the description watcher and
     * sends it back. Color G_7 and weight 400 are applied in both branches.
     */
    @VMProperty(name = 890014)
    fun loadDescriptionData(data: Variant.Map) {
        val description = data.getString(890051L)
        if (description.isNotEmpty()) {
            findViewById<WCAEdittextView>(R.id.anniversaryDescTv).setText(description)
        } else {
            findViewById<WCAEdittextView>(R.id.anniversaryDescTv).hint =
                data.getString(890050L)
        }

        findViewById<WCAEdittextView>(R.id.anniversaryDescTv).setTextColor(
            context.getColorCompat(
                R.color.G_7
            )
        )
        findViewById<WCAEdittextView>(R.id.anniversaryDescTv).setFontWeight(400)

    }

    /**
     * Only the date card's bottom margin differs: 16dp when the flag is true, 0 otherwise.
     * Reassigning the fold layout's own params makes it relayout.
     */
    @VMProperty(name = 890015)
    fun loadMoreSettingData(data: Variant.Map) {
        findViewById<WCATextView>(R.id.moreSetttingTv).text = data.getString(890057L)
        if (data.getBoolean(890058L)) {
            val params = findViewById<MotionLayout>(R.id.anniversaryFoldMl).layoutParams
            findViewById<RoundCornerConstraintLayout>(R.id.dateCl).setMarginBottom(
                DensityUtil.dpToPx(
                    16
                )
            )
            findViewById<MotionLayout>(R.id.anniversaryFoldMl).layoutParams = params
        } else {
            val params = findViewById<MotionLayout>(R.id.anniversaryFoldMl).layoutParams
            findViewById<RoundCornerConstraintLayout>(R.id.dateCl).setMarginBottom(
                DensityUtil.dpToPx(
                    0
                )
            )
            findViewById<MotionLayout>(R.id.anniversaryFoldMl).layoutParams = params
        }
    }

    /**
     * The keyboard is hidden even when nothing runs; with no attached view model the action is
     * dropped rather than queued.
     */
    fun runWhenViewModelAttached(handle: () -> Unit) {
        KeyboardHelper.hideKeyboard(this)
        if (isViewModelAttached()) {
            handle()
        }
    }

    /**
     * Opens the date picker with the month, day and lunar flag from the map. The chosen month, day
     * and lunar flag are packed into a map and sent back as one command.
     */
    @VMProperty(name = 890017)
    fun showDatePicker(data: Variant.Map) {
        // The hosting activity must implement BaseBottomSheetFragment.BottomSheetHost, or this cast throws.
        LunarMonthDayPickerDialog.show(
            activity as BaseBottomSheetFragment.BottomSheetHost,
            data.getInt(890068L),
            data.getInt(890069L),
            data.getBoolean(890070L),
        ) { month, day, isLunar ->
            val data = Variant.CREATOR.ofMap().apply {
                this.set(890094L, month)
                this.set(890095L, day)
                this.set(890096L, isLunar)
            }
            viewModel.handle(890087, data)
        }
    }

    /**
     * The three ints are passed in the order of keys 890062, 890064, 890063. The picked year comes
     * back as a long under key 890090.
     */
    @VMProperty(name = 890016)
    fun showYearPicker(data: Variant.Map) {
        YearPickerSheetDialog.show(
            activity as BaseBottomSheetFragment.BottomSheetHost,
            data.getInt(890062L),
            data.getInt(890064L),
            data.getInt(890063L),
        ) {
            viewModel.handle(
                890086,
                Variant.CREATOR.ofLongMap(
                    890090L to it
                )
            )
        }
    }

    /**
     * On the first gain of window focus, the subject is focused and the keyboard is requested
     * twice: once now and once on the next main-thread turn through `post`.
     */
    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(hasWindowFocus)
        windowFocused = true
        if (hasWindowFocus && needsInitialFocus) {
            findViewById<WCAEdittextView>(R.id.annivsersarySubject).requestFocus()
            needsInitialFocus = false
            findViewById<WCAEdittextView>(R.id.annivsersarySubject).apply {
                KeyboardHelper.showKeyboard(this)
            }
            findViewById<WCAEdittextView>(R.id.annivsersarySubject).post {
                findViewById<WCAEdittextView>(R.id.annivsersarySubject).apply {
                    KeyboardHelper.showKeyboard(this)
                }
            }
        }
    }

    /**
     * Hides the keyboard and clears subject focus, cancels any running switch animation and
     * detaches the IME follower created in `onViewTreeInflated`.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        findViewById<WCAEdittextView>(R.id.annivsersarySubject).apply {
            KeyboardHelper.hideKeyboard(this)
        }
        findViewById<WCAEdittextView>(R.id.annivsersarySubject).clearFocus()
        animatorSet?.cancel()
        imeFollower.detach()
    }

    /**
     * Cancels the previous switch, then resets both images to visible, opaque and untranslated.
     * The start image fades in over 600 ms with an elastic curve, while the end image fades out
     * over 300 ms, both played together.
     */
    fun playImageSwitchAnimation(startImg: ImageView, endImg: ImageView) {
        animatorSet?.cancel()
        startImg.visibility = View.VISIBLE
        startImg.alpha = 1f
        startImg.translationX = 0f
        endImg.visibility = View.VISIBLE
        endImg.alpha = 1f
        endImg.translationX = 0f
        animatorSet = AnimatorSet()
        val fadeInAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 600L
            interpolator = ElasticOutInterpolator()
            addUpdateListener(StartImageFadeListener(startImg))
        }

        val fadeOutAnimator = ValueAnimator.ofFloat(1f, 0f).apply {
            duration = 300L
            addUpdateListener(EndImageFadeListener(endImg))
        }

        animatorSet?.playTogether(fadeInAnimator, fadeOutAnimator)
        animatorSet?.start()
    }

    private class StartImageFadeListener(
        private val view: ImageView
    ) : ValueAnimator.AnimatorUpdateListener {
        /**
         * Translation follows `(1 - value) * 40dp`: 0 gives 40dp, 0.5 gives 20dp and 1 gives 0, so
         * the image settles into place as it becomes opaque.
         */
        override fun onAnimationUpdate(animator: ValueAnimator) {
            val value = animator.animatedValue as Float
            view.alpha = value
            view.translationX = (1f - value) * DensityUtil.dpToPx(40f)
        }
    }

    private class EndImageFadeListener(
        private val view: ImageView
    ) : ValueAnimator.AnimatorUpdateListener {
        /**
         * With the value running from 1 to 0, this image moves from 0 to 40dp to the right as it
         * fades out.
         */
        override fun onAnimationUpdate(animator: ValueAnimator) {
            val value = animator.animatedValue as Float
            view.alpha = value
            view.translationX = (1f - value) * DensityUtil.dpToPx(40f)
        }
    }

    // Resizes the spacer below the content to the keyboard height and scrolls by that amount
    fun adjustKeyboardHeight(keyboardHeight: Int) {
        val keyboardView = findViewById<View>(R.id.keyboardView)
        val params = keyboardView.layoutParams
        params.height = keyboardHeight
        keyboardView.layoutParams = params

        // The scroll is posted so it runs after the new spacer height has been laid out; a height
        // of 0 shrinks the spacer and scrolls by nothing.
        post {
            findViewById<NestedScrollView>(R.id.anniversaryScrollView).scrollBy(0, keyboardHeight)
        }
    }
}
