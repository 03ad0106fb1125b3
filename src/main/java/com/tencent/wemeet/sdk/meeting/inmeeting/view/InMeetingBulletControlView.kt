/*
 * Runs an in-meeting overlay of bullet messages with a quick-reply bar, an emoji button, a show
 * button and a dim mask, driven by view-model properties (the @VMProperty methods), EventBus
 * events and touches. Layout changes go through two ConstraintSets cloned in onFinishInflate and
 * applied later, so every constraint change builds on that first snapshot; rootSet also replays
 * the remembered show-button visibility because applying a set resets visibility. Quick-reply
 * state lives in isQuickReplyCollapsed and bulletListVisible: collapse and expand switch the bar,
 * and while folded with the list hidden the two icons fade to half alpha through a pair of
 * animators that cancelAnimator stops before each state change. Clicks from the bullet list and
 * the controls go to the view model as numbered requests.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting.view

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.content.res.Configuration
import android.transition.AutoTransition
import android.transition.TransitionManager
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet

import com.tencent.wemeet.ktextensions.getContentViewInvisibleHeight
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView
import com.tencent.wemeet.sdk.appcommon.mvvm.activity
import com.tencent.wemeet.sdk.appcommon.mvvm.isViewModelAttached
import com.tencent.wemeet.sdk.appcommon.mvvm.viewModel
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty
import com.tencent.wemeet.sdk.base.BaseActivity
import com.tencent.wemeet.sdk.event.TouchOutsideEvent
import com.tencent.wemeet.sdk.meeting.inmeeting.InMeetingActivity
import com.tencent.wemeet.sdk.meeting.inmeeting.view.video.ImmersiveModeEvent
import com.tencent.wemeet.sdk.util.DensityUtil
import com.tencent.wemeet.sdk.util.logging.Logger
import com.tencent.wemeet.sdk.view.setVisible

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The host must be an InMeetingActivity, and also a BaseActivity for the red-packet listeners,
 * because several paths cast context and activity without a check; refreshFadeAnimators from
 * InMeetingBulletHost restarts the icon fade.
 */
@WemeetModule(name = "app")
class InMeetingBulletControlView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr), MVVMView<StatefulViewModel>, InMeetingBulletHost {

    /**
     * Starts as portrait and changes only in onConfigurationChanged, so updateRootConstraints uses
     * portrait margins until the first configuration change arrives.
     */
    private var orientation = Configuration.ORIENTATION_PORTRAIT
    /**
     * Working copy of the quick-reply bar's constraints; collapse and expand change it step by
     * step and apply it, so a constraint set by one stays in force for the other unless that one
     * overwrites it.
     */
    private val quickReplySet = ConstraintSet()
    /**
     * Working copy of the root layout's constraints, shared by onConfigurationChanged,
     * updateRootConstraints and updateLayoutParam; a size written by one takes effect whenever any
     * of them applies the set.
     */
    private val rootSet = ConstraintSet()
    /**
     * Mirrors show_bulletmsg_panel from onPanelStateChanged; it gates every quick-reply control in
     * updateQuickReplyVisibility and decides whether a touch outside folds the bar.
     */
    private var isPanelShown: Boolean = true
    private var isQuickReplyCollapsed = true // 默认折叠
    /**
     * Pixel widths for the bar's two states: collapse shrinks layout_quick_chat_msg to 30dp,
     * expand widens it to 172dp and gives the message icon the 30dp.
     */
    private val collapsedWidth = DensityUtil.dpToPx(30f)
    private val expandedWidth = DensityUtil.dpToPx(172f)
    /**
     * Gap on each side of the message icon when collapse anchors it between view_line and the
     * parent's right edge.
     */
    private val iconMargin = DensityUtil.dpToPx(5f)
    /**
     * Item flags from the view model (is_show_emoji, is_show_chat); both start true, so every
     * control can show until the first map arrives.
     */
    private var isShowEmoji = true
    private var isShowChat = true
    /**
     * Snapshots written by updateVisibilityState after each visibility change.
     */
    private var chatLayoutVisibility = View.GONE
    private lateinit var quickReplyLayout: ConstraintLayout
    private lateinit var rootLayout: ConstraintLayout
    /**
     * The two icon fades made by startAnimator; each call replaces both references.
     */
    private var msgIconAnimator: ObjectAnimator? = null
    private var emojiIconAnimator: ObjectAnimator? = null
    /**
     * True while the bullet list reports itself visible; while true the folded icons stay at full
     * alpha instead of fading.
     */
    private var bulletListVisible = false
    private var emojiBubbleView: EmojiBubbleView? = null
    /**
     * Two-pulse alpha animation on the show button; only one is kept, and starting another cancels
     * a running one.
     */
    private var breatheAnimator: ObjectAnimator? = null
    /**
     * Single 1 to 0.5 fade of the show button; breatheIfShown cancels it so it and the pulse never
     * drive alpha at the same time.
     */
    private var fadeOutAnimator: ObjectAnimator? = null
    private var isEmojiReplyAllowed: Boolean = false
    private var isImmersive: Boolean = false
    /**
     * Remembered visibility of ivBulletShow, replayed into rootSet before each apply; without it,
     * applying the set would put back the visibility captured when the set was cloned.
     */
    private var bulletShowVisibility = View.GONE
    private var msgIconVisibility = View.VISIBLE
    /**
     * Set by onUpdatePrivateChatAuthority; when true, tapping the message icon expands the bar,
     * which shows the disabled text, instead of opening the input panel.
     */
    private var isChatDisabled = false

