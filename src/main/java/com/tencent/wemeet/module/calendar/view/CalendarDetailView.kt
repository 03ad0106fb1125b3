/*
 * Renders a calendar's detail screen and binds it to a view model through @VMProperty setters:
 * header colour, title and description, cover images, participant avatars, a subscribe bar, and
 * two paged event lists. onFinishInflate builds the collapsing title bar and then the event pager.
 * Each PageFragment reads mDataListPending or mDataListExpired back from this view, and
 * handleLoadSuccess replaces one of them before telling the matching fragment to refresh.
 * Scrolling the app bar fades the header and cross-fades two pinned tab rows, using short animator
 * sets kept in two lists so that a newer transition cancels an older one. User actions go back to
 * the view model as numbered commands passed to getViewModel().handle, such as load-more requests
 * keyed by page type.
 */
package com.tencent.wemeet.module.calendar.view

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ArgbEvaluator
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.core.view.animation.PathInterpolatorCompat
import androidx.core.widget.ContentLoadingProgressBar
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.tencent.wemeet.ktextensions.OnThrottleClickListener
import com.tencent.wemeet.ktextensions.getColor
import com.tencent.wemeet.ktextensions.getColorCompat
import com.tencent.wemeet.module.calendar.R
import com.tencent.wemeet.module.calendar.activity.CalendarDetailActivity
import com.tencent.wemeet.module.calendar.view.day.daylist.DayEventItem
import com.tencent.wemeet.module.calendar.view.day.daylist.DayEventTextUtil
import com.tencent.wemeet.module.calendar.view.detail.CalendarDetailEventMenuRecyclerView
import com.tencent.wemeet.module.calendar.view.detail.ImageViewFlipper
import com.tencent.wemeet.module.calendarevent.asr.CalendarPermissionManager
import com.tencent.wemeet.sdk.app.AppGlobals
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty
import com.tencent.wemeet.sdk.appcommon.mvvm.getActivity
import com.tencent.wemeet.sdk.appcommon.mvvm.getViewModel
import com.tencent.wemeet.sdk.base.BaseActivity
import com.tencent.wemeet.sdk.base.BaseBottomSheetFragment
import com.tencent.wemeet.sdk.base.activity.asBaseActivity
import com.tencent.wemeet.sdk.base.widget.actionsheet.ActionSheet2
import com.tencent.wemeet.sdk.base.widget.actionsheet.ActionSheetController
import com.tencent.wemeet.sdk.base.widget.TextDrawable
import com.tencent.wemeet.sdk.base.widget.bottomsheet.BaseBottomSheetFragment as BottomSheetPanel
import com.tencent.wemeet.sdk.base.widget.list.BindableViewHolder
import com.tencent.wemeet.sdk.base.widget.list.LayoutBindableAdapter
import com.tencent.wemeet.sdk.density.dp
import com.tencent.wemeet.sdk.density.dpToPx
import com.tencent.wemeet.sdk.star.StarAnimator
import com.tencent.wemeet.sdk.star.StarMarkDialog
import com.tencent.wemeet.sdk.uikit.toast.WmToast
import com.tencent.wemeet.sdk.util.AppUtil
import com.tencent.wemeet.sdk.util.DrawableUtils
import com.tencent.wemeet.sdk.util.CalendarShareDialog
import com.tencent.wemeet.sdk.util.ColorUtil2
import com.tencent.wemeet.sdk.util.DelegatingImageLoader
import com.tencent.wemeet.sdk.util.DeviceUtil
import com.tencent.wemeet.sdk.util.ImagePlaceholder
import com.tencent.wemeet.sdk.util.ScreenUtil
import com.tencent.wemeet.sdk.util.UrlRouter
import com.tencent.wemeet.sdk.util.log.LogHelper
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag
import com.tencent.wemeet.sdk.view.getVisibleFullInUser
import com.tencent.wemeet.sdk.view.setHeight
import com.tencent.wemeet.sdk.view.setLayout
import com.tencent.wemeet.sdk.view.setMarginBottom
import com.tencent.wemeet.sdk.view.setVisible
import com.tencent.wemeet.sdk.widget.timepicker.CalendarEventTimePickerDialog
import com.tencent.wemeet.sdk.widget.timepicker.PickerCallback
import com.tencent.wemeet.uicomponent.IconView
import com.tencent.wemeet.uicomponent.InsetsHelper
import com.tencent.wemeet.uicomponent.RoundCornerConstraintLayout
import com.tencent.wemeet.uicomponent.ShapeDrawableFactory
import com.tencent.wemeet.uicomponent.WCATextView
import com.tencent.wemeet.uicomponent.button.WCAButton
import com.tencent.wemeet.uicomponent.checkbox.WCARoundCheckBox
import com.tencent.wemeet.uicomponent.setFontWeight

/**
 * This class is both the layout root and the MVVM view. It reports 49 as its view model type
 * unless a caller passes another value to the JvmOverloads constructor.
 */
