/*
 * Shows the calendar edit screen as one RecyclerView list built from a fixed set of item objects
 * held in fields. Methods marked VMProperty receive data from the view model, write it into those
 * items and call refreshItems, which rebuilds the list in a fixed order and rebinds every row.
 * View holders turn items into widgets and send user actions back to the view model through
 * viewModel.handle, usually followed by actionCallback. Dialogs for colors and sharing fade a mask
 * view in on show and out on dismiss. The subscriber detail and busy-help dialogs are kept in
 * fields and reused while they exist.
 */
package com.tencent.wemeet.module.calendar.view

import android.animation.Animator
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.text.InputType
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.CheckedTextView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tencent.wemeet.ktextensions.setSelectionEnd
import com.tencent.wemeet.module.calendar.R
import com.tencent.wemeet.module.calendar.activity.CalendarEditActivity
import com.tencent.wemeet.module.calendar.view.dialog.CalendarSubscriberDetail
import com.tencent.wemeet.module.calendar.view.dialog.CalendarSubscriberDetailDialog
import com.tencent.wemeet.module.calendar.view.dialog.ColorPickerDialog
import com.tencent.wemeet.module.calendar.view.dialog.PermissionItem
import com.tencent.wemeet.module.calendar.view.dialog.ShareOptions
import com.tencent.wemeet.module.calendarevent.view.widget.MaxLengthInputFilter
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMStatefulView
import com.tencent.wemeet.sdk.appcommon.mvvm.ViewModelMetadata
import com.tencent.wemeet.sdk.appcommon.mvvm.activity
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty
import com.tencent.wemeet.sdk.appcommon.mvvm.viewModel
import com.tencent.wemeet.sdk.base.BaseBottomSheetFragment
import com.tencent.wemeet.sdk.base.widget.TextDrawable
import com.tencent.wemeet.sdk.base.widget.bottomsheet.BaseBottomSheetFragment as BottomSheetContainer
import com.tencent.wemeet.sdk.base.widget.edittext.SimpleTextWatcher
import com.tencent.wemeet.sdk.base.widget.list.BindableViewHolder
import com.tencent.wemeet.sdk.base.widget.list.LayoutBindableAdapter
import com.tencent.wemeet.sdk.display.dp
import com.tencent.wemeet.sdk.display.dpF
import com.tencent.wemeet.sdk.uikit.dialog.WmDialog
import com.tencent.wemeet.sdk.util.BezierInterpolator
import com.tencent.wemeet.sdk.util.CalendarShareDialog
import com.tencent.wemeet.sdk.util.ColorUtil
import com.tencent.wemeet.sdk.util.ColorUtil2
import com.tencent.wemeet.sdk.util.DelegatingImageLoader
import com.tencent.wemeet.sdk.util.ImagePlaceholder
import com.tencent.wemeet.sdk.util.KeyboardHelper
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag
import com.tencent.wemeet.sdk.view.setVisible
import com.tencent.wemeet.uicomponent.IconView
import com.tencent.wemeet.uicomponent.RoundCornerConstraintLayout
import com.tencent.wemeet.uicomponent.WCAEdittextView
import com.tencent.wemeet.uicomponent.WCATextView
import com.tencent.wemeet.uicomponent.appbar.WCACollapsedAppBar
import com.tencent.wemeet.uicomponent.setFontWeight

/**
 * Serves as both the screen's CoordinatorLayout and its MVVM stateful view, so the VMProperty
 * methods below and the adapter's click closures share the same item fields and the same
 * viewModel.
 */
@WemeetModule(name = "calendar")
class CalendarEditView(context: Context, attrs: AttributeSet) : CoordinatorLayout(context, attrs), MVVMStatefulView {

    /**
     * The viewType stored here is what the adapter's getItemViewType returns, so it alone decides
     * which view holder createItem builds for the item.
     */
    open class BaseItem(val viewType: Int)

    /**
     * Used for both the header title and the subscriber section title; an empty title hides the
     * view in TitleViewHolder, and for the header refreshItems leaves it out of the list entirely.
     */
    class TitleItem : BaseItem(VIEW_TYPE_TITLE) {
        var title: String = ""
    }

    /**
     * Everything the calendar info row shows, filled piecewise by initUiData, updateTips,
     * updateCalendarColor, updateCalendarName and updateAcceptReminderStatus, then applied in full
     * on each bind.
     */
    class CalendarInfoItem : BaseItem(VIEW_TYPE_CALENDAR_INFO) {
        var editable: Boolean = true

        var arrowVisible: Boolean = true

        var hint: String = ""

        var text: String = ""

        var label: String = ""

        var colorLabel: String = ""

        /**
         * Passed to MaxLengthInputFilter when the row is bound; input past it triggers
         * onNameLimitExceeded.
         */
        var maxNameLength: Int = 0

        var tips: String = ""

        var tipsVisible: Boolean = false

        /**
         * Color string parsed by ColorUtil2.parseColor on bind; while empty the pin keeps whatever
         * background it already had.
         */
        var pinColor: String = ""

        var colorName: String = ""

        var acceptRemindVisible: Boolean = false

