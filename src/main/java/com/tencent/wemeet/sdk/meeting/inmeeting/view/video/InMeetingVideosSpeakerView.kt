/*
 * Shows one large participant or shared-screen video, with a horizontal strip of small videos over
 * it, and lets the user pan and zoom a shared screen by touch. Touches on the large video feed a
 * GestureDetector and a ScaleGestureDetector. Their callbacks move and resize a display rectangle
 * (displayLeft/Top/Width/Height) inside the widget rectangle. adaptMainVideoImage resets that
 * rectangle to a fitted size, and calcMainVideoSize derives the zoom limits from it. Every change
 * ends in refreshVideoPlacement, which may report the layout to the view model. User data is held
 * in pendingUser until a view model is attached, then flows through applyUser and bindUser, while
 * EventBus events received during that attachment toggle the small list, the corner buttons and
 * the landscape button.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting.view.video

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Color
import android.graphics.PointF
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.tencent.wemeet.ktextensions.asActivity
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.isViewModelAttached
import com.tencent.wemeet.sdk.appcommon.mvvm.viewModel
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty
import com.tencent.wemeet.sdk.app.AppGlobals
import com.tencent.wemeet.sdk.base.widget.GLWaterMarkVideoView
import com.tencent.wemeet.sdk.base.widget.PortraitVideoView
import com.tencent.wemeet.sdk.base.widget.ViewLoadingListener
import com.tencent.wemeet.sdk.base.widget.list.ListAdapter3
import com.tencent.wemeet.sdk.base.widget.list.ListViewHolder
import com.tencent.wemeet.sdk.base.widget.list.VariantDiffCallback
import com.tencent.wemeet.sdk.event.PanelClickEvent
import com.tencent.wemeet.sdk.event.PanelTapEvent
import com.tencent.wemeet.sdk.meeting.inmeeting.view.slide.SlideController
import com.tencent.wemeet.sdk.meeting.inmeeting.view.slide.SlideHelper
import com.tencent.wemeet.sdk.meeting.inmeeting.view.audio.MicAnimatorView
import com.tencent.wemeet.sdk.meeting.inmeeting.view.breakoutroom.BreakoutIconStateEvent
import com.tencent.wemeet.sdk.uikit.toast.WmToast
import com.tencent.wemeet.sdk.uikit.toast.DialogToast
import com.tencent.wemeet.sdk.util.ItemSize
import com.tencent.wemeet.sdk.util.logging.Logger
import com.tencent.wemeet.sdk.view.setMarginTop
import com.tencent.wemeet.sdk.view.setVisible

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Property initialisers and the init block run in declaration order. The detectors and callbacks
 * are declared above init so setupViews can use them. smallListController and cornerController are
 * declared below init so their findViewById calls see the inflated layout.
 */