    // 增加的间距：12dp -> px
    private val inputPaddingBottomForHorizontal = DensityUtil.dpToPx(12f)
    /**
     * Forwards a tap on a red-packet recipient as request 4 with the item's map, placing the
     * handle call between showLoading and dismissLoading on the host activity.
     */
    private val redPacketRecipientClickListener =
        { view: View, param: Variant.Map ->
            Logger.log(6, "Log", "view $view, params $param", null, "InMeetingBulletControlView.kt", "invoke", 653)
            (activity as BaseActivity).showLoading()
            viewModel.handle(4, param)
            (activity as BaseActivity).dismissLoading()
            Unit
        }
    /**
     * Same pattern as the recipient listener, but it sends request 3.
     */
    private val redPacketClickListener =
        { view: View, param: Variant.Map ->
            Logger.log(6, "Log", "view -> $view, params $param", null, "InMeetingBulletControlView.kt", "invoke", 660)
            (activity as BaseActivity).showLoading()
            viewModel.handle(3, param)
            (activity as BaseActivity).dismissLoading()
            Unit
        }
    /**
     * A text message tap shows the mask and close button (unless immersive) and sends request 6
     * with true, the same request that the outside-touch path in dispatchTouchEvent sends.
     */
    private val textMsgClickListener =
        { view: View, param: Variant.Map ->
            Logger.log(
                6, "Log", "textMsgClickListener $view, params $param", null,
                "InMeetingBulletControlView.kt", "invoke", 667
            )
            setMaskShow(true)
            handleEvent(6, Variant.ofBoolean(true))
            Unit
        }
    /**
     * Shows the mask only; unlike the text listener it sends no request.
     */
    private val danmaMsgClickListener =
        { view: View, param: Variant.Map ->
            Logger.log(
                6, "Log", "textMsgClickListener $view, params $param", null,
                "InMeetingBulletControlView.kt", "invoke", 673
            )
            setMaskShow(true)
            Unit
        }
    /**
     * Registered on the activity in onFinishInflate; sends request 1 with the sender's map.
     */
    private val msgSenderClickListener =
        { view: View, param: Variant.Map ->
            Logger.log(
                6, "Log", "msgSenderClickListener $view, params $param", null,
                "InMeetingBulletControlView.kt", "invoke", 678
            )
            viewModel.handle(1, param)
            Unit
        }
    /**
     * Receives list visibility from the bullet view; refreshIcons then either holds the folded
     * icons at full alpha or restarts their fade, and hiding the list also hides the mask.
     */
    private val itemContentListListener = object : ItemContentListListener {
        override fun onVisibilityChanged(isVisible: Boolean) {
            bulletListVisible = isVisible
            refreshIcons()
            if (!isVisible) {
                setMaskShow(false)
            }
        }
    }

    override val viewModelType get() = 68

    /**
     * A null view is ignored. The five keyframes are spaced evenly, so over 1000 ms the alpha dips
     * twice, 250 ms down to 0.5 and 250 ms back to 1 each time.
     */
    private fun breatheView(view: View?) {
        view ?: return

        if (breatheAnimator != null && breatheAnimator!!.isRunning) {
            breatheAnimator?.cancel()
        }
        breatheAnimator = ObjectAnimator.ofFloat(view, "alpha", 1f, 0.5f, 1f, 0.5f, 1f).apply {
            duration = 1000
            start()
        }
    }

    /**
     * Dims the view from 1 to 0.5 over 3000 ms; there is no end listener, so the alpha stays at
     * 0.5.
     */
    private fun fadeView(view: View?) {
        view ?: return

        if (fadeOutAnimator != null && fadeOutAnimator!!.isRunning) {
            fadeOutAnimator?.cancel()
        }
        fadeOutAnimator = ObjectAnimator.ofFloat(view, "alpha", 1f, 0.5f).apply {
            duration = 3000
            start()
        }
    }

    /**
     * Inflates with attachToRoot true, so the children exist before onFinishInflate looks them up.
     */
    init {
        LayoutInflater.from(context).inflate(
            R.layout.layout_bullet_control_view,
            this,
            true
        )
    }