        var acceptRemindLabel: String = ""

        var acceptRemindChecked: Boolean = false
    }

    /**
     * An empty shareText hides the share button; updateSubscriberList sets the two margin values.
     */
    class InviteBtnItem : BaseItem(VIEW_TYPE_SUBSCRIBER_INVITE_BTN) {
        var shareText: String = ""

        var highlighted: Boolean = false

        /**
         * Set to 8dp when the subscriber list is empty and to 0 otherwise, then passed as the
         * third and fourth arguments of setCornerRadii on bind.
         */
        var marginStart: Int = 0

        var marginEnd: Int = 0
    }

    /**
     * When visible is false the holder collapses the row to height 0 instead of removing it from
     * the list.
     */
    class SubscriberMoreBtnItem : BaseItem(VIEW_TYPE_SUBSCRIBER_MORE_BTN) {
        var text: String = ""

        var visible: Boolean = false
    }

    /**
     * One row per subscriber, created fresh in updateSubscriberList on every update.
     */
    class SubscriberItem : BaseItem(VIEW_TYPE_SUBSCRIBER_INFO) {
        /**
         * Index of the subscriber in the list the view model sent; it is sent back on click, not
         * the adapter position.
         */
        var position = 0

        var avatarUrl = ""

        var nickName = ""

        var permissionTips = ""

        var cornerRadiusTopLeft = 0
            private set

        var cornerRadiusTopRight = 0
            private set

        /**
         * Bottom radii stay 0 except on the last subscriber when the more button is hidden, where
         * they become 8dp.
         */
        var cornerRadiusBottomRight = 0

        var cornerRadiusBottomLeft = 0

        var arrowVisible = false

        var isCreator = false
    }

    /**
     * The row stays in the list; visible only toggles the inner delete button.
     */
    class DeleteBtnItem : BaseItem(VIEW_TYPE_DELETE_CALENDAR_BTN) {
        var text: String = ""

        var visible = false
    }

    /**
     * Every mask animator started by showMask and fadeOutMask is added here so
     * onDetachedFromWindow can cancel it.
     */
    private val runningAnimators = mutableListOf<Animator>()
    /**
     * Backing list handed to the adapter and read by the decoration by layout position;
     * refreshItems is the only place that fills it.
     */
    private val items = mutableListOf<BaseItem>()
    /**
     * Copied from the view model in initUiData and then into calendarInfoItem.
     */
    private var editable = true
    private var arrowVisible = true

    /**
     * These item objects are created once and reused; updates mutate them in place and then call
     * refreshItems.
     */
    private val headerTitleItem = TitleItem()
    private val calendarInfoItem = CalendarInfoItem()

    private val subscriberTitleItem = TitleItem()
    private val inviteBtnItem = InviteBtnItem()
    /**
     * Cleared and refilled by updateSubscriberList, then spliced into items between the invite and
     * more buttons.
     */
    private val subscriberItems = mutableListOf<SubscriberItem>()
    private val subscriberMoreBtnItem = SubscriberMoreBtnItem()

    private val deleteBtnItem = DeleteBtnItem()
    private var pendingActions = mutableListOf<() -> Unit>()
    /**
     * Null until the first calendar info holder is created, so the ?.invoke calls do nothing
     * before then; once set it hides the keyboard of the name field.
     */
    private var actionCallback: (() -> Unit)? = null