@WemeetModule(name = "app")
class InMeetingVideosSpeakerView(
    ctx: Context,
    attrs: AttributeSet?
) : BaseTileItemView(ctx, attrs) {
    /**
     * Lives in the companion object, so the flag is shared by every instance for the whole
     * process. Once it is true, showGestureTips(true) never shows the tip again.
     */
    companion object {
        // 屏幕共享手势提示是否已显示过
        var gestureTipsShown: Boolean = false
            get() = field
            set(value) {
                field = value
            }
    }

    /**
     * Assigned in setupViews, which init calls, so submitList can be used as soon as construction
     * finishes.
     */
    lateinit var mAdapter: ListAdapter3<Variant>
    /**
     * Holds the detector scale factor from the previous onScale call and is reset to 1 in
     * onScaleBegin. onScale works from the difference between the new factor and this stored one.
     */
    private var scaleFactor = 0.0f
    /**
     * Holds the latest user map received before a view model was attached. A newer map replaces an
     * older one, and onViewModelAttached replays it once and then clears it.
     */
    private var pendingUser: Variant.Map? = null

    /**
     * Set by onUploadVideoInfoChanged. reportVideoLayout sends nothing while it is false.
     */
    private var isUploading: Boolean = false
    /**
     * Ratio of the fitted display width to the source width, computed in calcMainVideoSize. For
     * example, a 1920-wide source fitted to 1080 gives 0.5625.
     */
    private var firstSrcScale = 0.0

    /**
     * Cache for the top bar found under rootView. While the lookup returns null, it is retried on
     * every call.
     */
    private var topBarView: View? = null

    /**
     * Chooses between the breakout-room and the normal bottom margins for the corner buttons, both
     * in updateCornerMargins and in the cornerController offset.
     */
    private var inBreakoutRoom: Boolean = false

    /**
     * Backing list handed to the small-video adapter. submitList diffs new data against it.
     */
    private val items: Variant.List = Variant.CREATOR.newList()

    private var isShown: Boolean = true

    /**
     * reportVideoLayout only reports when this tag contains "sub-video".
     */
    private var sourceTag: String = ""

    /**
     * Last value from onMasterInfoChanged. bindUser reapplies it, so rebinding a user keeps the
     * status view's visibility.
     */
    private var masterVisible: Boolean = false

    /**
     * Taken from "is_screen_item" in applyUser. Pan, zoom, pointer tracking and PanelClickEvent
     * apply only when this is true.
     */
    private var isScreenItem: Boolean = false

    /**
     * While true, isScreenShareActive is false, so pinch, double-tap zoom and panning are all
     * disabled.
     */
    private var screenPaused: Boolean = false

    /**
     * Toast currently on screen, kept so that any touch or a pause can dismiss it.
     */
    private var gestureTips: DialogToast? = null

    /**
     * Bounds of the video widget. The display rectangle is clamped and centred against them, and
     * adaptMainVideoImage does nothing while either is zero or negative.
     */
    private var widgetWidth = 0
    private var widgetHeight = 0

    /**
     * Source frame size. Its aspect ratio drives the fitted size in calcMainVideoSize.
     */
    private var srcWidth = 0
    private var srcHeight = 0

    /**
     * Current drawn size of the video. It can grow past the widget size when zoomed, and
     * isMainVideoOversized compares the two.
     */
    private var displayWidth = 0
    private var displayHeight = 0

    /**
     * Offset of the display rectangle inside the widget. It goes negative when the zoomed video is
     * panned left or up.
     */
    private var displayTop = 0
    private var displayLeft = 0

    /**
     * maxWidth/maxHeight are 4x the fitted size and serve as the double-tap target and the cap
     * applied when a pinch ends. The Edge pair is 128x, a hard limit that rejects individual pinch
     * steps.
     */
    private var maxWidth = 0
    private var maxHeight = 0
    private var maxEdgeWidth = 0
    private var maxEdgeHeight = 0

    /**
     * minWidth/minHeight equal the fitted size, so ending a pinch below them resets to the fit.
     * The Edge pair is 0.5x, below which pinch steps are rejected.
     */
    private var minWidth = 0
    private var minHeight = 0
    private var minEdgeWidth = 0
    private var minEdgeHeight = 0

    /**
     * Set by onScroll. On ACTION_UP or ACTION_CANCEL the touch listener clears it and clamps the
     * panned rectangle back to the widget edges.
     */
    private var scrolling = false
    private var scaling = false
    private var zoomed = false

    /**
     * Pointer positions keyed by pointer id, written by the touch listener after every event of a
     * two-finger pinch.
     */
    private val pointerStartPoints =
        mutableMapOf<Int, PointF>()
    /**
     * Copy of pointerStartPoints taken at the end of each onScale. Comparing the two maps shows
     * whether a finger stayed still between the two latest events.
     */
    private val pointerPoints =
        mutableMapOf<Int, PointF>()

    private val gestureCallbacks = object : GestureDetector.SimpleOnGestureListener() {
        // Returning true keeps the detector receiving the rest of the gesture. The parent is
        // blocked from intercepting only when the video is zoomed or oversized, so otherwise the
        // parent can still take the gesture.
        override fun onDown(e: MotionEvent?): Boolean {
            Logger.log(7, "Log", "onDown", null, "InMeetingVideosSpeakerView.kt", "onDown", 140)
            if (!isTouchPassThrough()) {
                parent.requestDisallowInterceptTouchEvent(true)
            }
            return true
        }

        // Non-screen items pass the double tap to the enclosing recycler view. An active screen
        // share toggles between 4x zoom around the tap point and the fitted size, and a paused
        // share does neither.
        override fun onDoubleTap(e: MotionEvent?): Boolean {
            Logger.log(
                7, "Log", "onDoubleTap x = ${e?.x} y = ${e?.y}", null,
                "InMeetingVideosSpeakerView.kt", "onDoubleTap", 148
            )
            if (!isScreenItem) {
                videoRecyclerView.onBigViewDoubleClick()
                return true
            }
            if (isScreenShareActive()) {
                e?.let {
                    Logger.log(7, "Log", "before: $zoomed", null, "InMeetingVideosSpeakerView.kt", "onDoubleTap", 159)

                    // The flag is recomputed from the real sizes, because a pinch can change the
                    // size without passing through this toggle.
                    zoomed = (displayWidth > widgetWidth || displayHeight > widgetHeight)
                    if (!zoomed) {
                        zoomed = true
                        // For example, a fitted width of 1080 becomes maxWidth 4320, scaled around
                        // the tap point. Clamping then pulls the edges back so no gap shows inside
                        // the widget.
                        scaleMainVideoToSize(maxWidth.toFloat(), maxHeight.toFloat(), it.x, it.y)
                        clampDisplayPosition()
                    } else {
                        zoomed = false
                        adaptMainVideoImage()
                    }

                    return super.onDoubleTap(it)
                }
            }
            return super.onDoubleTap(e)
        }

        override fun onScroll(
            e1: MotionEvent?,
            e2: MotionEvent?,
            distanceX: Float,
            distanceY: Float
        ): Boolean {
            // Panning applies only while the video is bigger than the widget, and each axis moves
            // only if that dimension overflows.
            if (!isMainVideoOversized()) {
                return super.onScroll(e1, e2, distanceX, distanceY)
            }
            scrolling = true
            if (displayWidth > widgetWidth) {
                // distanceX is the old position minus the new one, so subtracting it moves the
                // content with the finger.
                displayLeft -= distanceX.toInt()
            }
            if (displayHeight > widgetHeight) {
                displayTop -= distanceY.toInt()
            }

            refreshVideoPlacement()
            return super.onScroll(e1, e2, distanceX, distanceY)
        }

        // Because a double-tap listener is set on the detector, this fires only after the
        // double-tap timeout, so a double tap does not also post a PanelTapEvent.
        override fun onSingleTapConfirmed(e: MotionEvent?): Boolean {
            Logger.log(
                7, "Log", "onSingleTapConfirmed", null, "InMeetingVideosSpeakerView.kt",
                "onSingleTapConfirmed", 196
            )
            EventBus.getDefault().post(PanelTapEvent())
            return super.onSingleTapConfirmed(e)
        }
    }

    private val scaleCallbacks = object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        // Pinching is ignored unless a screen share is active and not paused. Starting a pinch
        // resets the stored factor to 1 for the first step's difference.
        override fun onScaleBegin(detector: ScaleGestureDetector?): Boolean {
            if (!isScreenShareActive()) {
                return super.onScaleBegin(detector)
            }
            if (!isTouchPassThrough()) {
                parent.requestDisallowInterceptTouchEvent(true)
            }
            Logger.log(7, "Log", "onScaleBegin", null, "InMeetingVideosSpeakerView.kt", "onScaleBegin", 211)
            scaling = true
            scaleFactor = 1f
            return super.onScaleBegin(detector)
        }

        // Snaps the result once the pinch ends. Above 4x it scales back to 4x around the focus
        // point, and below the fitted size it resets to the fit. Both pointer maps are cleared so
        // the next pinch starts with no stale positions.
        override fun onScaleEnd(detector: ScaleGestureDetector?) {
            detector?.let {
                if (!isScreenShareActive()) {
                    super.onScaleEnd(it)
                    return
                }
                Logger.log(7, "Log", "onScaleEnd", null, "InMeetingVideosSpeakerView.kt", "onScaleEnd", 222)
                adjustMainVideoPosition(it.focusX, it.focusY)
                scaling = false
                pointerStartPoints.clear()
                pointerPoints.clear()
                super.onScaleEnd(it)
                return
            }
            super.onScaleEnd(detector)
        }

        override fun onScale(detector: ScaleGestureDetector?): Boolean {
            detector?.let {
                if (!isScreenShareActive()) {
                    return super.onScale(it)
                }
                // Growth is used as-is, while shrinking is doubled. With a stored 1.0, a factor of
                // 1.05 gives 1.05, and 0.97 gives 1 - 0.06 = 0.94.
                var realScale = it.scaleFactor - scaleFactor
                realScale = 1 + (if (realScale > 0) realScale else realScale * 2)
                // The stored factor is updated before the limit checks, so a step rejected below
                // still moves the baseline.
                scaleFactor = it.scaleFactor

                Logger.log(
                    7, "Log", "onScale realScale = $realScale", null,
                    "InMeetingVideosSpeakerView.kt", "onScale", 246
                )

                // Only the width is tested against the 128x and 0.5x edge limits. A step that
                // would cross either limit is dropped and the size stays unchanged.
                if ((displayWidth * realScale).toInt() > maxEdgeWidth) {
                    Logger.log(7, "Log", "onScale too big", null, "InMeetingVideosSpeakerView.kt", "onScale", 249)
                    return super.onScale(it)
                }
                if ((displayWidth * realScale).toInt() < minEdgeWidth) {
                    Logger.log(7, "Log", "onScale too small", null, "InMeetingVideosSpeakerView.kt", "onScale", 254)
                    return super.onScale(it)
                }

                // The touch listener records positions after the scale detector runs, so
                // pointerStartPoints here holds the previous event's positions and pointerPoints
                // the ones before it. If a finger did not move between them, the zoom pivots on
                // that finger rather than on the detector focus.
                if (pointerPoints.isNotEmpty() && pointerStartPoints.isNotEmpty() && pointerPoints.size == pointerStartPoints.size) {
                    for (e in pointerStartPoints) {
                        if (e.value.x == pointerPoints[e.key]?.x && e.value.y == pointerPoints[e.key]?.y) {
                            scaleMainVideoAt(realScale, e.value.x, e.value.y)
                            pointerPoints.putAll(pointerStartPoints)
                            return super.onScale(it)
                        }
                    }
                }

                scaleMainVideoAt(realScale, it.focusX, it.focusY)
                pointerPoints.putAll(pointerStartPoints)
                return super.onScale(it)
            }
            return super.onScale(detector)
        }
    }

    private val gestureDetector = GestureDetector(ctx, gestureCallbacks)
    private val scaleDetector = ScaleGestureDetector(ctx, scaleCallbacks)

    /**
     * Runs on every global layout. While the user has not moved the small list and the top bar is
     * visible, it keeps the list just below the bar.
     */
    private val layoutListener = ViewTreeObserver.OnGlobalLayoutListener {
        val topBar = getTopBar()
        if (topBar != null && topBar.visibility == View.VISIBLE &&
            !findViewById<SmallVideoRecyclerView>(R.id.rvSmallListVideo).isMoved
        ) {
            val marginTop = topBar.paddingTop +
                    resources.getDimensionPixelOffset(R.dimen.in_meeting_speaker_small_video_margin_top)
            val smallList = findViewById<SmallVideoRecyclerView>(R.id.rvSmallListVideo)
            // The margin is written only when it differs, since each write triggers another layout
            // pass and so another call here.
            if (marginTop != smallList.top) {
                smallList.setMarginTop(marginTop)
            }
            // Stored in a shared static that onConfigurationChanged uses in portrait. For example,
            // a bar with paddingTop 60 and height 160, plus a 16 px margin dimen, gives marginTop
            // 76 and topOffset 76 - 100 = -24.
            SmallVideoRecyclerView.topOffset = marginTop - (topBar.height - topBar.paddingTop)
        }
    }

    init {
        // The layout must be inflated before setupViews, because setupViews looks up its child
        // views.
        View.inflate(context, R.layout.in_meeting_videos_speaker_layout, this)
        setupViews()
    }

    /**
     * Recomputed on every access by walking up the parents until the view with id
     * inMeetingVideosRecyclerView is reached.
     */
    private val videoRecyclerView: InMeetingVideosRecyclerView
        get() {
            var cur = parent as ViewGroup
            while (cur.id != R.id.inMeetingVideosRecyclerView) {
                cur = cur.parent as ViewGroup
            }
            return cur as InMeetingVideosRecyclerView
        }

    /**
     * True when the video fits the widget and is not zoomed. Only then may the parent intercept
     * touches.
     */
    private fun isTouchPassThrough(): Boolean {
        return !isMainVideoOversized() && !isScreenZoomed()
    }

    private fun getTopBar(): View? {
        if (topBarView == null) {
            topBarView = rootView.findViewById(R.id.rlInMeetingTop)
        }
        return topBarView
    }

    override fun getViewItemType(): Int = 2

    /**
     * The layout listener is added on attach and removed on detach, so the observer holds it only
     * while the view is in a window.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
    }

    override fun onDetachedFromWindow() {
        viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)
        super.onDetachedFromWindow()
    }

    private fun isScreenShareActive(): Boolean = isScreenItem && !screenPaused

    fun isScreenZoomed(): Boolean = isScreenItem && zoomed

    /**
     * True only for an active, unpaused screen share whose drawn size overflows the widget in
     * either direction.
     */
    fun isMainVideoOversized(): Boolean =
        isScreenItem && !screenPaused && (displayWidth > widgetWidth || displayHeight > widgetHeight)

    /**
     * Fills the overlay with the nickname, an optional language remark, the role icon, the mic
     * animation and the network-quality icon, all from the same user map.
     */
    private fun bindUser(big_view: Variant.Map) {
        if (big_view.getBoolean("is_simultaneous")) {
            findViewById<TextView>(R.id.tvBigViewUserLangType).text = big_view.getString("remark")
            findViewById<TextView>(R.id.tvBigViewUserLangType).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.tvBigViewUserLangType).visibility = View.GONE
        }
        findViewById<TextView>(R.id.bigViewUsername).text = big_view.getString("nickname")
        findViewById<ImageView>(R.id.tv_master_host_icon).visibility =
            if (big_view.getBoolean("host")) View.VISIBLE else View.GONE
        // The visibility set just above is overridden here: co_host wins over host, and the icon
        // drawable is chosen to match.
        if (big_view.getBoolean("co_host")) {
            findViewById<ImageView>(R.id.tv_master_host_icon).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.tv_master_host_icon).setImageResource(R.drawable.vedio_icon_cohost_l_default)
        } else if (big_view.getBoolean("host")) {
            findViewById<ImageView>(R.id.tv_master_host_icon).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.tv_master_host_icon).setImageResource(R.drawable.vedio_icon_host_l_default)
        } else {
            findViewById<ImageView>(R.id.tv_master_host_icon).visibility = View.GONE
        }
        if (big_view.getBoolean("has_audio_in_device")) {
            findViewById<MicAnimatorView>(R.id.master_mic_state_on).visibility = View.VISIBLE
            findViewById<MicAnimatorView>(R.id.master_mic_state_on).mAudioDrawables =
                MicAnimatorView.createAudioDrawables()
            findViewById<MicAnimatorView>(R.id.master_mic_state_on).setUser(big_view)
        } else {
            findViewById<MicAnimatorView>(R.id.master_mic_state_on).visibility = View.GONE
        }

        // State 0 and any value outside 1..4 leave the icon hidden (the else branch hides it again
        // after the check above). Values 1 to 4 show the great, normal, bad and disconnect icons
        // in that order.
        val networkState = big_view.getInt("network_display_state_video")
        if (networkState != 0) {
            findViewById<ImageView>(R.id.ivInMeetingNetworkQuality).visibility =
                View.VISIBLE
        }
        when (networkState) {
            1 ->
                findViewById<ImageView>(R.id.ivInMeetingNetworkQuality).setImageResource(
                    R.drawable.network_quality_signal_great
                )
            2 ->
                findViewById<ImageView>(R.id.ivInMeetingNetworkQuality).setImageResource(
                    R.drawable.network_quality_signal_normal
                )
            3 ->
                findViewById<ImageView>(R.id.ivInMeetingNetworkQuality).setImageResource(
                    R.drawable.network_quality_signal_bad
                )
            4 ->
                findViewById<ImageView>(R.id.ivInMeetingNetworkQuality).setImageResource(
                    R.drawable.network_quality_signal_disconnect
                )
            else -> {
                findViewById<ImageView>(R.id.ivInMeetingNetworkQuality).visibility =
                    View.GONE
            }
        }
        // Reapplies the last master-status visibility so rebinding does not lose it.
        onMasterInfoChanged(masterVisible)
    }

    /**
     * Pausing shows the mask with its text, switches to the pause mask background and dismisses
     * the gesture tip. Resuming hides the mask and restores the default background. screenPaused
     * also turns off zoom and pan.
     */
    override fun setScreenPause(isPause: Boolean, pauseText: String) {
        screenPaused = isPause
        findViewById<TextView>(R.id.inMeetingScreenPauseText)?.text = pauseText
        findViewById<RelativeLayout>(R.id.inMeetingScreenPauseMask)?.run {
            visibility = if (isPause) View.VISIBLE else View.GONE
        }
        if (isPause) {
            showGestureTips(false)
            findViewById<RelativeLayout>(R.id.inMeetingScreenPauseMask)?.run {
                setBackgroundColor(resources.getColor(R.color.in_meeting_screen_pause_mask_bg))
            }
        } else {
            findViewById<RelativeLayout>(R.id.inMeetingScreenPauseMask)?.run {
                setBackgroundColor(resources.getColor(R.color.in_meeting_screen_pause_default_mask_bg))
            }
        }
    }

    fun setupViews() {
        // 小屏列表
        findViewById<SmallVideoRecyclerView>(R.id.rvSmallListVideo).run {
            // The horizontal small list keeps up to 5 off-screen item views cached, and a click
            // anywhere on it goes to the enclosing recycler view.
            setItemViewCacheSize(5)
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            this@InMeetingVideosSpeakerView.mAdapter = object : ListAdapter3<Variant>(items) {
                override fun createViewHolder(
                    inflater: ListAdapter3.ListInflater,
                    viewType: Int
                ): ListViewHolder<Variant> {
                    return SmallCellHolder(inflater.inflate(R.layout.in_meeting_video_speaker_small_cell))
                }
            }
            adapter = this@InMeetingVideosSpeakerView.mAdapter

            // 点击小屏
            setClickListener {
                videoRecyclerView.onSmallVideoClick()
            }
        }

        // 最外层点击
        setOnClickListener {
            EventBus.getDefault().post(PanelTapEvent())
        }

        contentDescription = context.getString(R.string.abt_in_meeting_video_panel)

        // 切换横屏纵屏
        findViewById<ImageView>(R.id.ivToggleLandscape).setOnClickListener {
            videoRecyclerView.onRefreshRequest()
        }

        gestureDetector.setOnDoubleTapListener(gestureCallbacks)
        // Every touch on the large video dismisses the gesture tip. For screen items, every action
        // except a move also posts a PanelClickEvent.
        findViewById<GLWaterMarkVideoView>(R.id.inMeetingWatermarkVideoView).setOnTouchListener { _, event ->
            if (isScreenItem) {
                if (event.actionMasked != MotionEvent.ACTION_MOVE) {
                    EventBus.getDefault().post(PanelClickEvent())
                }
            }
            showGestureTips(false)
            // Compares the raw action, so only the last finger lifting (or a cancel) ends a pan
            // and triggers the clamp, not a secondary pointer-up.
            if ((event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) && scrolling) {
                scrolling = false
                clampDisplayPosition()
            }
            // Both detectors receive every event, because each call is made into its own value
            // before the OR. Short-circuiting would starve the scale detector.
            val gestureHandled = gestureDetector.onTouchEvent(event)
            val scaleHandled = scaleDetector.onTouchEvent(event)
            val ret = scaleHandled || gestureHandled
            val numPtr = event.pointerCount
            // Pointer positions are recorded only during an active two-finger pinch on a screen
            // item. This runs after the scale detector, so onScale sees them one event later.
            if (isScreenItem && scaleDetector.isInProgress && numPtr == 2) {
                for (idx in 0 until numPtr) {
                    val x = event.getX(idx)
                    val y = event.getY(idx)
                    val id = event.getPointerId(idx)
                    pointerStartPoints[id] = PointF(x, y)
                }
            }
            return@setOnTouchListener ret
        }
        // Starts with the pause mask hidden and its text empty until applyUser sets the pause
        // state.
        findViewById<TextView>(R.id.inMeetingScreenPauseText)?.text = ""
        findViewById<RelativeLayout>(R.id.inMeetingScreenPauseMask)?.visibility = View.GONE
        updateCornerMargins()
    }

    /**
     * A user stored before attachment is applied now. EventBus registration is tied to the view
     * model lifetime, and the sticky subscribers below receive their latest event right after
     * registering.
     */
    override fun onViewModelAttached(vm: StatefulViewModel) {
        super.onViewModelAttached(vm)

        // user已到位
        pendingUser?.let {
            setUser(it.variant)
            pendingUser = null
        }

        EventBus.getDefault().register(this)
    }

    override fun onViewModelDetached() {
        EventBus.getDefault().unregister(this)
        super.onViewModelDetached()
    }

    // 小屏逻辑
    private val smallListController = SlideController(
        SlideHelper(
            findViewById<SmallVideoRecyclerView>(R.id.rvSmallListVideo), SlideHelper.DIRECTION_UP
        ) {
            // Offset for the small-list slide helper. It is the top bar height in landscape and
            // the height minus the bar's top padding in portrait, and 0 if the bar is missing or
            // the user has moved the list.
            var margin = 0
            getTopBar()?.let {
                if (!findViewById<SmallVideoRecyclerView>(R.id.rvSmallListVideo).isMoved) {
                    margin = if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        it.height
                    } else {
                        // 竖屏时扣除工具条的顶部padding
                        it.height - it.paddingTop
                    }
                }
            }
            return@SlideHelper margin
        }
    )

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onImmersiveModeChanged(e: ImmersiveModeEvent) {
        // Entering immersive mode hides both the small list and the corner buttons, and leaving it
        // shows them again.
        val visible = !e.isImmersive
        smallListController.setVisible(visible)
        cornerController.setVisible(visible)
    }

    /**
     * The background is transparent when the item has video_stream set to true, and dark gray when
     * the key is missing or false. A null view or null data changes nothing.
     */
    private fun applyBackground(view: View?, data: Variant.Map?) {
        view?.let {target->
            data?.let {item->
                target.setBackgroundColor(
                    if (item.has("video_stream") && item.getBoolean("video_stream")) Color.TRANSPARENT
                    else Color.DKGRAY
                )
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onBreakoutIconStateChange(e: BreakoutIconStateEvent) {
        // Sticky, so the latest breakout-room state is applied on registration and the corner
        // margins are updated at once.
        inBreakoutRoom = e.visible
        updateCornerMargins()
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onToggleLandscapeVisibleChanged(e: ShowToggleLandscapeEvent) {
        // The toggle is shown only if the event asks for it and this view is not hosted in an
        // InMeetingTwoMemberLayout.
        findViewById<ImageView>(R.id.ivToggleLandscape).setVisible(e.visible && parent !is InMeetingTwoMemberLayout)
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onToggleLandscapeChanged(e: DoToggleLandscapeEvent) {
        findViewById<ImageView>(R.id.ivToggleLandscape).setImageResource(
            if (e.isLandscape) R.drawable.video_landscape_vert else R.drawable.video_landscape_horiz
        )
    }

    /**
     * Empty maps are ignored. Without an attached view model, the map is stored and replaces any
     * earlier pending one.
     */
    fun setUserInfo(user: Variant.Map) {
        if (user.size() > 0) {
            if (isViewModelAttached()) {
                setUser(user.variant)
            } else {
                pendingUser = user
            }
        }
    }

    fun submitList(list: Variant.List) {
        // Diffs the new list against the adapter's current data using VariantDiffCallback.
        mAdapter.updateData(list, VariantDiffCallback())
    }

    /**
     * Picks one of four bottom margins by breakout state and orientation. This is the same table
     * as the cornerController offset, so the two must change together. requestLayout applies the
     * edited params.
     */
    private fun updateCornerMargins() {
        fun Resources.getDimen(id: Int): Int = getDimensionPixelOffset(id)

        val res = resources
        val isPortrait = res.configuration.orientation == Configuration.ORIENTATION_PORTRAIT
        val p =
            findViewById<LinearLayout>(R.id.llCornerButtons).layoutParams as RelativeLayout.LayoutParams
        if (inBreakoutRoom) {
            p.bottomMargin = if (isPortrait) {
                res.getDimen(
                    R.dimen.toggle_landscape_breakout_room_margin_bottom_portrait
                )
            } else {
                res.getDimen(
                    R.dimen.toggle_landscape_breakout_room_margin_bottom_landscape
                )
            }
        } else {
            if (isPortrait) {
                p.bottomMargin = res.getDimen(
                    R.dimen.toggle_landscape_margin_bottom_portrait
                )
            } else {
                p.bottomMargin = res.getDimen(
                    R.dimen.toggle_landscape_margin_bottom_landscape
                )
            }
        }
        findViewById<LinearLayout>(R.id.llCornerButtons).requestLayout()
    }

    /**
     * Rebuilds the small list's params, right-aligned with a fixed right margin. The top margin is
     * the dimen in landscape, and otherwise the topOffset saved by the last layout pass, which a
     * null config also selects. isMoved and translation are cleared so the layout listener can
     * place the list again.
     */
    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        val statusHight = resources.getDimensionPixelSize(R.dimen.in_meeting_top_panel_video_master_status_margin_top)
        val linearLayoutParams = findViewById<LinearLayout>(R.id.tvVideoMasterStatusView).layoutParams as ViewGroup.MarginLayoutParams
        linearLayoutParams.topMargin = statusHight
        val params = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        params.rightMargin = resources.getDimensionPixelSize(R.dimen.in_meeting_speaker_small_video_margin)
        params.topMargin = (
                if (newConfig?.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    resources.getDimensionPixelSize(R.dimen.in_meeting_speaker_small_video_margin)
                } else {
                    SmallVideoRecyclerView.topOffset
                }
                )
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
        findViewById<SmallVideoRecyclerView>(R.id.rvSmallListVideo).isMoved = false
        findViewById<SmallVideoRecyclerView>(R.id.rvSmallListVideo).layoutParams = params
        findViewById<SmallVideoRecyclerView>(R.id.rvSmallListVideo).translationY = 0f
        updateCornerMargins()
    }

    // 子Item
    inner class SmallCellHolder(itemView: View) : ListViewHolder<Variant>(itemView) {
        init {
            // The RecyclerView will not recycle these holders, so each small video view stays with
            // its own holder.
            setIsRecyclable(false)
        }

        /**
         * itemView is cast to SmallVideoView, so the cell layout's root must be that type or
         * binding throws.
         */
        override fun onBind(position: Int, item: Variant) {
            applyBackground(itemView, item.asMap())
            (itemView as SmallVideoView).setUser(item)
        }
    }

    // 角落按钮
    private val cornerController = SlideController(
        SlideHelper(
            findViewById<LinearLayout>(R.id.llCornerButtons), SlideHelper.DIRECTION_DOWN, followScroll = true
        ) {
            // Same breakout-by-orientation margin table as updateCornerMargins, used as the corner
            // buttons' slide offset.
            val isPortrait = resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT
            return@SlideHelper if (inBreakoutRoom) {
                if (isPortrait) {
                    context.resources.getDimensionPixelOffset(
                        R.dimen.toggle_landscape_breakout_room_margin_bottom_portrait
                    )
                } else {
                    context.resources.getDimensionPixelOffset(
                        R.dimen.toggle_landscape_breakout_room_margin_bottom_landscape
                    )
                }
            } else {
                if (isPortrait) {
                    context.resources.getDimensionPixelOffset(
                        R.dimen.toggle_landscape_margin_bottom_portrait
                    )
                } else {
                    context.resources.getDimensionPixelOffset(
                        R.dimen.toggle_landscape_margin_bottom_landscape
                    )
                }
            }
        }
    )

    private fun setWaterMark(watermarkId: String, watermarkType: Int) {
        Logger.log(
            6, "Log", "$watermarkId$watermarkType", null, "InMeetingVideosSpeakerView.kt",
            "setWaterMarkContent", 550
        )
    }

    override fun applyUser(item: Variant.Map) {
        // isScreenItem is updated first so the pause, gesture and bindUser steps below see the new
        // item type.
        val hasVideo = item.getBoolean("video_stream")
        isScreenItem = item.getBoolean("is_screen_item")
        if (hasVideo && item.has("watermark_id")) {
            context.asActivity()?.run {
                // FLAG_SECURE blocks screenshots and screen recording of the window while a
                // watermarked video is shown. It is cleared for any other item.
                window?.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
            }
            val watermarkId = item.getString("watermark_id")
            val watermarkType = item.getInt("watermark_type")
            setWaterMark(watermarkId, watermarkType)
        } else {
            context.asActivity()?.run {
                window?.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
            }
            setWaterMark("", 0)
        }

        Logger.log(7, "Log", "has video:$hasVideo", null, "InMeetingVideosSpeakerView.kt", "onUserChanged", 571)
        findViewById<FrameLayout>(R.id.flLoadingProgress).apply {
            // The loading overlay stays visible until stream_active is true.
            val isSubscribed = item.getBoolean("stream_active")
            visibility = if (isSubscribed) View.GONE else View.VISIBLE
        }
        val isPhoneCalling = item.getBoolean("is_phone_calling")
        findViewById<TextView>(R.id.inMeetingVideoPhoneCallingText).run {
            visibility = if (isPhoneCalling) View.VISIBLE else View.GONE
        }
        findViewById<TextView>(R.id.inMeetingVideoPhoneCallingText).text =
            if (isPhoneCalling) item.getString("phone_calling_text") else ""
        findViewById<FrameLayout>(R.id.inMeetingVideoAvatarCover).run {
            visibility = if (isPhoneCalling) View.VISIBLE else View.GONE
        }
        Logger.log(6, "Log", "big_view = $item", null, "InMeetingVideosSpeakerView.kt", "onUserChanged", 615)

        // 人员信息
        bindUser(item)
        // pause_text is optional and defaults to an empty string.
        setScreenPause(
            item.getBoolean("is_screen_pause"),
            if (item.has("pause_text")) item.getString("pause_text") else ""
        )
    }

    private fun getGLViewBackgroundColor(): Int {
        val v = findViewById<GLWaterMarkVideoView>(R.id.inMeetingWatermarkVideoView)
        // Adding 0.5 before truncating rounds the rotation. A rotation of 89.6 becomes 90, whose
        // remainder by 180 is not 0, so a rotated camera view is transparent. Screen items always
        // use the share colour.
        val rotateAngle: Int =
            ((v.rotation) + 0.5f).toInt()
        return when {
            isScreenItem -> {
                context.resources.getColor(R.color.in_meeting_video_view_bg_color_share_screen)
            }
            rotateAngle % 180 != 0 -> {
                Color.TRANSPARENT
            }
            else -> {
                context.resources.getColor(R.color.in_meeting_video_view_bg_color_user_camera)
            }
        }
    }

    override fun setVisibleFlag(visible: Boolean) {
        isShown = visible
    }

    private fun showGestureTips(show: Boolean) {
        if (show) {
            // The tip appears after the next frame, once the checks inside pass. Hiding dismisses
            // at once and drops the reference.
            post {
                // The state is checked when the posted block runs, not when it is posted.
                // gestureTipsShown then keeps the tip from appearing again for the rest of the process.
                if (gestureTipsShown || !isScreenItem || screenPaused) {
                    return@post
                }
                gestureTips = (WmToast.makeText(
                    context,
                    R.string.in_meeting_screen_share_gesture_tips,
                    1
                ) as DialogToast).apply {
                    setCancelable(true)
                    display()
                }
                gestureTipsShown = true
            }
        } else {
            gestureTips?.dismiss()
            gestureTips = null
        }
    }

    @VMProperty(name = 360050)
    fun onMasterInfoChanged(data: Boolean) {
        masterVisible = data
        findViewById<LinearLayout>(R.id.tvVideoMasterStatusView).visibility =
            if (masterVisible) View.VISIBLE else View.GONE
    }

    @VMProperty(name = 360052)
    fun onUploadVideoInfoChanged(data: Boolean) {
        // Reports immediately, so the view model gets the current layout as soon as uploading
        // starts.
        isUploading = data
        Logger.log(
            6, "Log", "onUploadVideoInfoChanged: $isUploading", null,
            "InMeetingVideosSpeakerView.kt", "onUploadVideoInfoChanged", 697
        )
        reportVideoLayout()
    }

    @VMProperty(name = 360062)
    fun onRotationChanged(data: Variant.Map) {
        findViewById<GLWaterMarkVideoView>(R.id.inMeetingWatermarkVideoView).run {
            // The rotation affects which fit fitVideoSize uses, so the image is refitted right
            // after it changes.
            rotation = data.getInt("rotation_degree").toFloat()
            adaptMainVideoImage()
        }
    }

    private fun calcMainVideoSize(): ItemSize {
        val resultSize = ItemSize(0, 0)
        Logger.log(
            6,
            "Log",
            "calcMainVideoImageAdaptToWidgetSize\n" +
                    "mMainVideoWidgetWidth = $widgetWidth mMainVideoWidgetHeight = $widgetHeight\n" +
                    "mMainVideoSrcWidth = $srcWidth mMainVideoSrcHeight = $srcHeight",
            null,
            "InMeetingVideosSpeakerView.kt",
            "calcMainVideoImageAdaptToWidgetSize",
            744
        )
        // The view scale is reset to 1 first, because fitVideoSize may set it again for rotated
        // video and any old value must not remain.
        val glView = findViewById<GLWaterMarkVideoView>(R.id.inMeetingWatermarkVideoView)
        glView.scaleX = 1.0f
        glView.scaleY = 1.0f

        // Screen shares are letterboxed by aspect ratio. For example, a 1080x1920 widget and a
        // 1920x1080 source give a widget ratio of 0.5625, which is below 1.78, so the result is
        // 1080 wide and 1080 / 1.78 = 607 high.
        if (isScreenItem) {
            val mW = widgetWidth
            val mH = widgetHeight
            val scale = srcWidth / srcHeight.toFloat()
            if (mW / mH.toFloat() > scale) {
                resultSize.height = mH
                resultSize.width = (mH * scale).toInt()
            } else {
                resultSize.width = mW
                resultSize.height = (mW / scale).toInt()
            }
        } else {
            fitVideoSize(resultSize)
        }

        // 放大倍率用于上报
        if (srcWidth > 0) {
            firstSrcScale = resultSize.width.toDouble() / srcWidth
        }

        // Every limit scales the fitted size. A fitted width of 1080 gives maxWidth 4320,
        // maxEdgeWidth 138240, minWidth 1080 and minEdgeWidth 540.
        maxWidth = (resultSize.width * 4f).toInt()
        maxHeight = (resultSize.height * 4f).toInt()
        maxEdgeWidth = (resultSize.width * 128f).toInt()
        maxEdgeHeight = (resultSize.height * 128f).toInt()
        minWidth = (resultSize.width * 1f).toInt()
        minHeight = (resultSize.height * 1f).toInt()
        minEdgeWidth = (resultSize.width * 0.5f).toInt()
        minEdgeHeight = (resultSize.height * 0.5f).toInt()
        Logger.log(
            6,
            "Log",
            "calcMainVideoImageAdaptToWidgetSize\n" +
                    "resultSize.width = ${resultSize.width} resultSize.height = ${resultSize.height}\n" +
                    "mMainVideoDisplayMaxWidth = $maxWidth mMainVideoDisplayMaxHeight = $maxHeight\n" +
                    "mMainVideoDisplayMaxEdgeWidth = $maxEdgeWidth mMainVideoDisplayMaxEdgeHeight = $maxEdgeHeight\n" +
                    "mMainVideoDisplayMinWidth = $minWidth mMainVideoDisplayMinHeight = $minHeight\n" +
                    "mMainVideoDisplayMinEdgeWidth = $minEdgeWidth mMainVideoDisplayMinEdgeHeight = $minEdgeHeight",
            null,
            "InMeetingVideosSpeakerView.kt",
            "calcMainVideoImageAdaptToWidgetSize",
            795
        )
        return resultSize
    }

    private fun fitVideoSize(size: ItemSize) {
        val v = findViewById<GLWaterMarkVideoView>(R.id.inMeetingWatermarkVideoView)
        // The rotation is taken modulo 360 and rounded. 0 and 180 fit into the widget as-is, and
        // any other value takes the rotated path.
        val rotateAngle: Int =
            ((v.rotation % 360) + 0.5f).toInt()
        if (rotateAngle == 0 || rotateAngle == 180) {
            ImageSizeCalculator.fit(srcWidth, srcHeight, widgetWidth, widgetHeight, size)
        } else {
            val srcOrient = ImageSizeCalculator.orientationOf(srcWidth, srcHeight)
            val dstOrient = ImageSizeCalculator.orientationOf(widgetWidth, widgetHeight)
            // With matching orientations, the source is fitted into the swapped widget dimensions.
            if (srcOrient == dstOrient) {
                ImageSizeCalculator.fit(srcWidth, srcHeight, widgetHeight, widgetWidth, size)
            } else {
                // With differing orientations, size gets the unrotated fit. The view is then
                // scaled by the ratio of the swapped-fit height to that height, so the rotated
                // image fills the swapped fit.
                val srcSize = ItemSize(0, 0)
                ImageSizeCalculator.fit(srcWidth, srcHeight, widgetHeight, widgetWidth, srcSize)
                ImageSizeCalculator.fit(srcWidth, srcHeight, widgetWidth, widgetHeight, size)
                val scale: Float =
                    srcSize.height / size.height.toFloat()
                findViewById<GLWaterMarkVideoView>(R.id.inMeetingWatermarkVideoView).run {
                    scaleX = scale
                    scaleY = scale
                }
            }
        }
    }

    private fun adaptMainVideoImage() {
        // Runs on the main thread. It does nothing until the widget size is known, then resets the
        // rectangle to the fitted size and centres it.
        AppGlobals.runOnMainThread {
            if (widgetWidth <= 0 || widgetHeight <= 0) {
                return@runOnMainThread
            }
            val resultSize = calcMainVideoSize()
            displayWidth = resultSize.width
            displayHeight = resultSize.height
            // For example, a 1080x1920 widget and a 1080x607 display give top (1920 - 607) / 2 =
            // 656 and left 0.
            displayTop = (widgetHeight - displayHeight) / 2
            displayLeft = (widgetWidth - displayWidth) / 2
            Logger.log(
                6,
                "Log",
                "adaptMainVideoImageToWidget\n" +
                        "mMainVideoDisplayWidth = $displayWidth mMainVideoDisplayHeight = $displayHeight\n" +
                        "mMainVideoDisplayLeft = $displayLeft mMainVideoDisplayTop = $displayTop\n" +
                        "scale = ${findViewById<GLWaterMarkVideoView>(R.id.inMeetingWatermarkVideoView).scaleX}",
                null,
                "InMeetingVideosSpeakerView.kt",
                "invoke",
                875
            )
            refreshVideoPlacement()
        }
    }

    /**
     * When the video is larger than the widget, its edges may not move inside the widget, and any
     * smaller dimension is centred. For example, with widget 1080 and display 4320, left 100
     * becomes 0, and left -3500 (right edge 820) becomes 1080 - 4320 = -3240.
     */
    private fun clampDisplayPosition() {
        var left = 0
        var top = 0
        var right = widgetWidth + 0
        var bottom = widgetHeight + 0
        if (displayHeight == 0 || displayWidth == 0) {
            return
        }
        if (displayLeft > left) displayLeft = left else if (displayLeft + displayWidth < right)
            displayLeft = right - displayWidth
        if (displayTop > top) displayTop = top else if (displayTop + displayHeight < bottom)
            displayTop = bottom - displayHeight
        if (displayWidth < right - left) displayLeft = left + (right - left - displayWidth) / 2
        if (displayHeight < bottom - top) displayTop = top + (bottom - top - displayHeight) / 2
        refreshVideoPlacement()
    }

    /**
     * Placement is applied only through the report to the view model. No view property is changed
     * here.
     */
    private fun refreshVideoPlacement() {
        reportVideoLayout()
    }

    /**
     * For example, centre x 540, left 0 and scale 2 give left 540 - 540*2 = -540, and the width
     * doubles. Each step is truncated to Int, so repeated steps can drift by a pixel.
     */
    private fun scaleMainVideoAt(scale: Float, centerX: Float, centerY: Float) {
        // (x,y) is the scaling center
        // (left, top) -(scaling)-> (left', top')
        // vector(x->left') = scale*vector(x->left)
        val vectorLeftX = centerX - displayLeft
        val vectorLeftY = centerY - displayTop
        displayLeft = (centerX - vectorLeftX * scale).toInt()
        displayTop = (centerY - vectorLeftY * scale).toInt()
        displayWidth = (displayWidth * scale).toInt()
        displayHeight = (displayHeight * scale).toInt()
        Logger.log(
            7,
            "Log",
            "\nmMainVideoDisplayWidth = $displayWidth mMainVideoDisplayHeight = $displayHeight\n" +
                    "mMainVideoDisplayLeft = $displayLeft mMainVideoDisplayTop = $displayTop",
            null,
            "InMeetingVideosSpeakerView.kt",
            "scaleMainVideo",
            999
        )
        refreshVideoPlacement()
    }

    private fun scaleMainVideoToSize(width: Float, height: Float, centerX: Float, centerY: Float) {
        // The scale comes from the width alone, and the height is set directly to the target.
        val scale = width / displayWidth
        // (x,y) is the scaling center
        // (left, top) -(scaling)-> (left', top')
        // vector(x->left') = scale*vector(x->left)
        val vectorLeftX = centerX - displayLeft
        val vectorLeftY = centerY - displayTop
        // For example, display width 1080 and target 4320 give scale 4. A tap at x 540 with left 0
        // then moves left to 540 - 2160 = -1620.
        displayLeft = (centerX - vectorLeftX * scale).toInt()
        displayTop = (centerY - vectorLeftY * scale).toInt()
        displayWidth = width.toInt()
        displayHeight = height.toInt()
        Logger.log(
            6,
            "Log",
            "\nmMainVideoDisplayWidth = $displayWidth mMainVideoDisplayHeight = $displayHeight\n" +
                    "mMainVideoDisplayLeft = $displayLeft mMainVideoDisplayTop = $displayTop",
            null,
            "InMeetingVideosSpeakerView.kt",
            "scaleMainVideoToTarget",
            1027
        )
        refreshVideoPlacement()
    }

    /**
     * Runs when a pinch ends. Beyond 4x it scales back to 4x around the focus, below the fitted
     * width it resets to the fit, and anywhere in between it leaves the size alone.
     */
    private fun adjustMainVideoPosition(centerX: Float, centerY: Float) {
        if (displayWidth > maxWidth) {
            scaleMainVideoToSize(maxWidth.toFloat(), maxHeight.toFloat(), centerX, centerY)
        } else if (displayWidth < minWidth) {
            zoomed = false
            adaptMainVideoImage()
        }
    }

    private fun reportVideoLayout() {
        // Sends only while uploading, with a known source and display width, and for a sub-video
        // source tag.
        if (isUploading && srcWidth != 0 && displayWidth != 0 && sourceTag.contains("sub-video")) {
            viewModel.handle(
                3, Variant.CREATOR.ofMap(
                    "video_widget_width" to widgetWidth.toDouble(),
                    "video_widget_height" to widgetHeight.toDouble(),
                    "video_display_width" to displayWidth.toDouble(),
                    "video_display_height" to displayHeight.toDouble(),
                    "video_display_left" to displayLeft.toDouble(),
                    "video_display_top" to displayTop.toDouble(),
                    "video_first_src_scale" to firstSrcScale,
                    "video_actual_display_scale" to displayWidth / minWidth.toDouble()
                )
            )
        }
    }

    @VMProperty(name = 360063)
    fun onRecevierPicInPicStart(data: Variant.Map) {
        Logger.log(
            6, "Log", "onRecevierPicInPicStart data$data", null,
            "InMeetingVideosSpeakerView.kt", "onRecevierPicInPicStart", 1064
        )
        findViewById<GLWaterMarkVideoView>(R.id.inMeetingWatermarkVideoView).run {
            findViewById<PortraitVideoView>(R.id.inMeetingPortraitVideoView).apply {
                // The listener copies the type value it receives straight into the loading
                // overlay's visibility, and writes only when the value differs.
                setViewLoadingStatusChangeListener(object : ViewLoadingListener() {
                    override fun onLoadingStatusChanged(type: Int) {
                        this@InMeetingVideosSpeakerView.findViewById<FrameLayout>(R.id.flLoadingProgress).run {
                            if (visibility != type) {
                                visibility = type
                            }
                        }
                    }
                })
            }
        }
    }

    @VMProperty(name = 360064)
    fun onRecevierPicInPicStop() {
        Logger.log(6, "Log", "", null, "InMeetingVideosSpeakerView.kt", "onRecevierPicInPicStop", 1077)
    }

    @VMProperty(name = 360065)
    fun onRecevierPicInPicModify(data: Variant.Map) {
        Logger.log(6, "Log", data.toString(), null, "InMeetingVideosSpeakerView.kt", "onRecevierPicInPicModify", 1083)
    }
}