    /**
     * Runs only when this view itself is inflated from XML; quickReplyLayout and rootLayout are
     * lateinit and set only here, so a view built in code leaves them unset. Both ConstraintSets
     * are cloned from the freshly inflated layout, which makes it the baseline for every later set
     * change.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        quickReplyLayout = findViewById(R.id.layoutQuickReply)
        quickReplySet.clone(quickReplyLayout)
        rootLayout = findViewById(R.id.bulletControlView)
        rootSet.clone(rootLayout)
        // Applies the stored show-button visibility, which is GONE until onPanelStateChanged or
        // the show button changes it.
        findViewById<ImageView>(R.id.ivBulletShow).visibility = bulletShowVisibility
        // Show button: brings back the bullet list and quick-reply controls, hides itself, records
        // GONE in bulletShowVisibility for later rootSet applies, and sends request 5 with true.
        findViewById<ImageView>(R.id.ivBulletShow).setOnClickListener {
            findViewById<InMeetingBulletView>(R.id.inMeetingBulletView).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.iv_quick_chat_msg_unfold).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.iv_quick_chat_emoji_unfold).visibility = View.VISIBLE
            findViewById<View>(R.id.view_line).visibility = View.VISIBLE
            findViewById<ConstraintLayout>(R.id.layout_quick_chat_msg).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.ivBulletShow).visibility = View.GONE
            bulletShowVisibility = findViewById<ImageView>(R.id.ivBulletShow).visibility
            handleEvent(5, Variant.ofBoolean(true))
        }
        // Close button: hides the list, the mask and all quick-reply controls and sends request 5
        // with false; it leaves ivBulletShow and bulletShowVisibility unchanged.
        findViewById<ImageView>(R.id.ivBulletClose).setOnClickListener {
            findViewById<InMeetingBulletView>(R.id.inMeetingBulletView).visibility = View.GONE
            findViewById<ImageView>(R.id.ivBulletClose).visibility = View.GONE
            findViewById<View>(R.id.viewBulletMask).visibility = View.INVISIBLE
            findViewById<View>(R.id.view_line).visibility = View.GONE
            findViewById<ImageView>(R.id.iv_quick_chat_msg_unfold).visibility = View.GONE
            findViewById<ImageView>(R.id.iv_quick_chat_emoji_unfold).visibility = View.GONE
            findViewById<ConstraintLayout>(R.id.layout_quick_chat_msg).visibility = View.GONE
            handleEvent(5, Variant.ofBoolean(false))
        }
        // 快捷回复点击处理
        findViewById<ImageView>(R.id.iv_quick_chat_msg_unfold).setOnClickListener {
            // Request 8 goes out after either branch, whether the bar expands or the input panel
            // opens.
            if (isChatDisabled) {
                expand()
            } else {
                (context as InMeetingActivity).showInputPanel()
            }
            viewModel.handle(8)
        }

        // The bubble is built with this view as its host; picking any emoji only dismisses the
        // bubble here, which also sends request 11 and may restart the icon fade.
        emojiBubbleView = EmojiBubbleView(context, this)
        emojiBubbleView?.setOnItemClickListener(object : BaseEmojiActionSheetListView.OnItemClickListener {
            override fun onItemClick(action: Int) {
                dismissEmojiBubble()
            }
        })
        // The emoji icon only sends request 10; the bubble appears later, when the view model
        // pushes the allow flag to onUpdateEmojiReplyAllowFlag.
        findViewById<ImageView>(R.id.iv_quick_chat_emoji_unfold).setOnClickListener {
            viewModel.handle(10)
        }

        // 处理长按输入框的事件
        findViewById<EditText>(R.id.et_bullet_msg).isLongClickable = false
        // Text is never typed into this field: long press is off, and a tap opens the activity's
        // input panel instead.
        findViewById<EditText>(R.id.et_bullet_msg).setOnClickListener {
            (context as InMeetingActivity).showInputPanel()
        }
        // Hands the click callbacks defined above to the bullet list view, which calls them with
        // the tapped item's map.
        findViewById<InMeetingBulletView>(R.id.inMeetingBulletView).redPacketRecipientClickListener =
            redPacketRecipientClickListener
        findViewById<InMeetingBulletView>(R.id.inMeetingBulletView).redPacketClickListener = redPacketClickListener
        findViewById<InMeetingBulletView>(R.id.inMeetingBulletView).textMsgClickListener = textMsgClickListener
        findViewById<InMeetingBulletView>(R.id.inMeetingBulletView).danmaMsgClickListener = danmaMsgClickListener
        findViewById<InMeetingBulletView>(R.id.inMeetingBulletView).itemContentListListener = itemContentListListener
        (activity as InMeetingActivity).setMsgSenderClickListener(msgSenderClickListener)
    }

    /**
     * Folds the bar and returns at once when it is already folded, so a repeat call sends no
     * request 9 and starts no fade. Over a 50 ms transition it shrinks and hides the message bar,
     * dims view_line to 0.16, and anchors the message icon between view_line and the parent's
     * right edge at wrap_content width, replacing the 30dp width that expand sets.
     */
    fun collapse() {
        if (isQuickReplyCollapsed) {
            return
        }
        isQuickReplyCollapsed = true
        cancelAnimator()

        val transition = AutoTransition().apply { duration = 50 }
        TransitionManager.beginDelayedTransition(quickReplyLayout, transition)
        // 更新折叠态约束（使用quickReplySet）
        quickReplySet.constrainWidth(R.id.layout_quick_chat_msg, collapsedWidth)
        quickReplySet.setAlpha(R.id.layout_quick_chat_msg, 0f)
        quickReplySet.setAlpha(R.id.view_line, 0.16f)
        quickReplySet.setAlpha(R.id.iv_quick_chat_msg_unfold, 1f)
        quickReplySet.setAlpha(R.id.iv_quick_chat_emoji_unfold, 1f)
        // 强制重置布局参数
        quickReplySet.clear(R.id.iv_quick_chat_msg_unfold, ConstraintSet.LEFT)
        quickReplySet.clear(R.id.iv_quick_chat_msg_unfold, ConstraintSet.RIGHT)
        quickReplySet.connect(
            R.id.iv_quick_chat_msg_unfold,
            ConstraintSet.RIGHT,
            ConstraintSet.PARENT_ID,
            ConstraintSet.RIGHT,
            iconMargin
        )
        quickReplySet.connect(
            R.id.iv_quick_chat_msg_unfold,
            ConstraintSet.LEFT,
            R.id.view_line,
            ConstraintSet.RIGHT,
            iconMargin
        )
        quickReplySet.constrainWidth(
            R.id.iv_quick_chat_msg_unfold,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        quickReplySet.applyTo(quickReplyLayout)
        viewModel.handle(9)
        // The fade starts only while the list is hidden; with the list shown, the icons keep the
        // alpha 1 just applied.
        if (!bulletListVisible) {
            startAnimator()
        }

        // Re-evaluates visibility with the gate open, so the controls follow only isPanelShown and
        // the item flags, and then records the result.
        updateQuickReplyVisibility(true)
        updateVisibilityState()
    }

    /**
     * Unfolds the bar and returns when it is already open. Cancelling the fade runs its end
     * handler, which sets the open-state alphas. The message icon gets the 30dp width at alpha 0,
     * the bar widens to 172dp at alpha 1, and no fade restarts while the bar is open.
     */
    fun expand() {
        if (!isQuickReplyCollapsed) {
            return
        }
        isQuickReplyCollapsed = false
        cancelAnimator()

        val transition = AutoTransition().apply { duration = 50 }
        TransitionManager.beginDelayedTransition(quickReplyLayout, transition)
        // 更新展开态约束
        quickReplySet.constrainWidth(R.id.iv_quick_chat_msg_unfold, collapsedWidth)
        quickReplySet.setAlpha(R.id.view_line, 0f)
        quickReplySet.setAlpha(R.id.iv_quick_chat_msg_unfold, 0f)
        quickReplySet.setAlpha(R.id.iv_quick_chat_emoji_unfold, 1f)
        quickReplySet.setAlpha(R.id.layout_quick_chat_msg, 1f)
        quickReplySet.constrainWidth(R.id.layout_quick_chat_msg, expandedWidth)
        quickReplySet.applyTo(quickReplyLayout)
        updateQuickReplyVisibility(true)
        updateVisibilityState()

        Logger.log(
            6, "Log", "unfold msgIcon " + findViewById<ImageView>(R.id.iv_quick_chat_msg_unfold).alpha, null,
            "InMeetingBulletControlView.kt", "unfold", 252
        )
    }

    /**
     * Stops the fade, then acts only while the bar is folded: both icons go to full alpha if the
     * list is visible, otherwise a new fade starts from their current alpha.
     */
    private fun refreshIcons() {
        cancelAnimator()
        if (isQuickReplyCollapsed) {
            if (bulletListVisible) {
                findViewById<ImageView>(R.id.iv_quick_chat_emoji_unfold).alpha = 1.0f
                findViewById<ImageView>(R.id.iv_quick_chat_msg_unfold).alpha = 1.0f
            } else {
                startAnimator()
            }
        }
    }

    /**
     * Bound to property 170090. Stops the fade and gives folded icons full alpha, then shows the
     * emoji bubble anchored on the emoji icon when allowed, or dismisses it, which may start the
     * fade again.
     */
    @VMProperty(name = 170090)
    fun onUpdateEmojiReplyAllowFlag(isEmojiReplyAllow: Boolean) {
        isEmojiReplyAllowed = isEmojiReplyAllow
        Logger.log(
            6, "Log", isEmojiReplyAllow.toString(), null,
            "InMeetingBulletControlView.kt", "onUpdateEmojiReplyAllowFlag", 270
        )
        cancelAnimator()
        if (isQuickReplyCollapsed) {
            findViewById<ImageView>(R.id.iv_quick_chat_emoji_unfold).alpha = 1.0f
            findViewById<ImageView>(R.id.iv_quick_chat_msg_unfold).alpha = 1.0f
        }

        if (isEmojiReplyAllowed) {
            emojiBubbleView?.show(findViewById<ImageView>(R.id.iv_quick_chat_emoji_unfold))
        } else {
            dismissEmojiBubble()
        }
    }

    /**
     * Reads both alphas before cancelAnimator because Animator.cancel also runs onAnimationEnd,
     * which snaps the icons to their resting alphas; the new fades then continue from where the
     * icons were. Example: an icon at 0.8 fades from 0.8 to 0.5 over 3000 ms.
     */
    private fun startAnimator() {
        Logger.log(6, "Log", "startAnimator", null, "InMeetingBulletControlView.kt", "startAnimator", 286)
        val fromMsg: Float = findViewById<ImageView>(R.id.iv_quick_chat_msg_unfold).alpha
        val fromEmoji: Float = findViewById<ImageView>(R.id.iv_quick_chat_emoji_unfold).alpha
        cancelAnimator()
        msgIconAnimator = createFadeAnimator(findViewById(R.id.iv_quick_chat_msg_unfold), fromMsg)
        emojiIconAnimator = createFadeAnimator(findViewById(R.id.iv_quick_chat_emoji_unfold), fromEmoji)
    }

    /**
     * Cancels only animators that are running; a finished or missing one is left alone, and the
     * references are kept.
     */
    private fun cancelAnimator() {
        Logger.log(6, "Log", "cancelAnimator", null, "InMeetingBulletControlView.kt", "cancelAnimator", 294)
        if (msgIconAnimator?.isRunning == true) {
            msgIconAnimator?.cancel()
        }
        if (emojiIconAnimator?.isRunning == true) {
            emojiIconAnimator?.cancel()
        }
    }

    /**
     * Builds and starts a 3000 ms fade from the given alpha to 0.5. Its end handler runs both on
     * finish and after a cancel and sets resting alphas from the current state: folded with the
     * list shown gives both icons 1, folded with the list hidden gives both 0.5, and open hides
     * the message icon while the bar and emoji icon get 1.
     */
    private fun createFadeAnimator(view: ImageView, from: Float): ObjectAnimator {
        return ObjectAnimator.ofFloat(view, "alpha", from, 0.5f).apply {
            duration = 3000
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                }

                override fun onAnimationEnd(animation: Animator) {
                    Logger.log(
                        6, "Log", "startFadeAnimation onAnimationEnd", null,
                        "InMeetingBulletControlView.kt", "onAnimationEnd", 311
                    )
                    // State is read when the animation ends, not when it was built, so a collapse
                    // or expand that cancels it gets the alphas of the new state.
                    if (isQuickReplyCollapsed) {
                        if (bulletListVisible) {
                            findViewById<ImageView>(R.id.iv_quick_chat_msg_unfold).alpha = 1f
                            findViewById<ImageView>(R.id.iv_quick_chat_emoji_unfold).alpha = 1f
                        } else {
                            findViewById<ImageView>(R.id.iv_quick_chat_msg_unfold).alpha = 0.5f
                            findViewById<ImageView>(R.id.iv_quick_chat_emoji_unfold).alpha = 0.5f
                        }
                        findViewById<ConstraintLayout>(R.id.layout_quick_chat_msg).alpha = 0f
                    } else {
                        findViewById<ImageView>(R.id.iv_quick_chat_msg_unfold).alpha = 0f
                        findViewById<ConstraintLayout>(R.id.layout_quick_chat_msg).alpha = 1f
                        findViewById<ImageView>(R.id.iv_quick_chat_emoji_unfold).alpha = 1f
                    }
                }

                // Only logs; the alpha reset after a cancel comes from onAnimationEnd, which the
                // Animator calls after this.
                override fun onAnimationCancel(animation: Animator) {
                    Logger.log(
                        6, "Log", "startFadeAnimation onAnimationCancel", null,
                        "InMeetingBulletControlView.kt", "onAnimationCancel", 329
                    )
                }

                override fun onAnimationRepeat(animation: Animator) {
                }
            })
            start()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    /**
     * Unregistering stops a detached view from receiving immersive and touch-outside events.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * Sees every touch before the children do. When the container holds bullets and the show
     * button is not visible, a touch outside both quick-reply icons (with their 5dp slack) shows
     * the close button and mask and sends request 6 with true. The event always goes on to super,
     * so the touched child still handles it.
     */
    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        val bulletContainer = findViewById<LinearLayout>(R.id.bulletContainer)
        if (bulletContainer.childCount != 0 &&
            !(findViewById<ImageView>(R.id.ivBulletShow).visibility == VISIBLE)
        ) {
            if (!isTouchInside(
                    findViewById<ImageView>(R.id.iv_quick_chat_emoji_unfold),
                    event.rawX,
                    event.rawY
                ) &&
                !isTouchInside(findViewById<ImageView>(R.id.iv_quick_chat_msg_unfold), event.rawX, event.rawY)
            ) {
                findViewById<ImageView>(R.id.ivBulletClose).visibility = VISIBLE
                findViewById<View>(R.id.viewBulletMask).visibility = VISIBLE
                handleEvent(6, Variant.ofBoolean(true))
            }
        }
        return super.dispatchTouchEvent(event)
    }

    /**
     * Screen-coordinate hit test with 5dp slack on every side: left and top move out by 5dp, and
     * the width and height grow by 10dp. Example at 2x density, where 5dp is 10px: an icon at
     * screen x 100 that is 60px wide matches x from 90 to 170.
     */
    private fun isTouchInside(view: View, rawX: Float, rawY: Float): Boolean {
        val position = IntArray(2)
        view.getLocationOnScreen(position)
        // 四周各放宽 5dp
        val left = position[0] - DensityUtil.dipToPx(5f)
        val top = position[1].toFloat() - DensityUtil.dipToPx(5f)
        val right = view.measuredWidth + left + DensityUtil.dipToPx(10f)
        val bottom = view.measuredHeight + top + DensityUtil.dipToPx(10f)
        return rawY >= top && rawY <= bottom &&
            rawX >= left && rawX <= right
    }

    /**
     * Main-thread EventBus handler. Entering immersive mode hides the close button and mask, and
     * updateBulletsLayout hides or restores the quick-reply controls. In landscape the bottom
     * margin moves by the bottom panel height, and the equality test against barrage_margin_bottom
     * keeps it from moving twice. Example with a 40px margin and a 56px panel: entering gives -16,
     * leaving gives 40 again, and a repeated event of the same kind changes nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onImmersiveModeChanged(event: ImmersiveModeEvent) {
        isImmersive = event.isImmersive
        Logger.log(
            6, "Log", "onImmersiveModeChanged " + isImmersive, null,
            "InMeetingBulletControlView.kt", "onImmersiveModeChanged", 378
        )
        if (isImmersive) {
            // 退出最大化
            findViewById<ImageView>(R.id.ivBulletClose).visibility = View.GONE
            findViewById<View>(R.id.viewBulletMask).visibility = View.INVISIBLE
        }
        updateBulletsLayout()
        if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // 更新余量
            if (isImmersive) {
                val params =
                    findViewById<InMeetingBulletControlView>(R.id.inMeetingBulletControlView).layoutParams as RelativeLayout.LayoutParams
                if (params.bottomMargin == resources.getDimensionPixelOffset(R.dimen.barrage_margin_bottom)) {
                    params.bottomMargin -=
                        resources.getDimensionPixelOffset(R.dimen.in_meeting_bottom_panel_height)
                }
            } else {
                val params =
                    findViewById<InMeetingBulletControlView>(R.id.inMeetingBulletControlView).layoutParams as RelativeLayout.LayoutParams
                if (params.bottomMargin != resources.getDimensionPixelOffset(R.dimen.barrage_margin_bottom)) {
                    // 取消沉浸式
                    params.bottomMargin +=
                        resources.getDimensionPixelOffset(R.dimen.in_meeting_bottom_panel_height)
                }
            }
        }
    }

    /**
     * Delegates to the bullet list view.
     */
    fun scrollToBottom() {
        findViewById<InMeetingBulletView>(R.id.inMeetingBulletView).scrollToBottom()
    }

    /**
     * Immersive mode closes the gate in updateQuickReplyVisibility, which hides both icons, the
     * bar and the line, and it also closes the emoji bubble; leaving immersive mode reopens the
     * gate. Either way the resulting visibilities are recorded.
     */
    private fun updateBulletsLayout() {
        updateQuickReplyVisibility(!isImmersive)
        if (isImmersive) {
            dismissEmojiBubble()
        }
        updateVisibilityState()
    }

    /**
     * Takes the bar's start margin from the orientation field (portrait or landscape dimension),
     * replays the show button's visibility, and applies rootSet; a bullet-view size already
     * written into rootSet by onConfigurationChanged also takes effect here.
     */
    private fun updateRootConstraints() {
        // 添加红包icon横竖屏间距调整
        val quickReplyIconMarginLeft = if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            resources.getDimensionPixelOffset(R.dimen.in_meeting_floating_red_packet_frame_margin_left)
        } else {
            resources.getDimensionPixelOffset(R.dimen.in_meeting_floating_red_packet_frame_margin_left_landscape)
        }

        rootSet.setVisibility(R.id.ivBulletShow, bulletShowVisibility)
        rootSet.connect(
            R.id.layoutQuickReply,
            ConstraintSet.START,
            R.id.bulletControlView,
            ConstraintSet.START,
            quickReplyIconMarginLeft
        )
        rootSet.constrainWidth(
            R.id.layoutQuickReply,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        rootSet.applyTo(rootLayout)
    }

    /**
     * Main-thread handler for a touch outside: closes the emoji bubble, hides the mask, and folds
     * the bar when the panel is shown and the bar is open.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onTouchOutside(event: TouchOutsideEvent) {
        Logger.log(6, "Log", event.toString(), null, "InMeetingBulletControlView.kt", "onTouchOutside", 428)
        dismissEmojiBubble()
        setMaskShow(false)
        if (isPanelShown && !isQuickReplyCollapsed) {
            collapse()
        }
    }

    /**
     * Driven by show_unfold_btn: true puts the show button at full alpha at once; false stops a
     * running pulse and fades the button to 0.5 over 3000 ms.
     */
    private fun setBulletShow(isShow: Boolean) {
        Logger.log(
            6, "Log", "setBulletShow isShow $isShow ", null,
            "InMeetingBulletControlView.kt", "setBulletShow", 437
        )
        if (isShow) {
            findViewById<ImageView>(R.id.ivBulletShow).alpha = 1.0f
        } else {
            if (breatheAnimator != null && breatheAnimator?.isRunning == true) {
                breatheAnimator?.cancel()
            }
            fadeView(findViewById<ImageView>(R.id.ivBulletShow))
        }
    }

    /**
     * Stops the fade first so it cannot fight the pulse over alpha, then pulses the show button
     * only while it is visible.
     */
    private fun breatheIfShown() {
        if (fadeOutAnimator != null && fadeOutAnimator?.isRunning == true) {
            fadeOutAnimator?.cancel()
        }

        if (findViewById<ImageView>(R.id.ivBulletShow).visibility == VISIBLE) {
            if (breatheAnimator != null && breatheAnimator?.isRunning == true) {
                breatheAnimator?.cancel()
            }
            breatheView(findViewById(R.id.ivBulletShow))
        }
    }

    /**
     * Immersive mode always hides, whatever the argument. Hiding uses GONE for the close button
     * but INVISIBLE for the mask, so the mask keeps its space in the layout.
     */
    fun setMaskShow(isShow: Boolean) {
        val isShowRealShow = if (isImmersive) {
            false // 沉浸式总是false
        } else {
            isShow
        }
        findViewById<ImageView>(R.id.ivBulletClose)?.visibility = if (isShowRealShow) View.VISIBLE else View.GONE
        findViewById<View>(R.id.viewBulletMask)?.visibility = if (isShowRealShow) View.VISIBLE else View.INVISIBLE
    }

    /**
     * A null config keeps the previous orientation. The bullet view is sized through rootSet,
     * while the mask and close button are sized through their layout params directly. The bottom
     * margin is reset, updateRootConstraints applies rootSet, and the bullets are faded whenever
     * the show button is visible.
     */
    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        newConfig?.let { orientation = it.orientation }
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            rootSet.constrainHeight(
                R.id.inMeetingBulletView,
                resources.getDimensionPixelOffset(R.dimen.inmeeting_bullet_height_land)
            )
            rootSet.constrainWidth(
                R.id.inMeetingBulletView,
                resources.getDimensionPixelOffset(R.dimen.inmeeting_bullet_width_land)
            )
            findViewById<View>(R.id.viewBulletMask).layoutParams.height =
                resources.getDimensionPixelOffset(R.dimen.inmeeting_bullet_mask_height_land)
            findViewById<View>(R.id.viewBulletMask).layoutParams.width =
                resources.getDimensionPixelOffset(R.dimen.inmeeting_bullet_mask_width_land)
            (findViewById<ImageView>(R.id.ivBulletClose).layoutParams as RelativeLayout.LayoutParams).leftMargin =
                resources.getDimensionPixelOffset(R.dimen.inmeeting_bullet_mask_close_left_land)
        } else {
            rootSet.constrainHeight(
                R.id.inMeetingBulletView,
                resources.getDimensionPixelOffset(R.dimen.inmeeting_bullet_height)
            )
            rootSet.constrainWidth(
                R.id.inMeetingBulletView,
                resources.getDimensionPixelOffset(R.dimen.inmeeting_bullet_width)
            )
            findViewById<View>(R.id.viewBulletMask).layoutParams.height =
                resources.getDimensionPixelOffset(R.dimen.inmeeting_bullet_mask_height)
            findViewById<View>(R.id.viewBulletMask).layoutParams.width =
                resources.getDimensionPixelOffset(R.dimen.inmeeting_bullet_mask_width)
            (findViewById<ImageView>(R.id.ivBulletClose).layoutParams as RelativeLayout.LayoutParams).leftMargin =
                resources.getDimensionPixelOffset(R.dimen.inmeeting_bullet_mask_close_left)
        }

        // The reset drops any immersive offset made earlier; getDimension().toInt() truncates like
        // getDimensionPixelOffset, so the equality test below matches right after this reset.
        val params = layoutParams as RelativeLayout.LayoutParams
        params.setMargins(
            params.leftMargin,
            params.topMargin,
            params.rightMargin,
            resources.getDimension(R.dimen.barrage_margin_bottom).toInt()
        )

        updateRootConstraints()

        findViewById<InMeetingBulletView>(R.id.inMeetingBulletView)
            .setBulletsFaded(findViewById<ImageView>(R.id.ivBulletShow).visibility == VISIBLE)
        // Puts back the immersive landscape offset that the reset removed, using the same equality
        // guard as onImmersiveModeChanged.
        if (isImmersive && orientation == Configuration.ORIENTATION_LANDSCAPE) {
            val params =
                findViewById<InMeetingBulletControlView>(R.id.inMeetingBulletControlView).layoutParams as RelativeLayout.LayoutParams
            if (params.bottomMargin == resources.getDimensionPixelOffset(R.dimen.barrage_margin_bottom)) {
                params.bottomMargin -=
                    resources.getDimensionPixelOffset(R.dimen.in_meeting_bottom_panel_height)
            }
        }
    }

    fun show() {
        this.visibility = View.VISIBLE
    }

    /** The meeting shows: the bullets and quick-reply icons show and their idle fade starts. */
    fun onEnterMeeting() {
        show()
        startAnimator()
    }

    /** The meeting UI goes away: the emoji bubble closes, the reply bar folds, the fade stops. */
    fun onExitMeeting() {
        dismissEmojiBubble()
        collapse()
        cancelAnimator()
    }

    /**
     * Can run before a view model is attached, for example from the touch-outside event or
     * onExitMeeting; request 11 goes out only when one is attached. Closing the bubble also
     * restarts the icon fade when the bar is folded and the list hidden.
     */
    fun dismissEmojiBubble() {
        Logger.log(
            6, "Log", "dismissEmojiBubble $isEmojiReplyAllowed", null,
            "InMeetingBulletControlView.kt", "dismissEmojiBubble", 508
        )
        emojiBubbleView?.dismiss()
        if (isViewModelAttached()) {
            viewModel.handle(11)
        }
        if (!bulletListVisible && isQuickReplyCollapsed) {
            startAnimator()
        }
    }

    /**
     * Bound to property 170077; the input hint comes from the map's
     * bullet_quick_reply_text_default_edit_text entry.
     */
    @VMProperty(name = 170077)
    fun onUpdateTips(map: Variant.Map) {
        Logger.log(6, "Log", "onUpdateTips $map", null, "InMeetingBulletControlView.kt", "onUpdateTips", 520)
        findViewById<EditText>(R.id.et_bullet_msg).apply {
            hint = map.getString("bullet_quick_reply_text_default_edit_text")
        }
    }

    /**
     * Bound to property 170081; the value is only logged, and the show button pulses whenever it
     * is visible.
     */
    @VMProperty(name = 170081)
    fun onBreathe(isShow: Variant) {
        Logger.log(6, "Log", isShow.toString(), null, "InMeetingBulletControlView.kt", "onBreathe", 526)
        breatheIfShown()
    }

    /**
     * Stores both item flags and re-evaluates visibility with the gate open. Example: is_show_chat
     * true and is_show_emoji false keep the message icon and bar visible, while the emoji icon and
     * the line between them hide.
     */
    private fun setBulletPanelItemVisible(map: Variant.Map) {
        // 设置item是否显示
        isShowEmoji = map.getBoolean("is_show_emoji")
        isShowChat = map.getBoolean("is_show_chat")
        updateQuickReplyVisibility(true)
    }

    @VMProperty(name = 170079)
    fun onPaneItemUIChanged(map: Variant.Map) {
        setBulletPanelItemVisible(map)
    }

    /**
     * Every control needs isPanelShown and the passed gate. The emoji icon also needs isShowEmoji,
     * the message icon and bar need isShowChat, and view_line needs both flags. The show button
     * appears only while the panel is hidden and both item flags are true.
     */
    private fun updateQuickReplyVisibility(isShowChatAuthorize: Boolean) {
        setVisible(findViewById<ImageView>(R.id.iv_quick_chat_emoji_unfold), isPanelShown && isShowEmoji && isShowChatAuthorize)
        val isShowQuickReply = isPanelShown && isShowChat && isShowChatAuthorize
        setVisible(findViewById<ImageView>(R.id.iv_quick_chat_msg_unfold), isShowQuickReply)
        setVisible(findViewById<ConstraintLayout>(R.id.layout_quick_chat_msg), isShowQuickReply)
        val isShowLine = isPanelShown && isShowChat && isShowEmoji && isShowChatAuthorize
        setVisible(findViewById<View>(R.id.view_line), isShowLine)

        if (isPanelShown) {
            setVisible(findViewById<ImageView>(R.id.ivBulletShow), false)
        } else {
            setVisible(findViewById<ImageView>(R.id.ivBulletShow), isShowChat && isShowEmoji)
        }
    }

    /**
     * Bound to property 170082. Bullet clickability follows is_immersive, and the mask is only
     * ever hidden here, because a true panel flag leaves it as it is. The item flags and panel
     * visibility are updated, and the resulting show-button visibility is stored so later rootSet
     * applies keep it.
     */
    @VMProperty(name = 170082)
    fun onPanelStateChanged(map: Variant.Map) {
        Logger.log(
            6, "Log", "onPanelStateChanged $map", null,
            "InMeetingBulletControlView.kt", "onPanelStateChanged", 557
        )
        val showBulletMsgPanel = map.getBoolean("show_bulletmsg_panel")
        var isShowMask = showBulletMsgPanel
        if (map.getBoolean("is_immersive")) {
            isShowMask = false
        }

        findViewById<InMeetingBulletView>(R.id.inMeetingBulletView)
            .apply {
                setBulletsClickable(map.getBoolean("is_immersive"))
            }
        if (!isShowMask) {
            setMaskShow(isShowMask)
        }
        isPanelShown = map.getBoolean("show_bulletmsg_panel")
        setBulletPanelItemVisible(map)

        if (isPanelShown) {
            findViewById<InMeetingBulletView>(R.id.inMeetingBulletView).visibility = View.VISIBLE
        } else {
            findViewById<InMeetingBulletView>(R.id.inMeetingBulletView).visibility = View.GONE
        }
        updateQuickReplyVisibility(true)

        // Read after updateQuickReplyVisibility has set it, so rootSet replays the current state.
        bulletShowVisibility = findViewById<ImageView>(R.id.ivBulletShow).visibility
        updateVisibilityState()
    }

    /**
     * Records the current visibilities of the message icon and the bar; collapse, expand,
     * updateBulletsLayout and onPanelStateChanged call it after changing visibility.
     */
    private fun updateVisibilityState() {
        findViewById<ImageView>(R.id.iv_quick_chat_msg_unfold).let {
            msgIconVisibility = it.visibility
        }
        findViewById<ConstraintLayout>(R.id.layout_quick_chat_msg).let {
            chatLayoutVisibility = it.visibility
        }
    }

    /**
     * Bound to property 170078; show_unfold_btn decides between full alpha and fading the show
     * button.
     */
    @VMProperty(name = 170078)
    fun onFoldStateChanged(map: Variant.Map) {
        Logger.log(
            6, "Log", "onFoldStateChanged $map", null,
            "InMeetingBulletControlView.kt", "onFoldStateChanged", 582
        )
        setBulletShow(map.getBoolean("show_unfold_btn"))
    }

    /**
     * Bound to property 170076; passes the map to the bullet list view's own onMsgItemChanged.
     */
    @VMProperty(name = 170076)
    fun onMsgItemChanged(map: Variant.Map) {
        findViewById<InMeetingBulletView>(R.id.inMeetingBulletView)
            .apply {
                onMsgItemChanged(map)
            }
    }

    /**
     * Bound to property 170085. Chat counts as disabled when allow_chat_only_host or
     * is_forbid_chat is true: the input then shows disable_chat_desc, is disabled, and the input
     * panel hides. Otherwise the text is cleared, the input is enabled, and the bar folds.
     */
    @VMProperty(name = 170085)
    fun onUpdatePrivateChatAuthority(map: Variant.Map) {
        Logger.log(
            6, "Log", "onupdateprivatechatauthority:$map", null,
            "InMeetingBulletControlView.kt", "onUpdatePrivateChatAuthority", 593
        )
        val isDisableChat = map.getBoolean("allow_chat_only_host") || map.getBoolean("is_forbid_chat")
        isChatDisabled = isDisableChat
        if (isDisableChat) {
            findViewById<EditText>(R.id.et_bullet_msg).apply {
                setText(map.getString("disable_chat_desc"))
                isEnabled = false
            }
            (context as InMeetingActivity).hideInputPanel()
        } else {
            findViewById<EditText>(R.id.et_bullet_msg).apply {
                setText("")
                isEnabled = true
            }
            collapse()
        }
    }

    /**
     * Sends a request with one primitive argument to the view model; the text-message listener and
     * both bullet buttons use it.
     */
    fun handleEvent(requestId: Int, args: Variant.Primitive) {
        viewModel.handle(requestId, args)
    }

    fun getInputPaddingBottomForHorizontal(): Int {
        return inputPaddingBottomForHorizontal
    }

    /**
     * Resizes through rootSet using the orientation passed in, not the field. When
     * getContentViewInvisibleHeight reports a hidden height H above 0, the container and bullet
     * view both grow by H, and the bullet view's bottom gap is H in portrait but the icon size in
     * landscape. Example: portrait, H of 300px and a bullet height of 200px give a 500px
     * container, a 500px bullet view and a 300px gap. With no hidden height, the gap is the icon
     * size and the heights are the plain dimensions.
     */
    fun updateLayoutParam(orientation: Int) {
        Logger.log(6, "Log", "orientation $orientation", null, "InMeetingBulletControlView.kt", "updateLayoutParam", 622)
        var buttonHeight = 0
        if (activity.getContentViewInvisibleHeight() > 0) {
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                buttonHeight = resources.getDimensionPixelOffset(R.dimen.inmeeting_quick_reply_icon)
            } else {
                buttonHeight += activity.getContentViewInvisibleHeight()
            }
            // 修改高度（使用rootSet）
            rootSet.constrainHeight(
                R.id.bulletControlView,
                activity.getContentViewInvisibleHeight() + resources.getDimensionPixelOffset(R.dimen.inmeeting_bullet_height)
            )
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                rootSet.constrainHeight(
                    R.id.inMeetingBulletView,
                    activity.getContentViewInvisibleHeight() +
                        resources.getDimensionPixelOffset(R.dimen.inmeeting_bullet_height_land)
                )
            } else {
                rootSet.constrainHeight(
                    R.id.inMeetingBulletView,
                    activity.getContentViewInvisibleHeight() +
                        resources.getDimensionPixelOffset(R.dimen.inmeeting_bullet_height)
                )
            }
        } else {
            buttonHeight = resources.getDimensionPixelOffset(R.dimen.inmeeting_quick_reply_icon)
            // 修改高度（使用rootSet）
            rootSet.constrainHeight(
                R.id.bulletControlView,
                resources.getDimensionPixelOffset(R.dimen.inmeeting_bullet_height)
            )
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                rootSet.constrainHeight(
                    R.id.inMeetingBulletView,
                    resources.getDimensionPixelOffset(R.dimen.inmeeting_bullet_height_land)
                )
            } else {
                rootSet.constrainHeight(
                    R.id.inMeetingBulletView,
                    resources.getDimensionPixelOffset(R.dimen.inmeeting_bullet_height)
                )
            }
        }
        // Replays the show button's visibility so applyTo does not restore an older one, then pins
        // the bullet view's bottom buttonHeight above the container's bottom.
        rootSet.setVisibility(R.id.ivBulletShow, bulletShowVisibility)
        rootSet.connect(R.id.inMeetingBulletView, ConstraintSet.BOTTOM, R.id.bulletControlView, ConstraintSet.BOTTOM, buttonHeight)
        rootSet.applyTo(rootLayout)
    }

    /**
     * InMeetingBulletHost callback; restarts the icon fade from the current alphas in any fold
     * state, and the end handler then settles the state's resting alphas.
     */
    override fun refreshFadeAnimators() {
        startAnimator()
    }

    companion object
}