    /**
     * Adapter over items; each holder gets closures that pass fixed event ids, and sometimes a
     * payload, to viewModel.handle.
     */
    val mRvAdapter: LayoutBindableAdapter<BaseItem> = object : LayoutBindableAdapter<BaseItem>(items) {
        override fun getItemViewType(position: Int): Int {
            return this@CalendarEditView.items[position].viewType
        }

        override fun createItem(inflater: LayoutBindableAdapter.ItemInflater, viewType: Int): BindableViewHolder<BaseItem> {
            return when (viewType) {
                // The title row is built in code, not inflated: a WCATextView with weight 600,
                // color G_7 and 20sp text.
                VIEW_TYPE_TITLE -> TitleViewHolder(WCATextView(context).apply {
                    setFontWeight(this, 600)
                    setTextColor(ContextCompat.getColor(context, R.color.G_7))
                    textSize = 20f
                })
                VIEW_TYPE_CALENDAR_INFO -> {
                    // Callbacks are wired here, once per holder, because the holder's bind method
                    // reads them on every bind.
                    CalendarInfoViewHolder(inflater.inflate(R.layout.calendar_edit_cal_info_view), this@CalendarEditView).apply {
                        onColorLayoutClick = {
                            viewModel.handle(520110)
                            actionCallback?.invoke()
                        }
                        // Each text change is sent as a string Variant.
                        onNameChanged = {
                            viewModel.handle(520109, Variant.ofAny(it))
                        }
                        onEditorDone = { }
                        onNameLimitExceeded = {
                            viewModel.handle(520113)
                        }
                        // Only the click is reported; the checked state shown comes back through
                        // updateAcceptReminderStatus.
                        onAcceptRemindClick = {
                            viewModel.handle(520116)
                        }
                        pendingActions.add { itemView.findViewById<WCAEdittextView>(R.id.etCalendarName).clearFocus() }
                        // Overwritten each time a calendar info holder is created, so the callback
                        // always targets the name field of the most recently created one.
                        actionCallback = {
                            KeyboardHelper.hideKeyboard(itemView.findViewById<WCAEdittextView>(R.id.etCalendarName))
                        }
                    }
                }
                // Clicking share logs, notifies the view model, then hides the keyboard through
                // actionCallback.
                VIEW_TYPE_SUBSCRIBER_INVITE_BTN -> InviteBtnViewHolder(inflater.inflate(R.layout.calendar_edit_invite_btn)) {
                    LogRouter.log(6, LogTag.DEFAULT.name, "click share calendar.", null, "CalendarEditView.kt", "invoke", 190)
                    viewModel.handle(520114)
                    actionCallback?.invoke()
                }
                VIEW_TYPE_SUBSCRIBER_INFO -> {
                    // The closure receives SubscriberItem.position and sends it as the value of a
                    // single long key in the map.
                    SubscriberViewHolder(inflater.inflate(R.layout.calendar_edit_subcriber_item)) {
                        LogRouter.log(6, LogTag.DEFAULT.name, "click subscriber item $it", null, "CalendarEditView.kt", "invoke", 197)
                        viewModel.handle(520118,
                            Variant.ofLongMap(
                                520125L to it,
                            ))
                        actionCallback?.invoke()
                    }
                }
                VIEW_TYPE_SUBSCRIBER_MORE_BTN -> {
                    SubscriberMoreViewHolder(inflater.inflate(R.layout.calendar_edit_subscriber_more_btn)) {
                        viewModel.handle(520115)
                        actionCallback?.invoke()
                    }
                }
                VIEW_TYPE_DELETE_CALENDAR_BTN -> {
                    DeleteBtnViewHolder(inflater.inflate(R.layout.calendar_edit_delete_btn)) {
                        viewModel.handle(520112)
                        actionCallback?.invoke()
                    }
                }
                else -> throw IllegalStateException("unknown viewType: $viewType")
            }
        }
    }

    /**
     * Adds 16dp on both sides of every row; the top gap depends on row type and the bottom gap on
     * whether the row is last. Example: the delete row, always appended last by refreshItems, gets
     * 32dp on top and 47dp below.
     */
    val decoration: RecyclerView.ItemDecoration = object : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            super.getItemOffsets(outRect, view, parent, state)
            val layoutParams = view.layoutParams as RecyclerView.LayoutParams
            // viewLayoutPosition indexes items directly, which holds only while items matches what
            // the adapter last bound.
            val position = layoutParams.viewLayoutPosition
            val curItem = items[position]
            val topOffset = when (curItem.viewType) {
                VIEW_TYPE_TITLE -> 20f.dp.toInt()
                VIEW_TYPE_SUBSCRIBER_INVITE_BTN -> 8f.dp.toInt()
                VIEW_TYPE_DELETE_CALENDAR_BTN -> 32f.dp.toInt()
                else -> 0
            }
            // The last-row check comes first, so a last row always gets 47dp even if it is
            // calendar info; otherwise calendar info gets 12dp.
            val bottomOffset = when {
                position == items.size - 1 -> 47f.dp.toInt()
                curItem.viewType == VIEW_TYPE_CALENDAR_INFO -> 12f.dp.toInt()
                else -> 0
            }

