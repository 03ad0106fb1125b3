/*
 * Shows a voice-input panel that turns held-down speech into text for a calendar event, with the
 * view model deciding which of five layouts is shown. A long press on btnSpeak goes through
 * startAsrOrRequestPermission, which sends 900060 to the view model. Setting property 900010 then
 * calls registerAsrListener, whose AsrService callbacks pass recording and recognition events back
 * through viewModel.handle. Property 900009 drives applyPageState, which picks the layout and its
 * animations. Releasing the press runs endRecording, and closing goes through the wrapped
 * uiDelegate. The methods share pendingStart, the touch point, currentAnimatorSet and
 * runningAnimators.
 */
package com.tencent.wemeet.module.calendarevent.view.asr

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.tencent.wemeet.module.calendarevent.R
import com.tencent.wemeet.module.calendarevent.asr.AsrCallback
import com.tencent.wemeet.module.calendarevent.asr.AsrService
import com.tencent.wemeet.module.calendarevent.asr.CalendarPermissionManager
import com.tencent.wemeet.module.calendarevent.inputpanel.InputPanelAnimator
import com.tencent.wemeet.module.calendarevent.modules.navigate
import com.tencent.wemeet.module.calendarevent.view.widget.MaxLengthInputFilter
import com.tencent.wemeet.module.calendarevent.view.widget.MultiGestureDetectLayout
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMStatefulView
import com.tencent.wemeet.sdk.appcommon.mvvm.ViewModelMetadata
import com.tencent.wemeet.sdk.appcommon.mvvm.activity
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty
import com.tencent.wemeet.sdk.appcommon.mvvm.isViewModelAttached
import com.tencent.wemeet.sdk.appcommon.mvvm.viewModel
import com.tencent.wemeet.sdk.base.BaseActivity
import com.tencent.wemeet.sdk.base.widget.edittext.SimpleTextWatcher
import com.tencent.wemeet.sdk.density.DensityUtil
import com.tencent.wemeet.sdk.util.BezierInterpolator
import com.tencent.wemeet.sdk.util.ColorUtil2
import com.tencent.wemeet.sdk.util.log.LogHelper
import com.tencent.wemeet.sdk.view.SafeCharFilter
import com.tencent.wemeet.sdk.view.setVisible
import kotlinx.android.synthetic.main.calendar_event_view_calendar_event_asr.view.*