@WemeetModule(name = "calendar")
class CalendarDetailView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    override val viewModelType: Int = 49
) : ConstraintLayout(context, attrs, defStyleAttr), MVVMView<StatefulViewModel> {
    /**
     * Height of the collapsed toolbar in pixels: 44dp plus the status bar height. It stays 0 until
     * initTitleBar runs, and the offset listener and showCalendarImages both read it.
     */
    private var miniHeight: Int = 0
    /**
     * Holds the pin-row cross-fade set that is currently running. Each new threshold crossing
     * cancels and clears it first, so two opposite fades never run together.
     */
    private val pendingAnimators = mutableListOf<Animator>()
    /**
     * Holds the tab shadow fade set on its own, so a shadow transition cancels only an earlier
     * shadow fade and leaves a running pin cross-fade alone.
     */
    private val expiredAnimators = mutableListOf<Animator>()
    private val argbEvaluator = ArgbEvaluator()

    /**
     * Sends command 460134 with false to the view model. The toolbar add button reaches this
     * listener only after checkCalendarPermission has passed.
     */
    private val throttleClickListener = OnThrottleClickListener(View.OnClickListener {
        getViewModel().handle(460134, Variant.ofBoolean(false))
    }, 600)
    /**
     * Assigned in initEventList. Because it is lateinit, an event list update that arrives before
     * initEventList has run would throw UninitializedPropertyAccessException.
     */
    lateinit var mFramentPending: PageFragment
    lateinit var mFramentExpired: PageFragment
    /**
     * Rows shown on the first page. handleLoadSuccess replaces the whole list rather than mutating
     * it, and PageFragment.refreshData hands the current list to its adapter.
     */
    var mDataListPending: List<DayEventItem> = ArrayList()
    var mDataListExpired: List<DayEventItem> = ArrayList()
    /**
     * Set by the long-press handler of an event card to the pressed card view. showQuickAction
     * dereferences it with !!, so a long press must come before that property fires.
     */
    internal var anchorView: View? = null
    private var shareEnabled = false
    private var editEnabled = false
    /**
     * Decides whether tapping the toolbar add button first asks for write-calendar permission. It
     * is refreshed on every onBindUIData.
     */
    private var canAddEvent = false
    private var toolbarAddEnabled = false

    /**
     * Inside the layout editor, isInEditMode is true and the method stops after super, so no view
     * model, fragment or device calls run there. Otherwise it applies insets, builds the title
     * bar, then builds the event pager, in that order.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        if (isInEditMode) {
            return
        }
        InsetsHelper.applyInsetPadding(findViewById<CoordinatorLayout>(R.id.CalendarDetailsView))
        initTitleBar()
        initEventList()
    }

    private fun initTitleBar() {
        // Worked example: at density 3 with a 72px status bar, 44dp is 132px, so miniHeight is
        // 204px. The collapsing bar uses this as its minimum height, so it never shrinks below the
        // toolbar plus the status bar.
        miniHeight = ((44.dp) + DeviceUtil.getStatusBarHeight())
        findViewById<CollapsingToolbarLayout>(R.id.collapsingBar).apply {
            minimumHeight = miniHeight
        }
        LogHelper.error("miniHeight $miniHeight ${1.dp}", "CalendarDetailView.kt", "initTitleBar", 137)
        val flipper = findViewById<ImageViewFlipper>(R.id.view_fillper_layout)
        // The image flipper keeps a 560:750 ratio to the screen width. On a 1080px screen,
        // 1080*560/750 is 806 after integer division.
        flipper.setHeight(
            ScreenUtil.getScreenWidth() * 560 / 750
        )

        // The static header image is 320/375 of the screen width, so a 1080px screen gives 921.
        // The guard skips resizing when the reported width yields 0.
        val headImageHeight = ScreenUtil.getScreenWidth() * 320 / 375
        if (headImageHeight > 0) {
            val img = findViewById<ImageView>(R.id.head_back_img)
            img.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, headImageHeight, 0, 0)
        }

        // Pushes the content below the collapsed toolbar. The cast requires the parent to be a
        // LinearLayout, or a ClassCastException is thrown. showCalendarImages later sets this
        // margin again, to miniHeight or to 0.
        findViewById<ConstraintLayout>(R.id.calDetailContentLy).apply {
            val layoutParams = layoutParams as LinearLayout.LayoutParams
            layoutParams.setMargins(0, miniHeight, 0, 0)
            setLayoutParams(layoutParams)
        }
        findViewById<RoundCornerConstraintLayout>(R.id.toolbarBackIv).setOnClickListener {
            getActivity().finish()
        }
        // Only the add path that canAddEvent marks as writing goes through the permission request.
        // The clicked view is passed on to the throttled listener.
        findViewById<RoundCornerConstraintLayout>(R.id.toolbarAddBtn).setOnClickListener {
            checkCalendarPermission(canAddEvent) { throttleClickListener.onClick(it) }
        }
        findViewById<ImageView>(R.id.shareBtn).setOnClickListener {
            getViewModel().handle(460132)
        }

        // The starting alphas match the fully expanded state, with pin1 shown and pin2 hidden,
        // which agrees with lastAlpha starting at 0.
        findViewById<ConstraintLayout>(R.id.pin1_layout).alpha = 1f
        findViewById<ConstraintLayout>(R.id.pin2_layout).alpha = 0f
        // Captured by the listener lambda below and kept across callbacks. It lets animations
        // start only when a threshold is crossed, not on every offset change.
        var lastAlpha = 0f
        // Worked example: with an app bar 900px tall and miniHeight 204, an offset of -348 gives
        // 348/696 = 0.5.
        findViewById<AppBarLayout>(R.id.appBarLy).addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
            // 0 while fully expanded, 1 once collapsed down to the toolbar
            val alpha = (0f - verticalOffset) / (appBarLayout.height - miniHeight)
            LogHelper.error("alpha $alpha", "CalendarDetailView.kt", "onOffsetChanged", 169)
            // The content and the header image fade in the opposite direction to the collapse
            // fraction, reaching 0 when fully collapsed.
            findViewById<ConstraintLayout>(R.id.calDetailContentLy).alpha = 1 - alpha
            findViewById<ImageView>(R.id.head_back_img).alpha = 1 - alpha
            // The status bar mode flips at the halfway point, the same threshold that drives the
            // pin cross-fade.
            if (alpha < 0.5) {
                ScreenUtil.StatusBarHeight.setStatusBarMode(getActivity(), true)
            } else {
                ScreenUtil.StatusBarHeight.setStatusBarMode(getActivity(), false)
            }
            val cubic = PathInterpolatorCompat.create(0.25f, 0.1f, 0.25f, 1f)
            var pin1Animator: ObjectAnimator?
            if (lastAlpha < 0.5 && alpha >= 0.5) {
                // Crossing 0.5 upward, for example going from 0.45 to 0.52, cancels any running
                // pin set. It then fades pin1 out while pin2 and pin_back fade in, over 200 ms on
                // the cubic curve.
                cancelPendingAnimators()
                pin1Animator = ObjectAnimator.ofFloat(findViewById<ConstraintLayout>(R.id.pin1_layout), "alpha", 1f, 0f)
                val pin2Animator = ObjectAnimator.ofFloat(findViewById<ConstraintLayout>(R.id.pin2_layout), "alpha", 0f, 1f)
                val pinBackAnimator = ObjectAnimator.ofFloat(findViewById<ConstraintLayout>(R.id.pin_back), "alpha", 0f, 1f)
                pin1Animator.interpolator = cubic
                pin2Animator.interpolator = cubic
                pinBackAnimator.interpolator = cubic
                AnimatorSet().run {
                    duration = 200
                    playTogether(pin1Animator, pin2Animator, pinBackAnimator)
                    start()
                    // The set is stored so the next crossing can cancel it partway. Each new
                    // animator starts from its own explicit value, so an interrupted fade jumps to
                    // that value before animating.
                    pendingAnimators.add(this)
                }
            } else if (lastAlpha >= 0.5 && alpha < 0.5) {
                // Crossing 0.5 downward runs the mirror-image fade, showing pin1 again and hiding
                // pin2 and pin_back.
                cancelPendingAnimators()
                pin1Animator = ObjectAnimator.ofFloat(findViewById<ConstraintLayout>(R.id.pin1_layout), "alpha", 0f, 1f)
                val pin2Animator = ObjectAnimator.ofFloat(findViewById<ConstraintLayout>(R.id.pin2_layout), "alpha", 1f, 0f)
                val pinBackAnimator = ObjectAnimator.ofFloat(findViewById<ConstraintLayout>(R.id.pin_back), "alpha", 1f, 0f)
                pin1Animator.interpolator = cubic
                pin2Animator.interpolator = cubic
                pinBackAnimator.interpolator = cubic
                AnimatorSet().run {
                    duration = 200
                    playTogether(pin1Animator, pin2Animator, pinBackAnimator)
                    start()
                    pendingAnimators.add(this)
                }
            }

            // The shadow thresholds sit at exactly 1, which is reached only when fully collapsed.
            // Going from 0.98 to 1.0 shows the shadow, and any later value below 1 hides it.
            val isTabbarShadowAnim = (lastAlpha < 1 && alpha >= 1)
            val isTabbarShadowHideAnim = (lastAlpha >= 1 && alpha < 1)
            var tabbarShadowAnimator: ObjectAnimator? = null
            if (isTabbarShadowAnim) {
                tabbarShadowAnimator = ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.tabbar_shadow), "alpha", 0f, 1f)
            } else if (isTabbarShadowHideAnim) {
                tabbarShadowAnimator = ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.tabbar_shadow), "alpha", 1f, 0f)
            }
            // A set is built only when one of the two shadow crossings happened. The previous
            // shadow set is cancelled first.
            tabbarShadowAnimator?.let { animator ->
                cancelExpiredAnimators()
                AnimatorSet().run {
                    duration = 200
                    playTogether(animator)
                    start()
                    expiredAnimators.add(this)
                }
            }
            // This is updated after all comparisons, so each callback compares against the
            // fraction of the previous callback.
            lastAlpha = alpha
        })
    }

    @VMProperty(name = 460021)
    fun showShareCalendarDialog(data: Variant) {
        // The activity must be a CalendarDetailActivity. showMaskOverlay runs after the dialog opens,
        // and the dismiss listener pairs it with hideMaskOverlay.
        CalendarShareDialog.show(
            getActivity() as CalendarDetailActivity,
            data,
            object : BottomSheetPanel.Callback {
                override fun onDismissed() {
                    (getActivity() as BaseActivity).hideMaskOverlay()
                }
            },
        )
        (getActivity() as BaseActivity).showMaskOverlay()
    }

    /**
     * @param participants  avatar url, name list
     */
    private fun renderParticipants(participants: List<Pair<String, String>>) {
        // An empty list returns without touching the avatars already shown.
        if (participants.isNotEmpty()) {
            findViewById<LinearLayout>(R.id.participant_layout).apply {
                // Removes index 0 repeatedly, childCount - 1 times, with the count fixed when the
                // loop starts. This keeps only the last child. For example, with 4 children, 3
                // removals leave the trailing child, and the new avatars are inserted before it.
                if (childCount > 1) {
                    for (i in 0 until childCount - 1) {
                        findViewById<LinearLayout>(R.id.participant_layout).removeViewAt(0)
                    }
                }
            }
            // Each avatar is 24dp. Every avatar after the first overlaps the previous one by a
            // -4dp left margin, and the last one gets a 7dp right margin. With 3 participants,
            // indices 1 and 2 get -4dp and index 2 also gets +7dp.
            for (index in 0 until participants.count()) {
                val viewImg = FrameLayout.LayoutParams(24.dp, 24.dp)
                val child = LayoutInflater.from(context)
                    .inflate(R.layout.calendar_detail_participant_head, this, false)
                if (index != 0) {
                    val margin = (-4).dp
                    viewImg.leftMargin = margin
                }
                if (index == participants.size - 1) {
                    val rightMargin = 7.dp
                    viewImg.rightMargin = rightMargin
                }
                child.layoutParams = viewImg
                val userImg = child.findViewById<ImageView>(R.id.avatarIv)
                val icon = participants[index].first
                val name = participants[index].second
                // With no avatar URL, a text drawable is built from the first character of the
                // name. An empty name gives a null character, so the default avatar drawable is
                // used instead.
                if (icon.isEmpty()) {
                    TextDrawable.newBuilder().fontSize(12f.dpToPx().toInt())
                        .buildWithFallback(name.firstOrNull()?.toString(), R.drawable.wca_icon_touxiang)
                        .let { userImg.setImageDrawable(it) }
                } else {
                    // With a URL, the image loader fills the avatar and shows the default avatar
                    // drawable as its placeholder.
                    DelegatingImageLoader.engine.loadImage(
                        context,
                        icon,
                        ImagePlaceholder(userImg, R.drawable.wca_icon_touxiang),
                        true
                    )
                }
                // Inserting at the loop index keeps participant order and places all avatars ahead
                // of the retained trailing child.
                findViewById<LinearLayout>(R.id.participant_layout).addView(child, index)
            }
        }
    }

    /**
     * When isWriteEvent is false, onGranted runs at once with no request. Otherwise onGranted runs
     * only from the granted callback. A denial shows a toast and logs, and the action never runs.
     */
    private fun checkCalendarPermission(isWriteEvent: Boolean, onGranted: () -> Unit) {
        if (!isWriteEvent) {
            onGranted()
            return
        }
        CalendarPermissionManager.requestWriteCalendarPermission(asBaseActivity(), object : BaseActivity.PermissionCallback {
            override fun onPermissionGranted(permission: String) {
                onGranted()
            }

            override fun onPermissionDenied(permission: String, alwaysDenied: Boolean) {
                WmToast.makeText(context, R.string.calendar_write_permission_not_granted).show()
                LogHelper.error("write event permission denied", "CalendarDetailView.kt", "onDenied", 295)
            }
        })
    }

    @VMProperty(name = 460011)
    fun onLaunchApp(url: String) {
        // The URL comes from the view model unchanged and is handed to AppUtil.openScheme.
        AppUtil.openScheme(context, url)
    }

    /**
     * Binds the header from one map. The share, edit and add flags are stored in fields as well as
     * applied to visibility, so the click handlers and the divider read the same values.
     */
    @VMProperty(name = 460018)
    fun onBindUIData(data: Variant.Map) {
        // The colour dot uses a colour string from key 460046, parsed by ColorUtil2.parseColor.
        findViewById<RoundCornerConstraintLayout>(R.id.cal_color_circle).setBackgroundColor(
            ColorUtil2.parseColor(data.getString(460046L))
        )
        val title = data.getString(460044L)
        // The same title fills both the large header and the collapsed toolbar title, so the two
        // never show different text.
        findViewById<WCATextView>(R.id.detailTitleTv).text = title
        findViewById<WCATextView>(R.id.toolbarTitleTv2).text = title
        findViewById<RoundCornerConstraintLayout>(R.id.cal_color_circle).let {
            // The colour dot is hidden when the title is empty.
            it.setVisible(title.isNotEmpty())
        }
        val description = data.getString(460045L)
        LogHelper.info("description $description", "CalendarDetailView.kt", "onBindUIData", 326)
        findViewById<WCATextView>(R.id.detailDescription).text = description
        shareEnabled = data.getBoolean(460047L)
        canAddEvent = data.getBoolean(460049L)
        findViewById<ImageView>(R.id.shareBtn).run { setVisible(shareEnabled) }
        editEnabled = data.getBoolean(460048L)
        findViewById<ImageView>(R.id.cal_edit_btn).run { setVisible(editEnabled) }
        // The edit click listener is attached only while editing is enabled. When a later bind
        // disables editing, the button is hidden instead.
        if (editEnabled) {
            findViewById<ImageView>(R.id.cal_edit_btn).setOnClickListener {
                getViewModel().handle(460133)
            }
        }
        // One flag controls both toolbar add controls, so they always show or hide together.
        toolbarAddEnabled = data.getBoolean(460050L)
        findViewById<RoundCornerConstraintLayout>(R.id.toolbarAddBtn).run { setVisible(toolbarAddEnabled) }
        findViewById<ImageView>(R.id.toolbarAddBtn2).run { setVisible(toolbarAddEnabled) }
        // These strings label the two pager tabs, head1 for page 0 and head2 for page 1.
        findViewById<WCATextView>(R.id.head1_title).text = data.getString(460051L)
        findViewById<WCATextView>(R.id.head2_title).text = data.getString(460052L)
        // The divider shows when at least one of the share and edit buttons is visible.
        findViewById<RoundCornerConstraintLayout>(R.id.vertical_divider).let {
            it.setVisible(shareEnabled || editEnabled)
        }
    }

    /**
     * Shows the participant area, sets its summary text, and maps each entry to a pair of key
     * 460038 and key 460039. renderParticipants uses the second value as the name for the
     * text-avatar fallback.
     */
    @VMProperty(name = 460019)
    fun onBindSubcriberListData(data: Variant.Map) {
        findViewById<LinearLayout>(R.id.participant_layout).let {
            it.setVisible(true)
        }
        findViewById<WCATextView>(R.id.participant_info_text).text =
            data.getString(460057L)
        val participants = data.get(460056L).asList().map {
            val iconUrl = it.getString(460038L)
            val sources = it.getString(460039L)
            Pair(iconUrl, sources)
        }
        renderParticipants(participants)
    }

    @VMProperty(name = 460016)
    fun onBindCalImags(data: Variant.List) {
        val imgList = mutableListOf<String>()
        for (img in data) {
            imgList.add(img.asString())
        }
        showCalendarImages(imgList)
    }

    @VMProperty(name = 460029)
    fun onBindSubscription(data: Variant.Map) {
        LogHelper.info("onBindSubscription $data", "CalendarDetailView.kt", "onBindSubscription", 398)
        val isShowBind = data.getBoolean(460122L)
        val title = data.getString(460123L)
        val checkboxText = data.getString(460124L)
        findViewById<LinearLayout>(R.id.subActionlayout).visibility = if (isShowBind) {
            VISIBLE
        } else {
            GONE
        }
        if (isShowBind) {
            findViewById<WCAButton>(R.id.sub_button).text = title
            findViewById<WCATextView>(R.id.sub_checkbox_txt).text = checkboxText

            findViewById<WCAButton>(R.id.sub_button).setOnClickListener {
                getViewModel().handle(
                    460144,
                    Variant.ofLongMap(
                        460181L to findViewById<WCARoundCheckBox>(R.id.sub_checkbox).isChecked
                    )
                )
            }
            findViewById<ViewPager>(R.id.viewpager).apply {
                setMarginBottom(112.dp)
            }
        } else {
            findViewById<ViewPager>(R.id.viewpager).apply {
                setMarginBottom(0.dp)
            }
        }
    }

    /**
     * With no images, the flipper is hidden, the static header image shows, and the content is
     * pushed down by miniHeight as in initTitleBar. With images, the flipper takes the top area
     * and the content margin drops to 0.
     */
    fun showCalendarImages(imgs: List<String>) {
        if (imgs.isEmpty()) {
            findViewById<ImageViewFlipper>(R.id.view_fillper_layout).run { visibility = GONE }
            findViewById<ImageView>(R.id.head_back_img).run { visibility = VISIBLE }
            findViewById<ConstraintLayout>(R.id.calDetailContentLy).apply {
                val layoutParams = layoutParams as LinearLayout.LayoutParams
                layoutParams.setMargins(0, miniHeight, 0, 0)
                setLayoutParams(layoutParams)
            }
        } else {
            findViewById<ImageViewFlipper>(R.id.view_fillper_layout).run { visibility = VISIBLE }
            findViewById<ImageView>(R.id.head_back_img).run { visibility = GONE }
            findViewById<ConstraintLayout>(R.id.calDetailContentLy).apply {
                val layoutParams = layoutParams as LinearLayout.LayoutParams
                layoutParams.setMargins(0, 0, 0, 0)
                setLayoutParams(layoutParams)
            }
        }

        // The flipper receives the list in both branches, including when it is empty and the
        // flipper is hidden.
        findViewById<ImageViewFlipper>(R.id.view_fillper_layout).showSlideImages(imgs)
    }

    @VMProperty(name = 460014)
    fun onBindArrayQuickActOptions(data: Variant.List) {
        // Only the 460034 string of the first option is passed to CalendarTextStore.setStoredText.
        // An empty list leaves whatever was stored before.
        if (data.size >= 1) {
            CalendarTextStore.setStoredText(
                data.get(0).asMap().get(460034L).asString()
            )
        }
    }

    @VMProperty(name = 460013)
    fun showQuickAction(data: Variant) {
        // The data is copied before it is handed to the dialog. anchorView must already have been
        // set by a long press on an event card.
        StarMarkDialog(
            context,
            data.copy(),
            anchorView!!
        ).show()
    }

    /**
     * The selected tab title gets colour G_7 at weight 500, and the other gets G_5 at weight 400.
     * Only the pending branch also resets head2's typeface to NORMAL.
     */
    private fun updateTitleStyle(isPendingShown: Boolean) {
        if (isPendingShown) {
            findViewById<WCATextView>(R.id.head1_title).setTextColor(ContextCompat.getColor(context, R.color.G_7))
            findViewById<WCATextView>(R.id.head1_title).setFontWeight(500)
            findViewById<WCATextView>(R.id.head2_title).setTextColor(ContextCompat.getColor(context, R.color.G_5))
            findViewById<WCATextView>(R.id.head2_title).setTypeface(null, Typeface.NORMAL)
            findViewById<WCATextView>(R.id.head2_title).setFontWeight(400)
        } else {
            findViewById<WCATextView>(R.id.head2_title).setTextColor(ContextCompat.getColor(context, R.color.G_7))
            findViewById<WCATextView>(R.id.head2_title).setFontWeight(500)
            findViewById<WCATextView>(R.id.head1_title).setTextColor(ContextCompat.getColor(context, R.color.G_5))
            findViewById<WCATextView>(R.id.head1_title).setFontWeight(400)
        }
    }

    /**
     * Creates page type 1 for pending events and page type 2 for expired events. It clears
     * fragments from the host's manager, attaches a fixed two-page adapter, and wires the
     * indicator and tab taps. It must run before any event list update.
     */
    fun initEventList() {
        mFramentPending = PageFragment().apply {
            setup(1, this@CalendarDetailView)
        }

        // 已过期
        mFramentExpired = PageFragment().apply {
            setup(2, this@CalendarDetailView)
        }
        // The removal is best effort. Any throwable, including a failed cast of the context, is
        // printed and setup continues with the pager.
        try {
            (context as BaseBottomSheetFragment.BottomSheetHost).getBaseActivity().supportFragmentManager.let { manager ->
                val list = manager.fragments
                // A single transaction removes every fragment the activity's manager currently
                // holds, not only earlier pages of this view. commitAllowingStateLoss lets the
                // commit go ahead even after the activity state has been saved.
                val fragmentTransaction = manager.beginTransaction()
                for (fragment in list) {
                    LogRouter.log(
                        7, LogTag.getDefault().name, "remove fragment $fragment", null,
                        "CalendarDetailView.kt", "initEventList", 871
                    )
                    fragmentTransaction.remove(fragment)
                }
                fragmentTransaction.commitAllowingStateLoss()
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }

        findViewById<ViewPager>(R.id.viewpager).apply {
            // Position 0 returns the pending fragment, and any other position returns the expired
            // fragment. The count is fixed at 2.
            adapter =
                object :
                    FragmentPagerAdapter((context as BaseBottomSheetFragment.BottomSheetHost).getBaseActivity().supportFragmentManager) {
                    override fun getItem(position: Int): Fragment {
                        if (position == 0) {
                            return mFramentPending
                        } else {
                            return mFramentExpired
                        }
                    }

                    override fun getCount(): Int {
                        return 2
                    }
                }
        }

        // The indicator is told there are two tabs, offset 16dp from the left. The page listener
        // below feeds it every scroll callback.
        findViewById<LinePagerIndicator>(R.id.indicator).apply {
            tabCnt = 2
            xOffset = 16.dp.toFloat()
        }
        findViewById<ViewPager>(R.id.viewpager).apply {
            // Scroll and scroll-state events go straight to the indicator. Selection also restyles
            // the tab titles, with page 0 counted as pending.
            addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                    LogHelper.info(
                        "addOnPageChangeListener position=$position  positionOffset=$positionOffset positionOffsetPixels=$positionOffsetPixels",
                        "CalendarDetailView.kt", "onPageScrolled", 906
                    )
                    this@CalendarDetailView.findViewById<LinePagerIndicator>(R.id.indicator).onPageScrolled(position, positionOffset, positionOffsetPixels)
                }

                override fun onPageSelected(position: Int) {
                    LogHelper.info("onPageSelected $position", "CalendarDetailView.kt", "onPageSelected", 912)
                    updateTitleStyle(position == 0)
                    this@CalendarDetailView.findViewById<LinePagerIndicator>(R.id.indicator).onPageSelected(position)
                }

                override fun onPageScrollStateChanged(state: Int) {
                    this@CalendarDetailView.findViewById<LinePagerIndicator>(R.id.indicator).onPageScrollStateChanged(state)
                }
            })
        }
        // Tapping a tab header moves the pager to its page with smooth scrolling, which in turn
        // fires onPageSelected and restyles the titles.
        findViewById<ConstraintLayout>(R.id.head1).run {
            setOnClickListener {
                this@CalendarDetailView.findViewById<ViewPager>(R.id.viewpager).setCurrentItem(0, true)
            }
        }
        findViewById<ConstraintLayout>(R.id.head2).run {
            setOnClickListener {
                this@CalendarDetailView.findViewById<ViewPager>(R.id.viewpager).setCurrentItem(1, true)
            }
        }
        // The initial styling marks the pending tab as selected, matching the pager's default item
        // 0.
        updateTitleStyle(true)
    }

    @VMProperty(name = 460026)
    fun onUpdateEventList(value: Variant.Map) {
        LogRouter.log(
            7, LogTag.getDefault().name, "onUpdateEventList", null,
            "CalendarDetailView.kt", "onUpdateEventList", 933
        )

        // A state of 0 only hides the list area and returns. Any other state rebuilds the list for
        // the page named in the map.
        if (hideIfNoEvents(value)) return
        handleLoadSuccess(value)
    }

    /**
     * Returns true only when key 460098 is 0. INVISIBLE keeps the content container's layout
     * space, so the page does not jump when the list returns.
     */
    private fun hideIfNoEvents(map: Variant.Map): Boolean {
        val state = map.get(460098L).asInt()
        if (state != 0) {
            return false
        }
        findViewById<NestedScrollView>(R.id.content_container).visibility = INVISIBLE
        return true
    }

    private fun handleLoadSuccess(map: Variant.Map) {
        // Reshown on every successful load, which undoes an earlier hideIfNoEvents.
        findViewById<NestedScrollView>(R.id.content_container).visibility = VISIBLE

        val pageType = map.get(460100L).asInt() // 1-待办 2-过期
        val listData = map.get(460101L).asList()
        val index = map.get(460102L).asInt()
        val hasNext = map.get(460103L).asBoolean()
        val loadMoreText = map.get(460106L).asString()
        val loadingText = map.get(460107L).asString()
        LogRouter.log(
            6, LogTag.getDefault().name,
            "onUpdateEventList: item is type $pageType index=$index size=${listData.size}" +
                "  hasNext=$hasNext",
            null, "CalendarDetailView.kt", "handleLoadSuccess", 974
        )

        var hasMore = false
        // Worked example: with 0 events, a single placeholder item carrying the loading text is
        // shown and hasMore stays false. With 5 events and hasNext true, a load-more footer makes
        // 6 items, the last one flagged isLoadMore, and hasMore becomes true.
        val items = listData.map { DayEventItem(it) }.toMutableList()
        if (items.size == 0) {
            val emptyItem = DayEventItem().apply {
                mainTitle = loadingText
                isEmptyList = true
            }
            items.add(emptyItem)
        } else {
            if (hasNext) {
                val footer = DayEventItem().apply {
                    mainTitle = loadMoreText
                    isLoadMore = true
                }
                items.add(footer)
                hasMore = true
            }
        }
        // Page type 2 goes to the expired page, and any other value goes to the pending page. The
        // field is assigned before refreshData because refreshData reads it from this view, and
        // refreshData also clears the fragment's loadingMore flag.
        if (pageType == 2) {
            mDataListExpired = items
            mFramentExpired.setHasMore(hasMore)
            mFramentExpired.refreshData()
        } else {
            mDataListPending = items
            mFramentPending.setHasMore(hasMore)
            mFramentPending.refreshData()
        }
    }

    @VMProperty(name = 460015)
    fun onShowTimePicker(data: Variant) {
        // The data is copied before it is handed to the picker. Both callbacks report through
        // command 460147, with 460193 false on dismiss and true with a picked range.
        CalendarEventTimePickerDialog(
            context,
            data.copy(),
            object : PickerCallback {
                override fun onDismiss() {
                    getViewModel().handle(
                        460147,
                        Variant.ofLongMap(
                            460193L to false
                        )
                    )
                }

                override fun onVariantChanged(variant: Variant) {
                    // The picker's result map is read by the string keys start, end and all_day,
                    // and these values are forwarded under 460194, 460195 and 460196.
                    val start = variant.asMap().get("start").asInteger()
                    val end = variant.asMap().get("end").asInteger()
                    val allDay = variant.asMap().get("all_day").asBoolean()
                    getViewModel().handle(
                        460147,
                        Variant.ofLongMap(
                            460193L to true,
                            460194L to start,
                            460195L to end,
                            460196L to allDay
                        )
                    )
                }
            }
        ).show()
    }

    @VMProperty(name = 460025)
    fun onShowModifyTimeRRuleSheet(data: Variant.Map) {
        // The sheet is built only when flag 460093 is set. If ActionSheetController.create returns
        // null, nothing is shown.
        if (data.get(460093L).asBoolean()) {
            val options = data.get(460094L).asList()
            val actionSheet = ActionSheetController.create(this)
            if (actionSheet != null) {
                for (option in options) {
                    val text = option.asMap().get(460032L).asString()
                    val action = option.asMap().get(460034L).asString()
                    // Each option adds a button labelled with its 460032 text. The sheet-wide
                    // listener set next dismisses the sheet with animation on any button click.
                    actionSheet.addButton(text, 0, ActionSheet2.OnButtonClickListener { _, _, _ -> })
                }
                actionSheet.setOnButtonClickListener(ActionSheet2.OnButtonClickListener { _, _, _ ->
                    actionSheet.dismissAnimated()
                })
                // The cancel label is tinted across its full length with a span, since
                // addCancelButton takes styled text.
                val cancelText = SpannableString(resources.getString(R.string.cancel))
                cancelText.setSpan(
                    ForegroundColorSpan(getColor(R.color.action_sheet_button_blue_bold)),
                    0, cancelText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                actionSheet.addCancelButton(cancelText)
                actionSheet.showAnimated()
            }
        }
    }

    @VMProperty(name = 460022)
    fun onLaunchMeetingApp(data: Variant.Map) {
        // Passes the 460075 string first and the 460074 string second to
        // AppUtil.openSchemeOrMarket.
        AppUtil.openSchemeOrMarket(context, data.getString(460075L), data.getString(460074L))
    }

    @VMProperty(name = 460023)
    fun onShowQuickActMore(data: Variant.Map) {
        // Returns early when flag 460079 is false. Otherwise the sheet is built the same way as in
        // onShowModifyTimeRRuleSheet.
        if (!data.get(460079L).asBoolean()) {
            return
        }
        val firstParam = data.get(460080L).asInt()
        val secondParam = data.get(460081L).asInt()
        val options = data.get(460082L).asList()
        val actionSheet = ActionSheetController.create(this)
        if (actionSheet != null) {
            for (option in options) {
                val text = option.asMap().get(460032L).asString()
                val action = option.asMap().get(460034L).asString()
                actionSheet.addButton(text, 0, ActionSheet2.OnButtonClickListener { _, _, _ -> })
            }
            actionSheet.setOnButtonClickListener(ActionSheet2.OnButtonClickListener { _, _, _ ->
                actionSheet.dismissAnimated()
            })
            val cancelText = SpannableString(resources.getString(R.string.cancel))
            cancelText.setSpan(
                ForegroundColorSpan(getColor(R.color.action_sheet_button_blue_bold)),
                0, cancelText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            actionSheet.addCancelButton(cancelText)
            actionSheet.showAnimated()
        }
    }

    @VMProperty(name = 460024)
    fun onShowDeleteRRuleSheet(data: Variant.Map) {
        // When flag 460086 is true, the sheet is built like the other option sheets. When it is
        // false, a controller created for this view is asked to dismiss with animation.
        if (data.get(460086L).asBoolean()) {
            val firstParam = data.get(460087L).asInt()
            val options = data.get(460089L).asList()
            val secondParam = data.get(460088L).asInt()
            val actionSheet = ActionSheetController.create(this)
            if (actionSheet != null) {
                for (option in options) {
                    val text = option.asMap().get(460032L).asString()
                    val action = option.asMap().get(460034L).asString()
                    actionSheet.addButton(text, 0, ActionSheet2.OnButtonClickListener { _, _, _ -> })
                }
                actionSheet.setOnButtonClickListener(ActionSheet2.OnButtonClickListener { _, _, _ ->
                    actionSheet.dismissAnimated()
                })
                val cancelText = SpannableString(resources.getString(R.string.cancel))
                cancelText.setSpan(
                    ForegroundColorSpan(getColor(R.color.action_sheet_button_blue_bold)),
                    0, cancelText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                actionSheet.addCancelButton(cancelText)
                actionSheet.showAnimated()
            }
        } else {
            ActionSheetController.create(this)?.dismissAnimated()
        }
    }

    /**
     * Cancels and then clears, so the list only ever holds the set started after the latest
     * crossing.
     */
    private fun cancelPendingAnimators() {
        for (animator in pendingAnimators) {
            animator.cancel()
        }
        pendingAnimators.clear()
    }

    private fun cancelExpiredAnimators() {
        for (animator in expiredAnimators) {
            animator.cancel()
        }
        expiredAnimators.clear()
    }

    /**
     * Maps each item to a view type: 1 for the empty placeholder, 2 for the load-more footer, and
     * 0 for an event. The empty flag is checked before the load-more flag.
     */
    class EventListAdapter(
        private val pageType: Int,
        private val page: CalendarDetailView
    ) : LayoutBindableAdapter<DayEventItem>() {

        override fun getItemViewType(position: Int): Int {
            LogHelper.info(
                "getItemViewType ${data[position]}",
                "CalendarDetailView.kt", "getItemViewType", 624
            )
            return when {
                data[position].isEmptyList -> 1
                data[position].isLoadMore -> 2
                else -> 0
            }
        }

        override fun createItem(
            inflater: LayoutBindableAdapter.ItemInflater,
            viewType: Int
        ): BindableViewHolder<DayEventItem> {
            return when (viewType) {
                0 -> {
                    // Of the listeners attached here, only the long-press one acts: it records the
                    // pressed card as the page's anchorView for a later showQuickAction.
                    EventViewHolder(inflater.inflate(R.layout.calendar_detail_event_view), pageType, page).apply {
                        setOnBindListener { item: DayEventItem, position: Int ->
                        }
                        onMenuActionListener = { item: DayEventItem, position: Int, action: Int ->
                        }
                        onJoinMeetingListener = { item: DayEventItem, position: Int ->
                        }
                        onLongPressListener = { v, item, position ->
                            page.anchorView = v
                        }
                    }
                }
                1 -> {
                    EmptyViewHolder(inflater.inflate(R.layout.calendar_detail_list_empty), pageType, page)
                }
                2 -> {
                    LoadingViewHolder(inflater.inflate(R.layout.calendar_simple_loadmore), pageType, page)
                }
                else -> {
                    // Any view type other than 0, 1 or 2 throws, and getItemViewType never
                    // produces another.
                    throw IllegalArgumentException("Unknown viewType $viewType")
                }
            }
        }

        // An event row reports itself bound once the base binding is done.
        override fun bindItem(holder: BindableViewHolder<DayEventItem>, position: Int) {
            super.bindItem(holder, position)
            (holder as? EventViewHolder)?.onItemBound(position, getItem(position))
        }
    }

    /**
     * Binds one event card. The page reference supplies colours and the drawable context, and the
     * listener fields are filled in by EventListAdapter.createItem.
     */
    class EventViewHolder(
        itemView: View,
        val type: Int,
        val page: CalendarDetailView
    ) : BindableViewHolder<DayEventItem>(itemView) {
        private var onBindListener: ((DayEventItem, Int) -> Unit)? = null
        private var onMeetingShownListener: ((DayEventItem, Int) -> Unit)? = null
        var onJoinMeetingListener: ((DayEventItem, Int) -> Unit)? = null
        var onMenuActionListener: ((DayEventItem, Int, Int) -> Unit)? = null
        var onLongPressListener: ((View, DayEventItem, Int) -> Unit)? = null

        fun setOnBindListener(listener: ((DayEventItem, Int) -> Unit)?) {
            onBindListener = listener
        }

        /**
         * Called by EventListAdapter.bindItem after the base binding has finished, and forwards to
         * the bind listener if one is set.
         */
        fun onItemBound(position: Int, item: DayEventItem) {
            onBindListener?.invoke(item, position)
        }

        override fun onBindItem(position: Int, item: DayEventItem) {
            val context = AppGlobals.getApplication()
            // Only meeting, system schedule, normal and holiday items get the full card. The menu
            // width read from the dimension resource is stored under tag key -3, and every other
            // kind of item stores 0 there.
            if (item.isMeetingEvent || item.isSystemSchedule || item.isNormalEvent || item.isHoliday) {
                val eventMenuLayoutWidth = itemView.resources.getDimension(
                    R.dimen.calendar_detail_event_item_right_menu_layout_width
                ).toInt()
                itemView.setTag(-3, eventMenuLayoutWidth)
                // The title span is built from the title text, the title view's line height, and
                // the this-month, tentative and rejected flags.
                itemView.findViewById<WCATextView>(R.id.eventTitleView).text =
                    DayEventTextUtil.makeTitleSpanText(item.mainTitle, itemView.findViewById<WCATextView>(R.id.eventTitleView).lineHeight, item.isThisMonth, item.isTentative, item.isEventReject)
                // The highlighted and plain backgrounds share the first seven shape parameters.
                // Only the highlighted one passes a different final colour plus two extra 3dp
                // values.
                if (item.highlightAnim) {
                    itemView.findViewById<ConstraintLayout>(R.id.eventFL).apply {
                        background = ShapeDrawableFactory.createShapeDrawable(
                            page.context,
                            8f.dp,
                            Color.WHITE,
                            4292535281L.toInt(),
                            12f.dp,
                            2f.dp,
                            0.75f.dp,
                            1713250598,
                            3f.dp,
                            3f.dp
                        )
                    }
                } else {
                    itemView.findViewById<ConstraintLayout>(R.id.eventFL).apply {
                        background = ShapeDrawableFactory.createShapeDrawable(
                            page.context,
                            8f.dp,
                            Color.WHITE,
                            4292535281L.toInt(),
                            12f.dp,
                            2f.dp,
                            0.75f.dp,
                            169746726
                        )
                    }
                }

                // The subtitle view is hidden when the subtitle is empty, which matters because
                // holders are recycled between items.
                if (item.subTitle.isEmpty()) {
                    itemView.findViewById<WCATextView>(R.id.eventSubTitleView).visibility = View.GONE
                } else {
                    itemView.findViewById<WCATextView>(R.id.eventSubTitleView).visibility = View.VISIBLE
                }

                // The subtitle icon is picked by the first flag that matches, in this order: share
                // calendar, weather, no plan, anniversary, before today. If none match, the icon
                // is hidden.
                if (item.isShareCalendar) {
                    itemView.findViewById<IconView>(R.id.subTitleLogo).visibility = View.VISIBLE
                    itemView.findViewById<IconView>(R.id.subTitleLogo).setIcon(35)
                } else if (item.isWeather) {
                    itemView.findViewById<IconView>(R.id.subTitleLogo).visibility = View.VISIBLE
                    itemView.findViewById<IconView>(R.id.subTitleLogo).setIcon(118)
                } else if (item.isNoPlan) {
                    itemView.findViewById<IconView>(R.id.subTitleLogo).visibility = View.VISIBLE
                    // The day of week is parsed as an integer. Values 1 to 5 each have their own
                    // icon, and anything else, including text that does not parse, gets icon 186.
                    when (item.dayOfWeek.toIntOrNull()) {
                        1 -> {
                            itemView.findViewById<IconView>(R.id.subTitleLogo).setIcon(213)
                        }
                        2 -> {
                            itemView.findViewById<IconView>(R.id.subTitleLogo).setIcon(75)
                        }
                        3 -> {
                            itemView.findViewById<IconView>(R.id.subTitleLogo).setIcon(77)
                        }
                        4 -> {
                            itemView.findViewById<IconView>(R.id.subTitleLogo).setIcon(79)
                        }
                        5 -> {
                            itemView.findViewById<IconView>(R.id.subTitleLogo).setIcon(83)
                        }
                        else -> {
                            itemView.findViewById<IconView>(R.id.subTitleLogo).setIcon(186)
                        }
                    }
                } else if (item.isAnniversary) {
                    itemView.findViewById<IconView>(R.id.subTitleLogo).visibility = View.VISIBLE
                    itemView.findViewById<IconView>(R.id.subTitleLogo).setIcon(222)
                } else if (item.isBeforeToday) {
                    itemView.findViewById<IconView>(R.id.subTitleLogo).visibility = View.VISIBLE
                    itemView.findViewById<IconView>(R.id.subTitleLogo).setIcon(28)
                } else {
                    itemView.findViewById<IconView>(R.id.subTitleLogo).visibility = View.GONE
                }

                val iconRes = DrawableUtils.mapActionStarType(item.actionStarType)
                // The star icon is shown only when DrawableUtils.isNonNegative accepts the mapped
                // value. INVISIBLE keeps its space so the layout does not shift.
                if (DrawableUtils.isNonNegative(iconRes)) {
                    itemView.findViewById<IconView>(R.id.ivStarType).setIcon(iconRes)
                    itemView.findViewById<IconView>(R.id.ivStarType).visibility = View.VISIBLE
                } else {
                    itemView.findViewById<IconView>(R.id.ivStarType).visibility = View.INVISIBLE
                }
                // The subtitle colour depends on isThisMonth, using G_8_60p when true and G_8_70p
                // when false.
                itemView.findViewById<WCATextView>(R.id.eventSubTitleView).setTextColor(if (item.isThisMonth) context.getColorCompat(R.color.G_8_60p) else context.getColorCompat(R.color.G_8_70p))
                itemView.findViewById<WCATextView>(R.id.eventSubTitleView).text =
                    DayEventTextUtil.makeSpanText(item.subTitle, item.isEventReject)
                itemView.findViewById<RoundCornerConstraintLayout>(R.id.eventColorPin).setBackgroundColor(
                    DayEventTextUtil.withAlpha(item.bgColor, item.alpha)
                )
                // The join button is hidden first on every bind because holders are recycled.
                // Since && binds tighter than ||, it can show for any meeting event, or for a
                // no-plan item whose uniqueId UrlRouter.shouldHandleExternally accepts, and only
                // when btnText is not empty.
                itemView.findViewById<WCAButton>(R.id.getInMeetingBtn).visibility = View.GONE
                if (item.isMeetingEvent || item.isNoPlan && UrlRouter.shouldHandleExternally(itemView.context, item.uniqueId)) {
                    if (!TextUtils.isEmpty(item.btnText)) {
                        itemView.findViewById<WCAButton>(R.id.getInMeetingBtn).visibility = View.VISIBLE
                        onMeetingShownListener?.invoke(item, position)
                        itemView.findViewById<WCAButton>(R.id.getInMeetingBtn).text = item.btnText
                        itemView.findViewById<WCAButton>(R.id.getInMeetingBtn).setOnClickListener {
                            onJoinMeetingListener?.invoke(item, position)
                        }
                    }
                }
                itemView.findViewById<WCATextView>(R.id.date).text = item.monthText
                itemView.findViewById<WCATextView>(R.id.rruleText).text = item.rruleDesc
                // The menu actions are 0 for share, 1 for edit and 2 for delete. A disallowed
                // action gets a null listener, so a recycled holder never keeps a stale handler.
                if (item.canShare) {
                    itemView.findViewById<RoundCornerConstraintLayout>(R.id.menu_share).setOnClickListener {
                        onMenuActionListener?.invoke(item, position, 0)
                    }
                } else {
                    itemView.findViewById<RoundCornerConstraintLayout>(R.id.menu_share).setOnClickListener(null)
                }
                if (item.canDelete) {
                    itemView.findViewById<RoundCornerConstraintLayout>(R.id.menu_del).setOnClickListener {
                        onMenuActionListener?.invoke(item, position, 2)
                    }
                } else {
                    itemView.findViewById<RoundCornerConstraintLayout>(R.id.menu_del).setOnClickListener(null)
                }
                if (item.canEdit) {
                    itemView.findViewById<RoundCornerConstraintLayout>(R.id.menu_edit).setOnClickListener {
                        onMenuActionListener?.invoke(item, position, 1)
                    }
                } else {
                    itemView.findViewById<RoundCornerConstraintLayout>(R.id.menu_edit).setOnClickListener(null)
                }
                // Each menu button has its own colour when allowed and G_4 when not, mirroring the
                // listener checks above.
                itemView.findViewById<RoundCornerConstraintLayout>(R.id.menu_share).setBackgroundColor(
                    if (item.canShare) {
                        ContextCompat.getColor(page.context, R.color.G_7)
                    } else {
                        ContextCompat.getColor(page.context, R.color.G_4)
                    }
                )
                itemView.findViewById<RoundCornerConstraintLayout>(R.id.menu_del).setBackgroundColor(
                    if (item.canDelete) {
                        ContextCompat.getColor(page.context, R.color.C_3)
                    } else {
                        ContextCompat.getColor(page.context, R.color.G_4)
                    }
                )
                itemView.findViewById<RoundCornerConstraintLayout>(R.id.menu_edit).setBackgroundColor(
                    if (item.canEdit) {
                        ContextCompat.getColor(page.context, R.color.E_1)
                    } else {
                        ContextCompat.getColor(page.context, R.color.G_4)
                    }
                )
            } else {
                itemView.setTag(-3, 0)
            }
            // A long click is set for every item kind and always reports consumed. It acts only
            // when the view is fully visible: it stops the parent from intercepting touches,
            // records the anchor, then hides the card and shows it again through StarAnimator.
            itemView.setOnLongClickListener {
                if (it.getVisibleFullInUser()) {
                    (itemView.parent as? ViewGroup)?.requestDisallowInterceptTouchEvent(true)
                    onLongPressListener?.invoke(
                        itemView.findViewById<ConstraintLayout>(R.id.eventFL),
                        item,
                        position
                    )
                    StarAnimator.hide(itemView.findViewById<ConstraintLayout>(R.id.eventFL)) {
                        StarAnimator.show(itemView.findViewById<ConstraintLayout>(R.id.eventFL)) {}
                    }
                }
                return@setOnLongClickListener true
            }
        }
    }

    /**
     * Adds 10dp above the first item and below the last, so a single-item list gets both. If the
     * adapter is empty, a detached view's NO_POSITION of -1 equals itemCount - 1, and it gets the
     * bottom gap.
     */
    class SpacingDecoration : RecyclerView.ItemDecoration() {

        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            var top = 0.dp
            var bottom = 0.dp
            val pos = parent.getChildAdapterPosition(view)
            if (pos == 0) {
                top = 10.dp
            }
            val adapter = parent.adapter
            if (adapter != null) {
                if (pos == adapter.itemCount - 1) {
                    bottom = 10.dp
                }
            }

            outRect.top = top
            outRect.bottom = bottom
        }
    }

    /**
     * One page of the pager. It holds its page type, the owning view, and the load-more state, and
     * it draws its items from the owning view's lists.
     */
    class PageFragment : Fragment() {

        private var pageType: Int = 1
        private var parentView: CalendarDetailView? = null
        private var loadingMore = false
        private var hasMore: Boolean = false
        private var eventAdapter: EventListAdapter? = null
        /**
         * Asks for more only when idle, not already loading, and hasMore is set, with the last
         * item visible. For example, with 6 items, a last visible position of 5 satisfies 5 >= 5.
         */
        private val scrollListener = object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (!loadingMore && newState == RecyclerView.SCROLL_STATE_IDLE && hasMore()) {
                    val layoutManager = recyclerView.layoutManager
                    if (layoutManager is LinearLayoutManager) {
                        val pos = layoutManager.findLastVisibleItemPosition()
                        if (pos >= layoutManager.itemCount - 1) {
                            loadMore()
                        }
                    }
                }
            }
        }

        fun setHasMore(value: Boolean) {
            hasMore = value
        }

        fun hasMore() = hasMore

        /**
         * Must be called before the fragment's view is created. parentView lives only in memory,
         * and while it is null setupRecyclerView creates no adapter and refreshData returns early.
         */
        fun setup(type: Int, page: CalendarDetailView) {
            pageType = type
            parentView = page
        }

        override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
        ): View {
            // Inflated without a root, so explicit MATCH_PARENT params (-1, -1) are set on the
            // view.
            val view = inflater.inflate(R.layout.calendar_detail_viewpager_fragment, null)
            view.layoutParams = RelativeLayout.LayoutParams(-1, -1)
            return view
        }

        override fun onViewCreated(
            mainView: View,
            savedInstanceState: Bundle?
        ) {
            // Setup comes before refresh, so data that handleLoadSuccess stored before the view
            // existed appears as soon as the list is created.
            setupRecyclerView()
            refreshData()
        }

        fun setupRecyclerView() {
            parentView?.let {
                eventAdapter = EventListAdapter(pageType, it)
                // requireView is valid here only because the caller is onViewCreated. The same
                // list gets the scroll listener, the adapter and the spacing decoration.
                requireView().findViewById<CalendarDetailEventMenuRecyclerView>(R.id.list).addOnScrollListener(scrollListener)
                requireView().findViewById<CalendarDetailEventMenuRecyclerView>(R.id.list).adapter = eventAdapter
                requireView().findViewById<CalendarDetailEventMenuRecyclerView>(R.id.list).addItemDecoration(SpacingDecoration())
            }
        }

        fun loadMore() {
            LogHelper.info("onLoadMore $pageType", "CalendarDetailView.kt", "onLoadMore", 515)
            // Set before the command is sent, so further idle scroll events do not send duplicate
            // requests. Only refreshData clears it.
            loadingMore = true
            parentView?.let {
                // Sends command 460141 with this page's type under 460169, and the view model is
                // expected to answer through onUpdateEventList.
                it.getViewModel().handle(
                    460141,
                    Variant.ofLongMap(
                        460169L to pageType
                    )
                )
            }
        }

        fun refreshData() {
            // Cleared even when there is no adapter yet. Page type 1 reads the pending list, and
            // any other type reads the expired list.
            loadingMore = false
            val adapter = eventAdapter ?: return
            parentView?.let {
                adapter.setData(if (pageType == 1) it.mDataListPending else it.mDataListExpired)
            }
        }
    }

    /**
     * Shows the placeholder item, whose mainTitle carries the loading text that handleLoadSuccess
     * set for an empty page.
     */
    class EmptyViewHolder(
        itemView: View,

        private val type: Int,

        private val page: CalendarDetailView
    ) : BindableViewHolder<DayEventItem>(itemView) {

        override fun onBindItem(
            position: Int,
            item: DayEventItem
        ) {
            itemView.findViewById<WCATextView>(R.id.empty_icon_wording).text = item.mainTitle
        }

        fun onItemBound(
            position: Int,
            item: DayEventItem
        ) {
        }
    }

    /**
     * Shows the footer item's load-more text and makes the progress bar visible on every bind.
     */
    class LoadingViewHolder(
        itemView: View,

        private val type: Int,

        private val page: CalendarDetailView
    ) : BindableViewHolder<DayEventItem>(itemView) {

        override fun onBindItem(
            position: Int,
            item: DayEventItem
        ) {
            itemView.findViewById<TextView>(R.id.tv_loading).text = item.mainTitle
            itemView.findViewById<ContentLoadingProgressBar>(R.id.pb_loading).run {
                setVisible(true)
            }
        }

        fun onItemBound(
            position: Int,
            item: DayEventItem
        ) {
        }
    }

    companion object
}