            val horizontalOffset = 16f.dp.toInt()
            outRect.set(horizontalOffset, topOffset, horizontalOffset, bottomOffset)
        }
    }

    /**
     * Wires the app bar back button to finish the activity and attaches adapter, decoration and a
     * vertical LinearLayoutManager to the list.
     */
    override fun onViewTreeInflated() {
        super.onViewTreeInflated()
        findViewById<WCACollapsedAppBar>(R.id.collapsedAppBar)
            .setBackAction {
                activity.finish()
            }

        findViewById<RecyclerView>(R.id.calendarEditRv).adapter = mRvAdapter
        findViewById<RecyclerView>(R.id.calendarEditRv).addItemDecoration(decoration)
        findViewById<RecyclerView>(R.id.calendarEditRv).layoutManager = LinearLayoutManager(context)
    }

    /**
     * The name field exists only while the calendar info row is attached, so findViewById may
     * return null and the block is skipped.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        findViewById<WCAEdittextView>(R.id.etCalendarName)?.apply {
            clearFocus()
            KeyboardHelper.hideKeyboard(this)
        }

        // Cancels every mask animator started during this view's life so none keeps running on a
        // detached view.
        runningAnimators.forEach { it.cancel() }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun refreshItems() {
        items.clear()
        if (headerTitleItem.title.isNotEmpty()) {
            items.add(headerTitleItem)
        }
        items.add(calendarInfoItem)
        items.add(subscriberTitleItem)
        items.add(inviteBtnItem)
        items.addAll(subscriberItems)
        items.add(subscriberMoreBtnItem)
        items.add(deleteBtnItem)
        mRvAdapter.notifyDataSetChanged()
    }

    @VMProperty(name = 520009)
    fun initTitle(data: Variant) {
        findViewById<WCACollapsedAppBar>(R.id.collapsedAppBar).setTitle(data.asString())
    }

    @VMProperty(name = 520016)
    fun initUiData(data: Variant) {
        val d = data.asMap()
        editable = d.getBoolean(520034L)
        arrowVisible = d.getBoolean(520035L)

        headerTitleItem.title = d.getString(520033L)
        calendarInfoItem.apply {
            editable = this@CalendarEditView.editable
            arrowVisible = this@CalendarEditView.arrowVisible
            hint = d.getString(520027L)
            colorLabel = d.getString(520031L)
            label = d.getString(520028L)
            maxNameLength = d.getInt(520030L)
            acceptRemindLabel =
                if (d.has(520032L)) {
                    d.getString(520032L)
                } else {
                    ""
                }
            // 根据 acceptRemindLabel 动态判断 acceptRemindVisible
            acceptRemindVisible = acceptRemindLabel.isNotEmpty()
        }
        // Sets only the delete text; whether the button shows comes from updateDeleteBtnVisible.
        deleteBtnItem.text = d.getString(520029L)

        refreshItems()
    }

    @VMProperty(name = 520017)
    fun updateTips(data: Variant.Map) {
        calendarInfoItem.tips = data.getString(520039L)
        calendarInfoItem.tipsVisible = data.getBoolean(520040L)
        refreshItems()
    }

    @VMProperty(name = 520018)
    fun updateCalendarColor(data: Variant) {
        val d = data.asMap()
        calendarInfoItem.pinColor = d.getString(520045L)
        calendarInfoItem.colorName = d.getString(520044L)
        refreshItems()
    }

    @VMProperty(name = 520013)
    fun updateCalendarName(data: Variant) {
        val name = data.asString()
        calendarInfoItem.text = name
        refreshItems()
    }

    @VMProperty(name = 520012)
    fun updateDeleteBtnVisible(data: Variant) {
        deleteBtnItem.visible = data.asBoolean()
        refreshItems()
    }

    @VMProperty(name = 520019)
    fun initSubscriberUiData(data: Variant) {
        val d = data.asMap()
        if (d.has(520049L)) {
            subscriberTitleItem.title = d.getString(520049L)
        }
        if (d.has(520050L)) {
            inviteBtnItem.shareText = d.getString(520050L)
            val highlighted = d.getBoolean(520051L)
            inviteBtnItem.highlighted = highlighted
        }
        refreshItems()
    }

    @VMProperty(name = 520020)
    fun updateSubscriberList(data: Variant) {
        val d = data.asMap()

        // More Btn
        val moreBtnVisible = d.getBoolean(520055L)
        // The more button text is read only when the button is visible; when hidden the old text
        // is kept but not shown.
        if (moreBtnVisible) {
            val moreBtnText = d.getString(520056L)
            subscriberMoreBtnItem.visible = true
            subscriberMoreBtnItem.text = moreBtnText
        } else {
            subscriberMoreBtnItem.visible = false
        }

        // Subscribers
        val listData = d.get(520057L).asList()
        // Example: an empty list sets both invite margins to 8dp; any subscriber resets them to 0.
        if (listData.isEmpty()) {
            inviteBtnItem.marginStart = 8f.dp.toInt()
            inviteBtnItem.marginEnd = 8f.dp.toInt()
        } else {
            inviteBtnItem.marginStart = 0
            inviteBtnItem.marginEnd = 0
        }
        // Rows are replaced, not patched, so corner radii from an earlier list never carry over.
        subscriberItems.clear()
        listData.forEachIndexed { index, it ->
            val data = it.asMap()

            val item = SubscriberItem()
            item.position = index
            item.nickName = data.getString(520081L)
            item.permissionTips = data.getString(520082L)
            item.avatarUrl = data.getString(520080L)
            item.arrowVisible = data.getBoolean(520083L)
            item.isCreator = data.getBoolean(520084L)

            subscriberItems.add(item)
        }
        // Only rounds the last subscriber when no more button follows it. Example: 2 subscribers
        // and the more button hidden gives the second row 8dp bottom corners; with it visible,
        // neither row is rounded.
        if (subscriberItems.isNotEmpty() && !moreBtnVisible) {
            subscriberItems.last().apply {
                cornerRadiusBottomRight = 8f.dp.toInt()
                cornerRadiusBottomLeft = 8f.dp.toInt()
            }
        }

        refreshItems()
    }

    /**
     * Non-null while a detail dialog exists; cleared by its dismiss listener and when the view
     * model asks to hide it.
     */
    private var subscriberDetailDialog: CalendarSubscriberDetailDialog? = null
    /**
     * Updated on every show call and read when a switch or permission is clicked, so after
     * update(detail) clicks report the newest subscriber position.
     */
    private var subscriberDetailPos = 0
    /**
     * Created on first show and kept afterward, dismissed or not, so later shows reuse it.
     */
    private var busyHelpDialog: WmDialog? = null

    @VMProperty(name = 520014)
    fun showColorPickerDialog(data: Variant) {
        val tag = data.asString()
        ColorPickerDialog.show(
            activity as CalendarEditActivity,
            tag,
            object : BottomSheetContainer.Callback {
                override fun onDismissed() {
                    fadeOutMask()
                }
            })
        showMask()
    }

    @VMProperty(name = 520021)
    fun showShareCalendarDialog(data: Variant) {
        // Needs the context to be a bottom sheet host; the raw Variant is passed through
        // unchanged.
        CalendarShareDialog.show(
            context as BaseBottomSheetFragment.BottomSheetHost, data,
            object : BottomSheetContainer.Callback {
                override fun onDismissed() {
                    fadeOutMask()
                }
            }
        )
        showMask()
    }

    @VMProperty(name = 520022)
    fun showSubscriberDetailDialog(data: Variant) {
        LogRouter.log(7, LogTag.DEFAULT.name, "showSubscriberDetailDialog $data", null, "CalendarEditView.kt", "showSubscriberDetailDialog", 436)
        val d = data.asMap()

        val shouldShow = d.getBoolean(520068L)
        if (!shouldShow) {
            subscriberDetailDialog?.dismiss()
            subscriberDetailDialog = null
            return
        }

        val permissionsList = mutableListOf<PermissionItem>()

        d.get(520074L).asList().forEach { value ->
            val p = value.asMap()
            val name = p.getString(520085L)
            val tips = p.getString(520086L)
            val visible = p.getBoolean(520088L)
            val available = p.getBoolean(520087L)
            val switchStatus = p.getInt(520090L)
            val switchVisible = p.getBoolean(520089L)

            // Arguments follow the PermissionItem constructor order, which differs from the order
            // the values were read above.
            permissionsList.add(
                PermissionItem(
                    name,
                    tips,
                    visible,
                    switchVisible,
                    available,
                    switchStatus
                )
            )
        }

        val shareOptionsList = mutableListOf<ShareOptions>()
        d.get(520075L).asList().forEach { value ->
            val p = value.asMap()
            val name = p.getString(520091L)
            val visible = p.getBoolean(520092L)
            val available = p.getBoolean(520093L)
            val switchStatus = p.getInt(520094L)
            val switchVisible = p.getBoolean(520095L)

            // Arguments follow the ShareOptions constructor order: name, visible, available,
            // switchStatus, switchVisible.
            shareOptionsList.add(
                ShareOptions(
                    name,
                    visible,
                    available,
                    switchStatus,
                    switchVisible
                )
            )
        }

        // The action text is optional; when empty the detail is built with its action disabled and
        // the action closure does nothing.
        val actionText = if (d.has(520076L)) {
            d.getString(520076L)
        } else {
            ""
        }
        val pos = d.getInt(520069L)
        val avatarUrl = d.getString(520070L)
        val name = d.getString(520071L)
        val subscribedAt = d.getString(520072L)
        val inviterName = d.getString(520073L)
        val detail = CalendarSubscriberDetail(
            avatarUrl, name, subscribedAt, inviterName,
            permissionsList, shareOptionsList,
            actionText.isNotEmpty(),
            actionText,
            {
                // Captures the position from this call, so the action always refers to the
                // subscriber this detail was built for.
                if (actionText.isNotEmpty()) {
                    val map = Variant.ofMap()
                    map.set(520129L, pos)
                    viewModel.handle(520119, map)
                }
            })
        subscriberDetailPos = pos
        // Only one detail dialog exists at a time; a later show with the flag set refreshes its
        // content instead of stacking a second one.
        if (subscriberDetailDialog == null) {
            subscriberDetailDialog = CalendarSubscriberDetailDialog(context, detail).apply {
                setItemClickListener(object : CalendarSubscriberDetailDialog.ItemClickListener {
                    override fun onSwitchChanged(index: Int) {
                        viewModel.handle(
                            520120, Variant.ofLongMap(
                                520134L to index,
                                520133L to subscriberDetailPos
                            )
                        )
                    }

                    override fun onTipsClick(index: Int) {
                        val d = Variant.ofLongMap(
                            520143L to index,
                        )
                        viewModel.handle(520122, d)
                    }

                    override fun onPermissionClick(index: Int) {
                        viewModel.handle(
                            520121, Variant.ofLongMap(
                                520139L to index,
                                520138L to subscriberDetailPos
                            )
                        )
                    }
                })
                // Shown before the dismiss listener is set, which then clears the field so the
                // next show builds a new dialog.
                show()
                setOnDismissListener {
                    subscriberDetailDialog = null
                }
            }
        } else {
            subscriberDetailDialog?.update(detail)
        }
    }

    @VMProperty(name = 520015)
    fun updateAcceptReminderStatus(data: Variant) {
        val acceptReminder = data.asBoolean()
        calendarInfoItem.acceptRemindChecked = acceptReminder
        refreshItems()
    }

    @VMProperty(name = 520024)
    fun updateBusyHelpDialogVisibility(param: Variant) {
        val map = param.asMap()

        // 获取对话框状态
        val isShowing = map.getBoolean(520099L)

        if (isShowing) {
            val title = map.getString(520100L)
            val content = map.getString(520101L)
            val confirmText = map.getString(520102L)

            // Built once from its own layout; the confirm button only dismisses it.
            if (busyHelpDialog == null) {
                busyHelpDialog = WmDialog(context).apply {
                    val dialogView = LayoutInflater.from(context).inflate(R.layout.calendar_share_busy_help_dialog_view, null)
                    setContentView(dialogView)

                    dialogView.findViewById<View>(R.id.confirmBtn).setOnClickListener {
                        dismiss()
                    }
                }
            }
            // Texts are set on every show so a reused dialog reflects the latest data.
            busyHelpDialog!!.apply {
                findViewById<TextView>(R.id.dialogTitleTv).text = title
                findViewById<TextView>(R.id.dialogDescTv).text = content
                findViewById<TextView>(R.id.confirmBtn).text = confirmText
                show()
            }
        } else {
            // If the dialog was never created there is nothing to dismiss.
            busyHelpDialog?.dismiss()
        }
    }

    /**
     * A new metadata object is built on each read of this property.
     */
    override val viewModelMetadata get() = ViewModelMetadata(37)

    /**
     * Its itemView is the WCATextView built in createItem; binding any other item type throws.
     */
    class TitleViewHolder(itemView: View) : BindableViewHolder<BaseItem>(itemView) {
        override fun onBindItem(position: Int, item: BaseItem) {
            fun setTitleVisible(visible: Boolean) {
                (itemView as? TextView)?.visibility = if (visible) View.VISIBLE else View.GONE
            }

            if (item is TitleItem) {
                if (item.title.isEmpty()) {
                    setTitleVisible(false)
                } else {
                    setTitleVisible(true)
                    (itemView as? TextView)?.text = item.title
                }
            } else {
                throw IllegalStateException("viewType ${item.viewType} error. Expect VIEW_TYPE_TITLE.")
            }
        }
    }

    /**
     * Applies a CalendarInfoItem to the inflated info layout; the adapter sets the callbacks, and
     * every bind re-applies all state and listeners.
     */
    class CalendarInfoViewHolder(
        itemView: View,
        private val calendarEditView: CalendarEditView
    ) : BindableViewHolder<BaseItem>(
        itemView
    ) {
        var onColorLayoutClick: (() -> Unit)? = null
        var onNameChanged: ((String) -> Unit)? = null
        var onEditorDone: (() -> Unit)? = null
        var onNameLimitExceeded: (() -> Unit)? = null
        var onAcceptRemindClick: (() -> Unit)? = null

        /**
         * One watcher per holder, which lets bind remove and re-add it so it is registered exactly
         * once however often the row is bound.
         */
        private val nameWatcher = object : SimpleTextWatcher() {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                super.onTextChanged(s, start, before, count)
                onNameChanged?.invoke(s.toString())
            }
        }

        override fun onBindItem(position: Int, item: BaseItem) {
            if (item !is CalendarInfoItem) {
                throw IllegalStateException("viewType ${item.viewType} error. Expect VIEW_TYPE_CALENDAR_INFO.")
            }
            itemView.findViewById<WCAEdittextView>(R.id.etCalendarName).apply {
                // A non-editable item gets TYPE_NULL input and is also disabled further down.
                inputType = if (item.editable) InputType.TYPE_CLASS_TEXT else InputType.TYPE_NULL
            }

            itemView.findViewById<IconView>(R.id.ivArrow).apply {
                visibility = if (item.arrowVisible) View.VISIBLE else View.GONE
            }

            itemView.findViewById<WCATextView>(R.id.tvCalendarNameLabel).apply {
                text = item.label
            }

            // Click listeners are set on each bind, replacing the previous ones.
            itemView.findViewById<RoundCornerConstraintLayout>(R.id.layoutColor).setOnClickListener {
                onColorLayoutClick?.invoke()
            }

            // Setting empty text goes through the watcher, so the view model receives an empty
            // name.
            itemView.findViewById<FrameLayout>(R.id.btnInputClear).setOnClickListener {
                itemView.findViewById<WCAEdittextView>(R.id.etCalendarName).setText("")
            }

            itemView.findViewById<WCAEdittextView>(R.id.etCalendarName).setOnClickListener {
                KeyboardHelper.showKeyboard(itemView.findViewById<WCAEdittextView>(R.id.etCalendarName))
            }
            // The clear button shows only while the field has focus; the field's right margin is 0
            // while the button is visible and 16dp otherwise to keep spacing.
            itemView.findViewById<WCAEdittextView>(R.id.etCalendarName).onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
                itemView.findViewById<FrameLayout>(R.id.btnInputClear).let {
                    it.visibility = if (hasFocus) View.VISIBLE else View.GONE
                    itemView.findViewById<WCAEdittextView>(R.id.etCalendarName).apply {
                        val lp = layoutParams as ConstraintLayout.LayoutParams
                        lp.rightMargin = if (it.visibility == View.VISIBLE) 0 else 16.dp
                        layoutParams = lp
                    }
                }
            }
            itemView.findViewById<WCAEdittextView>(R.id.etCalendarName).removeTextChangedListener(nameWatcher)
            // The watcher is attached before setText below, so each bind also reports the bound
            // text through onNameChanged.
            itemView.findViewById<WCAEdittextView>(R.id.etCalendarName).addTextChangedListener(nameWatcher)
            // The Done action is consumed and returns true; any other action returns false and
            // gets default handling.
            itemView.findViewById<WCAEdittextView>(R.id.etCalendarName).setOnEditorActionListener(
                object : TextView.OnEditorActionListener {
                    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                        if (actionId == EditorInfo.IME_ACTION_DONE) {
                            onEditorDone?.invoke()
                            return true
                        }
                        return false
                    }
                }
            )

            itemView.findViewById<WCAEdittextView>(R.id.etCalendarName).isEnabled = item.editable
            itemView.findViewById<WCAEdittextView>(R.id.etCalendarName).setHint(item.hint)
            itemView.findViewById<WCAEdittextView>(R.id.etCalendarName).setText(item.text)
            // Moves the cursor to the end of the text just set.
            itemView.findViewById<WCAEdittextView>(R.id.etCalendarName).setSelectionEnd()

            itemView.findViewById<WCATextView>(R.id.tvColorLabel).text = item.colorLabel

            // A new filter is built on each bind from the current maximum length.
            val filter = MaxLengthInputFilter(item.maxNameLength) {
                onNameLimitExceeded?.invoke()
            }
            // setFilters replaces any filters the field already had with this single one.
            itemView.findViewById<WCAEdittextView>(R.id.etCalendarName).setFilters(arrayOf(filter))

            itemView.findViewById<TextView>(R.id.tvTips).apply {
                text = item.tips
                itemView.findViewById<TextView>(R.id.tvTips).setVisible(item.tipsVisible)
            }
            // An empty color leaves the pin's previous background in place.
            if (item.pinColor.isNotEmpty()) {
                itemView.findViewById<RoundCornerConstraintLayout>(R.id.rclCalendarPin).setBackgroundColor(
                    ColorUtil2.parseColor(item.pinColor)
                )
            }

            itemView.findViewById<TextView>(R.id.tvColorName).apply {
                text = item.colorName
            }

            // Setup accept reminder visibility
            if (item.acceptRemindVisible) {
                itemView.findViewById<ConstraintLayout>(R.id.acceptRemindLayout).setVisible(true)
                itemView.findViewById<CheckedTextView>(R.id.acceptRemindSwitchCb).isChecked = item.acceptRemindChecked
                itemView.findViewById<WCATextView>(R.id.acceptRemindLabelTv).text = item.acceptRemindLabel

                // Add click listener for accept reminder switch
                itemView.findViewById<CheckedTextView>(R.id.acceptRemindSwitchCb).setOnClickListener {
                    onAcceptRemindClick?.invoke()
                }
            } else {
                itemView.findViewById<ConstraintLayout>(R.id.acceptRemindLayout).setVisible(false)
            }
        }
    }

    /**
     * Binding an item of any other type throws; the click callback comes from the adapter.
     */
    class InviteBtnViewHolder(itemView: View, val onInviteBtnClick: () -> Unit) : BindableViewHolder<BaseItem>(itemView) {
        override fun onBindItem(position: Int, item: BaseItem) {
            if (item !is InviteBtnItem) {
                throw IllegalStateException("viewType ${item.viewType} error. Expect VIEW_TYPE_SUBSCRIBER_INVITE_BTN.")
            }

            // An empty share text hides the share button but keeps the row, so the decoration
            // still spaces it.
            if (item.shareText.isEmpty()) {
                itemView.findViewById<RoundCornerConstraintLayout>(R.id.shareBtnLayout).visibility = View.GONE
            } else {
                itemView.findViewById<RoundCornerConstraintLayout>(R.id.shareBtnLayout).visibility = View.VISIBLE
                itemView.findViewById<WCATextView>(R.id.shareBtnText).text = item.shareText
            }

            itemView.findViewById<RoundCornerConstraintLayout>(R.id.shareBtnLayout).setOnClickListener {
                onInviteBtnClick()
            }

            (itemView as? RoundCornerConstraintLayout)?.setCornerRadii(8.dp, 8.dp, item.marginStart, item.marginEnd)
        }
    }

    /**
     * Creator icon and arrow use INVISIBLE rather than GONE, keeping their space so rows line up.
     */
    class SubscriberViewHolder(itemView: View, val onItemClick: (Int) -> Unit) : BindableViewHolder<BaseItem>(
        itemView
    ) {
        override fun onBindItem(position: Int, item: BaseItem) {
            if (item !is SubscriberItem) {
                throw IllegalStateException("viewType ${item.viewType} error. Expect VIEW_TYPE_SUBSCRIBER_INFO.")
            }
            itemView.findViewById<TextView>(R.id.subcriberNickName).text = item.nickName
            itemView.findViewById<TextView>(R.id.permisstionTips).text = item.permissionTips
            itemView.findViewById<ImageView>(R.id.creator_icon).run {
                visibility = if (item.isCreator) View.VISIBLE else View.INVISIBLE
            }
            itemView.findViewById<ImageView>(R.id.edit_ivArrow).run {
                visibility = if (item.arrowVisible) {
                    View.VISIBLE
                } else {
                    View.INVISIBLE
                }
            }

            val avatarUrl = item.avatarUrl
            val name = item.nickName

            // Without an avatar URL a text drawable is drawn from the nickname's first character;
            // for an empty nickname firstOrNull gives null and the default avatar resource is
            // used.
            if (avatarUrl.isEmpty()) {
                itemView.findViewById<ImageView>(R.id.subcriberAvatar).setImageDrawable(
                    TextDrawable.newBuilder().fontSize(14f.dpF.toInt()).buildWithFallback(
                        name.firstOrNull()?.toString(),
                        R.drawable.wca_icon_touxiang
                    ))
            } else {
                // With a URL the shared image loader fills the avatar view and uses the same
                // default avatar as its placeholder.
                DelegatingImageLoader.engine.loadImage(
                    itemView.context,
                    avatarUrl,
                    ImagePlaceholder(
                        itemView.findViewById<ImageView>(R.id.subcriberAvatar),
                        R.drawable.wca_icon_touxiang
                    ),
                    true
                )
            }

            (itemView as? RoundCornerConstraintLayout)?.setCornerRadii(
                item.cornerRadiusTopLeft,
                item.cornerRadiusTopRight,
                item.cornerRadiusBottomRight,
                item.cornerRadiusBottomLeft
            )

            // Sends the item's stored list index, not the adapter position, which is offset by the
            // rows above.
            itemView.setOnClickListener {
                onItemClick(item.position)
            }
        }
    }

    /**
     * Binding any other item type throws; visibility is also enforced through height so a hidden
     * row takes no space.
     */
    class SubscriberMoreViewHolder(
        itemView: View,
        val moreBtnListener: () -> Unit
    ) : BindableViewHolder<BaseItem>(itemView) {
        override fun onBindItem(position: Int, item: BaseItem) {
            if (item !is SubscriberMoreBtnItem) {
                throw IllegalStateException("viewType ${item.viewType} error. Expect VIEW_TYPE_SUBSCRIBER_MORE_BTN.")
            }
            if (item.visible) {
                itemView.visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.moreBtnText).text = item.text
                itemView.setOnClickListener {
                    moreBtnListener()
                }
                // Visible rows get a fixed 48dp height; hidden ones get height 0 and GONE.
                itemView.layoutParams.height = 48.dp
            } else {
                itemView.visibility = View.GONE
                itemView.layoutParams.height = 0
            }
        }
    }

    /**
     * Binding any other item type throws; only the inner delete button is shown or hidden, so the
     * row and its decoration offsets remain.
     */
    class DeleteBtnViewHolder(itemView: View, val deleteListener: () -> Unit) : BindableViewHolder<BaseItem>(
        itemView
    ) {
        override fun onBindItem(position: Int, item: BaseItem) {
            if (item !is DeleteBtnItem) {
                throw IllegalStateException("viewType ${item.viewType} error. Expect VIEW_TYPE_DELETE_CALENDAR_BTN.")
            }

            itemView.findViewById<TextView>(R.id.tvDelete).apply {
                text = item.text
            }
            itemView.findViewById<RoundCornerConstraintLayout>(R.id.btnDelete).setVisible(item.visible)
            itemView.findViewById<RoundCornerConstraintLayout>(R.id.btnDelete).setOnClickListener {
                deleteListener()
            }
        }
    }

    /**
     * Fades the mask from alpha 0 to 1 over 300ms with a cubic Bezier curve, and records the
     * animator for cancellation on detach.
     */
    private fun showMask() {
        val maskView = findViewById<View>(R.id.maskView)
        val anim = ObjectAnimator.ofFloat(maskView, "alpha", 0f, 1f)
        anim.duration = 300L
        anim.interpolator = BezierInterpolator(0.25f, 0.1f, 0.25f, 1f)
        anim.start()
        runningAnimators.add(anim)
    }

    /**
     * Mirror of showMask from alpha 1 to 0 with the same duration and curve, started from dialog
     * dismiss callbacks.
     */
    private fun fadeOutMask() {
        val maskView = findViewById<View>(R.id.maskView)
        val fadeOutAnim = ObjectAnimator.ofFloat(maskView, "alpha", 1f, 0f)
        fadeOutAnim.duration = 300L
        fadeOutAnim.interpolator = BezierInterpolator(0.25f, 0.1f, 0.25f, 1f)
        fadeOutAnim.start()

        runningAnimators.add(fadeOutAnim)
    }

    /**
     * View type ids only need to be distinct; they link each item class to its view holder in
     * createItem and the decoration.
     */
    companion object {
        private const val VIEW_TYPE_TITLE = 1
        private const val VIEW_TYPE_CALENDAR_INFO = 2

        private const val VIEW_TYPE_SUBSCRIBER_INVITE_BTN = 3
        private const val VIEW_TYPE_SUBSCRIBER_INFO = 4
        private const val VIEW_TYPE_SUBSCRIBER_MORE_BTN = 5

        private const val VIEW_TYPE_DELETE_CALENDAR_BTN = 6
    }
}