@WemeetModule(name = "calendar_event")
class CalendarEventAsrView(
    context: Context,
    attrs: AttributeSet?
) : ConstraintLayout(context, attrs), MVVMStatefulView {
    // Stays null until setCalendarEventAsrUIDelegate runs, and every close call uses ?. on it, so
    // closing before then does nothing.
    private var uiDelegate: UiDelegate? = null

    // Built on first use, which may be a credential, recognition or release call.
    private val asrService: AsrService by lazy {
        AsrService(context)
    }

    // startRecording sets this and applyPageState state 1 reads and clears it to choose the
    // fade-in path instead of the return animation. startAsrOrRequestPermission also clears it
    // when the microphone permission is missing.
    private var pendingStart = false

    // Long-press point inside btnSpeak; runReturnAnimation reads touchX to place the split and the
    // guideline.
    private var touchX = 0f
    private var touchY = 0f

    // Read from the XML attribute, default false. When true, onFinishInflate skips the slide-up
    // entry and the first-time microphone request, so the view stays at alpha 0 until a recording
    // path sets alpha to 1.
    private var enterByLongPress = false

    init {
        val ta = context.obtainStyledAttributes(attrs, R.styleable.CalendarEventAsrView)
        enterByLongPress = ta.getBoolean(R.styleable.CalendarEventAsrView_calendar_event_asr_enter_by_long_press, false)
        ta.recycle()

        // The layout is inflated in the constructor, so the child views that onFinishInflate wires
        // up already exist when it runs.
        inflate(context, R.layout.calendar_event_view_calendar_event_asr, this)
    }

    // Builds a new metadata object with id 11 on every read.
    override val viewModelMetadata: ViewModelMetadata get() {
        return ViewModelMetadata(11)
    }

    // Implemented by the host; closePage passes the after lambda through so the host decides when
    // it runs.
    interface UiDelegate {
        fun closePage(after: () -> Unit = {})
    }

    companion object {
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        alpha = 0f
        // An empty listener makes the root clickable, so taps on empty parts of the panel are
        // consumed here rather than reaching views behind it.
        setOnClickListener { }
        // Sends 900066, then closes through the delegate with no follow-up action.
        btnBack.setOnClickListener {
            viewModel.handle(900066)
            uiDelegate?.closePage()
        }
        // Only long press and gesture end do anything; single taps and drags are ignored.
        btnSpeak.setGestureListener(object : MultiGestureDetectLayout.GestureListener {
            override fun onSingleTap() {
            }

            override fun onDrag(dx: Float, dy: Float, x: Float, y: Float) {
            }

            override fun onLongPressAt(x: Float, y: Float) {
                touchX = x
                touchY = y
                startAsrOrRequestPermission()
            }

            // Only a release that follows a long press ends recording.
            override fun onGestureEnd(longPressed: Boolean) {
                if (longPressed) {
                    endRecording()
                }
            }
        })
        // Both record-again buttons send the same event, 900064.
        btnFailRecordingAgain.setOnClickListener {
            viewModel.handle(900064)
        }
        btnSuccessRecordingAgain.setOnClickListener {
            viewModel.handle(900064)
        }
        btnEventCreate.setOnClickListener {
            viewModel.handle(900063)
        }
        // The expand button, the date row and the highlighted text each send 900065 with their own
        // argument (0, 1 or 2), then close the page.
        btnExpand.setOnClickListener {
            viewModel.handle(900065, Variant.ofAny(0))
            closePage()
        }
        layoutDateTime.setOnClickListener {
            viewModel.handle(900065, Variant.ofAny(1))
            closePage()
        }
        btnKeyboard.setOnClickListener {
            viewModel.handle(900067)
            // Navigation runs in the after callback, so with the wrapped delegate it starts only
            // once the slide-out has finished.
            closePage {
                context.navigate("wecalendar://page/calendar/event/edit")
            }
        }
        tvSpeechHighlight.setOnClickListener {
            viewModel.handle(900065, Variant.ofAny(2))
            closePage()
        }
        // Mirrors every change of tvSpeech into the highlight and loading text views and bolds
        // them only while text is present. Once scrollRecording has grown to its constraint max
        // height, both scroll views jump to the bottom so the newest words stay in sight.
        tvSpeech.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(editable: Editable) {
                super.afterTextChanged(editable)
                tvSpeech.paint.isFakeBoldText = editable.isNotEmpty()
                tvSpeechLoading.paint.isFakeBoldText = editable.isNotEmpty()

                tvSpeechHighlight.setText(editable.toString())
                tvSpeechLoading.setText(editable.toString())
                val layoutParams = scrollRecording.layoutParams as ConstraintLayout.LayoutParams
                if (scrollRecording.height >= layoutParams.matchConstraintMaxHeight) {
                    scrollRecording.fullScroll(FOCUS_DOWN)
                    scrollLoading.fullScroll(FOCUS_DOWN)
                }
            }
        })
        tvTips.paint.isFakeBoldText = true
        tvSpeechHighlight.paint.isFakeBoldText = true
        // Posted so the view has been laid out and runEnterAnimation can read a real height for
        // its start offset.
        post {
            if (!enterByLongPress) {
                runEnterAnimation {
                    // Runs after the entry animation, once per install. The request is marked as
                    // made, so later openings skip it even if the permission was denied.
                    if (CalendarPermissionManager.isFirstMicPermissionRequest() &&
                        !CalendarPermissionManager.hasRecordAudioPermission()) {
                        CalendarPermissionManager.requestMicrophonePermission(this.activity as BaseActivity, null)
                        CalendarPermissionManager.markMicPermissionRequested()
                    }
                }
            }
        }
    }

    // Releases the recognizer and cancels every animation so that no animation callback goes on
    // changing views after detach.
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        asrService.release()
        currentAnimatorSet?.cancel()
        currentAnimatorSet = null
        for (animator in runningAnimators) {
            animator.cancel()
        }
        recordingRipple.cancelAnimation()
        recordingRippleSnapshot.cancelAnimation()
        loadingAnimView.cancelAnimation()
        recordFinishAnimView.cancelAnimation()
    }

    // Without permission it asks for it, clears pendingStart and forces the panel visible, which
    // matters when enterByLongPress left it at alpha 0. No event is sent in that case, so the user
    // has to press again after granting. With permission it sends 900060.
    private fun startAsrOrRequestPermission() {
        if (!CalendarPermissionManager.hasRecordAudioPermission()) {
            CalendarPermissionManager.requestMicrophonePermission(this.activity as BaseActivity, null)
            pendingStart = false
            alpha = 1f
            return
        }
        viewModel.handle(900060)
    }

    // Returns early without permission, matching startAsrOrRequestPermission, which sent no start
    // event in that case.
    private fun endRecording() {

        if (!CalendarPermissionManager.hasRecordAudioPermission()) {
            return
        }

        // Cancelling also fires the set's onAnimationEnd, which can start recordingRippleSnapshot;
        // the cancelAnimation calls below come after this, so that ripple is stopped too.
        currentAnimatorSet?.cancel()
        currentAnimatorSet = null

        alpha = 1f
        // resetViewAlpha restores the container and result rows to full opacity, for example after
        // a fade-in cut off midway. The lines after it then hide both the live and snapshot
        // recording controls.
        resetViewAlpha()

        recordingRipple.cancelAnimation()
        recordingRipple.alpha = 0f
        btnRecording.alpha = 0f
        tvRecordingReleaseStop.alpha = 0f
        btnRecordingSnapshot.alpha = 0f
        tvRecordingReleaseStopSnapshot.alpha = 0f
        recordingRippleSnapshot.cancelAnimation()
        recordingRippleSnapshot.alpha = 0f

        // The outro can finish after detach, hence the attach check. 900061 is sent at once, while
        // the recorder is stopped 800 ms later.
        recordingAnimView.playOutro {
            if (hasAttachedViewModel()) {
                postDelayed({
                    asrService.stopRecording()
                }, 800)
                viewModel.handle(900061)
            }
        }
    }

    // Each call starts a new recognition with a fresh callback object. Every callback except
    // onReady drops its event when no view model is attached.
    private fun registerAsrListener() {
        asrService.startRecognition(object : AsrCallback {
            override fun onReady() {
                CalendarPermissionManager.requestMicrophonePermission(this@CalendarEventAsrView.activity as BaseActivity, null)
            }

            override fun onRecordStarted() {
                if (hasAttachedViewModel()) {
                    viewModel.handle(900052)
                }
            }

            override fun onRecordStopped() {
                if (hasAttachedViewModel()) {
                    viewModel.handle(900053)
                }
            }

            // Passes the segment sequence number straight to the view model.
            override fun onSegment(seq: Int) {
                if (hasAttachedViewModel()) {
                    viewModel.handle(900054, Variant.ofAny(seq))
                }
            }

            // The partial text is trimmed and put into tvSpeech, where its input filters apply.
            // The view model then gets tvSpeech's text, which can be shorter than the recognized
            // string.
            override fun onSlice(result: String) {
                if (hasAttachedViewModel()) {
                    LogHelper.error("ASRService onRealTimeRecognizeSuccess ${result?.length} $result",
                        "CalendarEventAsrView.kt", "onRealTimeRecognizeSuccess", 258)
                    val fixedResult = result?.trim()?.toString() ?: ""
                    setSpeechText(fixedResult)
                    viewModel.handle(900055, Variant.ofAny(tvSpeech.text.toString()))
                }
            }

            // A null or blank final result sends an empty string and leaves tvSpeech as it is, so
            // the last partial text stays on screen. A non-empty result is shown, and its filtered
            // text is what gets sent.
            override fun onFinalResult(result: String?) {
                if (hasAttachedViewModel()) {
                    LogHelper.error("ASRService onRecognizeSuccess ${result?.length} $result",
                        "CalendarEventAsrView.kt", "onRecognizeSuccess", 281)
                    var fixedResult = result?.trim()?.toString() ?: ""
                    if (fixedResult.isNotEmpty()) {
                        setSpeechText(fixedResult)
                        fixedResult = tvSpeech.text.toString()
                    }
                    viewModel.handle(900058, Variant.ofAny(fixedResult))
                }
            }

            // Forwards the recognizer's error code unchanged with 900059.
            override fun onErrorCode(code: Int) {
                if (hasAttachedViewModel()) {
                    LogHelper.error("ASRService onRecognizeFailed $code", "CalendarEventAsrView.kt", "onRecognizeFailed", 298)
                    viewModel.handle(900059, Variant.ofAny(code))
                }
            }
        })
    }

    // Public start without a long press; pendingStart makes state 1 use the fade-in rather than
    // the split animation, which needs touchX.
    fun startRecording() {
        pendingStart = true
        startAsrOrRequestPermission()
    }

    fun stopRecording() {
        endRecording()
    }

    // Example: a 120-character result cut to 100 by the filters sends true. Equal lengths or a
    // null result send false.
    private fun setSpeechText(result: String?) {
        tvSpeech.setText(result)
        // true when the input filters shortened the recognized text
        val isTextValid = (result?.length ?: 0) > tvSpeech.text.length
        viewModel.handle(900056, Variant.ofBoolean(isTextValid))
    }

    private fun hasAttachedViewModel(): Boolean {
        return isViewModelAttached()
    }

    // Set by the view model; each set registers new callbacks and starts recognition again.
    @VMProperty(name = 900010)
    fun startAudioRecognize() {
        registerAsrListener()
    }

    // Replaces any filters set in the layout with the character filter and the length limit taken
    // from 900026, and fills the button, hint and prompt texts from the map.
    @VMProperty(name = 900016)
    fun initUiDate(data: Variant.Map) {
        val maxLength = data.getInt(900026L)
        tvSpeech.filters = arrayOf<InputFilter>(SafeCharFilter(), MaxLengthInputFilter(maxLength))
        tvBtnSpeech.text = data.getString(900027L)
        tvFailRecordingAgain.text = data.getString(900031L)
        tvSuccessRecordingAgain.text = data.getString(900031L)
        tvEventCreate.text = data.getString(900032L)
        tvExpand.text = data.getString(900030L)
        tvSpeech.hint = data.getString(900028L)
        tvRecordingReleaseStop.text = data.getString(900029L)
        // Copies the live prompt into its snapshot twin so the two match when one is swapped for
        // the other.
        tvRecordingReleaseStopSnapshot.text = tvRecordingReleaseStop.text
    }

    @VMProperty(name = 900012)
    fun updateFailText(data: Variant) {
        tvSpeechFail.text = data.asString()
    }

    @VMProperty(name = 900013)
    fun updateTimeText(data: Variant) {
        tvDateTime.text = data.asString()
    }

    @VMProperty(name = 900011)
    fun shouldClose() {
        closePage()
    }

    // Does nothing until a delegate has been set.
    fun closePage(after: () -> Unit = {}) {
        uiDelegate?.closePage(after)
    }

    // An empty caution only hides the row, leaving the old text and tint in place. Otherwise the
    // parsed color is applied to both the text and the tips icon.
    @VMProperty(name = 900017)
    fun updateRecordingWarning(data: Variant.Map) {
        val caution = data.getString(900036L)
        layoutTips.setVisible(caution.isNotEmpty())
        if (caution.isNotEmpty()) {
            val color = ColorUtil2.parseColor(data.getString(900037L))
            tvTips.text = caution

            tvTips.setTextColor(color)
            val drawable = ContextCompat.getDrawable(context, R.drawable.calendar_event_ic_tips)
            drawable?.setTint(color)
            ivTips.setImageDrawable(drawable)
        }
    }

    // Turns each map in the list into a (start, end) pair, keeping list order, and hands the whole
    // list to the highlight view.
    @VMProperty(name = 900014)
    fun updateHighlight(data: Variant.List) {
        LogHelper.error("asr updateHighlight $data", "CalendarEventAsrView.kt", "updateHighlight", 394)
        val highlights = mutableListOf<Pair<Int, Int>>()
        data.forEach {
            val start = it.asMap().getInt(900021L)
            val end = it.asMap().getInt(900022L)
            highlights.add(Pair(start, end))
        }
        tvSpeechHighlight.setHighlight(highlights)
    }

    // Only true stops the recorder, and it does so at once, without the outro or 800 ms delay of
    // endRecording; false is ignored.
    @VMProperty(name = 900015)
    fun shouldStopRecording(data: Variant) {
        if (data.asBoolean()) {
            asrService.stopRecording()
        }
    }

    @VMProperty(name = 900009)
    fun updatePageState(data: Variant) {
        LogHelper.error("updatePageState $data", "CalendarEventAsrView.kt", "updatePageState", 415)
        applyPageState(data.asInt())
    }

    // Hands two ints and three strings to setCredential by position, so the order of the keys here
    // fixes what each argument gets.
    @VMProperty(name = 900018)
    fun initASRSDKConfig(data: Variant.Map) {
        asrService.setCredential(
            data.getInt(900042L),
            data.getInt(900041L),
            data.getString(900043L),
            data.getString(900044L),
            data.getString(900045L)
        )
    }

    // resetViewAlpha runs first so every state starts from the standard opacities. State 0 shows
    // the initial layout, clears the text and highlights and puts the guideline back at 213 dp.
    // States 1, 3, 2 and 4 show the recording, loading, fail and success layouts. Any other value
    // changes only opacity.
    private fun applyPageState(state: Int) {
        resetViewAlpha()
        when (state) {
            0 -> {
                layoutAsrInit.setVisible(true)
                layoutAsrRecording.setVisible(false)
                layoutAsrFail.setVisible(false)
                layoutAsrSuccess.setVisible(false)
                layoutAsrLoading.setVisible(false)

                recordingRipple.cancelAnimation()
                recordingRippleSnapshot.cancelAnimation()
                loadingAnimView.cancelAnimation()
                recordFinishAnimView.cancelAnimation()

                tvSpeech.setText("")
                calendar_event_guideline.setGuidelineBegin(DensityUtil.dp(213))
                tvSpeechHighlight.clearHighlight()
            }
            1 -> {
                // layoutAsrInit is not hidden here; it is hidden at once on the pendingStart path,
                // or at the end of the return animation so it stays visible during the split.
                layoutAsrRecording.setVisible(true)
                layoutAsrFail.setVisible(false)
                layoutAsrSuccess.setVisible(false)
                layoutAsrLoading.setVisible(false)

                recordingAnimView.startIntro()
                loadingAnimView.cancelAnimation()
                recordFinishAnimView.cancelAnimation()

                if (pendingStart) {
                    pendingStart = false
                    layoutAsrInit.setVisible(false)
                    runFadeInAnimation {
                        recordingRippleSnapshot.playAnimation()
                    }
                } else {
                    runReturnAnimation {
                        layoutAsrInit.setVisible(false)
                        // Puts the split back at the centre and restores the two buttons that the
                        // animation faded out, so the initial layout is intact when state 0 shows
                        // it again.
                        asrAnimBtnView.setSplitLayout(0.5f, btnSpeak.width * 0.5f, btnSpeak.width * 0.5f)
                        btnSpeak.alpha = 1f
                        btnKeyboard.alpha = 1f
                    }
                    recordingRipple.playAnimation()
                }
            }
            3 -> {
                layoutAsrInit.setVisible(false)
                layoutAsrRecording.setVisible(false)
                layoutAsrFail.setVisible(false)
                layoutAsrSuccess.setVisible(false)
                layoutAsrLoading.setVisible(true)

                recordingAnimView.cancelAnimation()
                recordingRipple.cancelAnimation()
                recordingRippleSnapshot.cancelAnimation()
                recordFinishAnimView.cancelAnimation()
                loadingAnimView.playAnimation()
            }
            2 -> {
                layoutAsrInit.setVisible(false)
                layoutAsrRecording.setVisible(false)
                layoutAsrFail.setVisible(true)
                layoutAsrSuccess.setVisible(false)
                layoutAsrLoading.setVisible(false)

                recordingAnimView.cancelAnimation()
                recordingRipple.cancelAnimation()
                recordingRippleSnapshot.cancelAnimation()
                loadingAnimView.cancelAnimation()
                recordFinishAnimView.cancelAnimation()
            }
            4 -> {
                layoutAsrInit.setVisible(false)
                layoutAsrRecording.setVisible(false)
                layoutAsrFail.setVisible(false)
                layoutAsrSuccess.setVisible(true)
                layoutAsrLoading.setVisible(false)

                recordingAnimView.cancelAnimation()
                recordingRipple.cancelAnimation()
                recordingRippleSnapshot.cancelAnimation()
                loadingAnimView.cancelAnimation()
                recordFinishAnimView.playAnimation()
                runFinishAnimation { }
            }
        }
    }

    // Live recording controls fully shown, their snapshot twins hidden, and the result rows and
    // finish animation fully shown.
    private fun resetViewAlpha() {
        btnRecording.alpha = 1f
        tvRecordingReleaseStop.alpha = 1f
        recordingRipple.alpha = 1f

        btnRecordingSnapshot.alpha = 0f
        tvRecordingReleaseStopSnapshot.alpha = 0f
        recordingRippleSnapshot.alpha = 0f

        layoutContainer.alpha = 1f
        llEventCreate.alpha = 1f
        llRecordingAgain.alpha = 1f
        layoutDateTime.alpha = 1f
        btnExpand.alpha = 1f
        recordFinishAnimView.alpha = 1f
    }

    // All three animators wait 200 ms. The container fades in over 400 ms, the ripple snapshot
    // over 200 ms and the stop-text snapshot over 400 ms, so the set ends after about 600 ms. The
    // live button, prompt and ripple stay at 0, and btnRecordingSnapshot is not animated. An
    // Android cancel also calls onAnimationEnd, so onEnd runs on cancel too.
    private fun runFadeInAnimation(onEnd: () -> Unit) {
        alpha = 1f
        layoutContainer.alpha = 0f
        tvRecordingReleaseStop.alpha = 0f
        btnRecording.alpha = 0f
        recordingRipple.alpha = 0f

        btnRecordingSnapshot.alpha = 0f
        recordingRippleSnapshot.alpha = 0f

        val fadeIn = ObjectAnimator.ofFloat(layoutContainer, "alpha", 0f, 1f).apply {
            duration = 400
            startDelay = 200
        }
        val rippleSnapshotIn = ObjectAnimator.ofFloat(recordingRippleSnapshot, "alpha", 0f, 1f).apply {
            duration = 200
            startDelay = 200
        }

        val stopSnapshotIn = ObjectAnimator.ofFloat(tvRecordingReleaseStopSnapshot, "alpha", 0f, 1f).apply {
            duration = 400
            startDelay = 200
        }

        currentAnimatorSet = AnimatorSet().apply {
            interpolator = BezierInterpolator(0.25f, 0.1f, 0.25f, 1.0f)
            playTogether(fadeIn, stopSnapshotIn, rippleSnapshotIn)
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}
                override fun onAnimationEnd(animation: Animator) {
                    currentAnimatorSet = null
                    onEnd()
                }

                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
            })
        }
        currentAnimatorSet?.start()
    }

    // Holds only the fade-in set; it is cleared when that set ends and cancelled by endRecording
    // and on detach.
    private var currentAnimatorSet: AnimatorSet? = null
    // The entry and return sets are added here so onDetachedFromWindow can cancel them.
    internal val runningAnimators = mutableListOf<Animator>()

    private fun runEnterAnimation(onAnimationEnd: () -> Unit) {
        // The offset is set before start so the first frame is already low. Example: a height of
        // 800 starts 400 px down and slides to 0 over 300 ms after a 100 ms delay, while alpha
        // goes from 0 to 1 over 400 ms.
        translationY = height / 2f
        val translateUp = ObjectAnimator.ofFloat(this, "translationY", height / 2f, 0f).apply {
            duration = 300
            startDelay = 100
        }
        val fadeIn = ObjectAnimator.ofFloat(this, "alpha", 0f, 1f).apply {
            duration = 400
        }
        AnimatorSet().apply {
            interpolator = BezierInterpolator(0.25f, 0.1f, 0.25f, 1.0f)
            playTogether(translateUp, fadeIn)
            addListener(object : AnimatorListenerAdapter() {
                // Also reached when the set is cancelled on detach, since Android's cancel ends
                // with onAnimationEnd.
                override fun onAnimationEnd(animation: Animator) {
                    onAnimationEnd.invoke()
                }
            })
            start()
            runningAnimators.add(this)
        }
    }

    // Hands the slide-out to InputPanelAnimator and runs the callback when it reports completion.
    private fun runFadeOutAnimation(onAnimationEnd: () -> Unit) {
        InputPanelAnimator.slideOutToBottom(this@CalendarEventAsrView) {
            onAnimationEnd()
        }
    }

    private fun runReturnAnimation(onEnd: () -> Unit) {
        // Example: btnSpeak 300 px wide and touchX 90 gives endRatio 0.3 and a guideline at
        // btnSpeak.left + 90. Over 180 ms the left part shrinks from 90 px and the right from 210
        // px, both down to 31 dp, while btnSpeak and btnKeyboard fade from 1 to 0.
        val endRatio = touchX / btnSpeak.width
        calendar_event_guideline.setGuidelineBegin((btnSpeak.left + touchX).toInt())
        val animator = ValueAnimator.ofFloat(0f, 1f).apply {
            addUpdateListener {
                btnSpeak.alpha = 1.0f - it.animatedFraction
                btnKeyboard.alpha = 1.0f - it.animatedFraction
                val left = 1f * DensityUtil.dp(31) + (touchX - DensityUtil.dp(31)) * (1f - it.animatedFraction)
                val right = DensityUtil.dp(31) + (btnSpeak.width * (1f - endRatio) - DensityUtil.dp(31)) * (1f - it.animatedFraction)
                asrAnimBtnView.setSplitLayout(endRatio, left, right)
            }
            duration = 180
        }

        AnimatorSet().apply {
            interpolator = BezierInterpolator(0.25f, 0.1f, 0.25f, 1.0f)
            playTogether(animator)
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    onEnd()
                }
            })
            start()
            runningAnimators.add(this)
        }
    }

    private fun runFinishAnimation(onEnd: () -> Unit) {
        // These rows start hidden so the finish listener can reveal them; the next applyPageState
        // puts them back to 1 through resetViewAlpha.
        llEventCreate.alpha = 0f
        llRecordingAgain.alpha = 0f
        layoutDateTime.alpha = 0f
        btnExpand.alpha = 0f
        // When the finish animation ends, the date, expand, create and record-again rows fade in.
        recordFinishAnimView.addAnimatorListener(RecordFinishAnimationListener(this, onEnd))
        recordFinishAnimView.playAnimation()
    }

    // Wraps the host's delegate so that every close, including the back button and shouldClose,
    // first slides the panel out and then calls the host with the same after lambda.
    fun setCalendarEventAsrUIDelegate(calendarEventAsrUIDelegate: UiDelegate) {
        uiDelegate = object : UiDelegate {
            override fun closePage(after: () -> Unit) {
                runFadeOutAnimation {
                    calendarEventAsrUIDelegate.closePage(after)
                }
            }
        }
    }
}
