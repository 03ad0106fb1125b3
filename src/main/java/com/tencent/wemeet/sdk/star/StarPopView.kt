/*
 * Builds a popup that shows a snapshot of a tapped item beside a tips panel of quick-action rows
 * and a five-column grid of star marks, all filled from data pushed by a view model. The view
 * model calls the annotated methods. onInitUi lays out the action rows from a sheet list. updateUi
 * swaps in a new mark list. The remaining properties forward selection, close and hide events to
 * host callbacks, or open share and delete sheets. Every row and grid cell reports back through
 * viewModel.handle with an integer type, and the host calls positionPopView to place the snapshot
 * and choose whether the tips panel sits above or below it.
 */
package com.tencent.wemeet.sdk.star

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.OvershootInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tencent.wemeet.ktextensions.asActivity
import com.tencent.wemeet.ktextensions.getColorCompat
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMStatefulView
import com.tencent.wemeet.sdk.appcommon.mvvm.ViewModelMetadata
import com.tencent.wemeet.sdk.appcommon.mvvm.activity
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty
import com.tencent.wemeet.sdk.appcommon.mvvm.viewModel
import com.tencent.wemeet.sdk.base.BaseActivity
import com.tencent.wemeet.sdk.base.BaseBottomSheetFragment
import com.tencent.wemeet.sdk.base.widget.actionsheet.ActionSheetController
import com.tencent.wemeet.sdk.base.widget.bottomsheet.BaseBottomSheetFragment as BottomSheet
import com.tencent.wemeet.sdk.display.DensityUtil
import com.tencent.wemeet.sdk.util.BitmapUtil
import com.tencent.wemeet.sdk.util.CalendarShareDialog
import com.tencent.wemeet.sdk.util.DeviceUtil
import com.tencent.wemeet.sdk.util.DisplayUtils
import com.tencent.wemeet.sdk.util.DrawableUtils
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag
import com.tencent.wemeet.sdk.view.visible
import com.tencent.wemeet.uicomponent.IconView
import com.tencent.wemeet.uicomponent.RoundCornerConstraintLayout
import com.tencent.wemeet.uicomponent.WCATextView
import com.tencent.wemeet.uicomponent.setTint

@WemeetModule(name = "app")
class StarPopView @JvmOverloads constructor(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs),
    MVVMStatefulView {
    /**
     * The layout is inflated into this LinearLayout first, because every findViewById call in the
     * class depends on the views it adds.
     */
    init {
        inflate(context, R.layout.calendar_star_pop_view, this)
    }

    /**
     * These host callbacks are optional; while one is null, the matching view model event is
     * dropped by the safe call.
     */
    var onPageClose: (() -> Unit)? = null
    var onPageHide: (() -> Unit)? = null
    var onSelectMarkListener: ((Int) -> Unit)? = null
    private var isTodoListType = false

    override val viewModelMetadata: ViewModelMetadata get() = ViewModelMetadata(18)

    /**
     * Copies the star list and the sheet list out of the map, then wires the tips panel. In the
     * full branch the sheet entries are read in a fixed order: an optional first item, the second
     * item, edit, then delete. With a first item, edit reads index 2 and delete reads index 3.
     * Without one, they read 1 and 2.
     */
    @VMProperty(name = 260016)
    fun onInitUi(data: Variant.Map) {
        val starList = data[260033L].asList().copy()
        val sheetList = data[260034L].asList().copy()

        // In this short branch only the edit and delete labels are set, from entries 0 and 1, and
        // their clicks send the fixed types 2 and 4 whatever the entries hold.
        if (sheetList.sizeDeprecated() < 3) {
            // The tips panel is made visible in a posted task 110 ms later rather than at once;
            // updateUi and the full branch post the same reveal.
            postDelayed({ findViewById<ConstraintLayout>(R.id.layoutTips).visibility = VISIBLE }, 110)
            findViewById<WCATextView>(R.id.tvEdit).text = sheetList[0].asMap().getString(260026L)
            findViewById<WCATextView>(R.id.tvDelete).text = sheetList[1].asMap().getString(260026L)
            this@StarPopView.findViewById<LinearLayout>(R.id.ll_edit).setOnClickListener {
                viewModel.handle(
                    260048, Variant.ofAny(2)
                )
            }
            this@StarPopView.findViewById<LinearLayout>(R.id.ll_delete).setOnClickListener {
                viewModel.handle(
                    260048, Variant.ofAny(4)
                )
            }
            // With fewer than three sheet items the mark list is left unset
            return
        } else {
            findViewById<LinearLayout>(R.id.ll_first_item).visible()
            findViewById<View>(R.id.vLine1).visible()
            findViewById<LinearLayout>(R.id.ll_second_item).visible()

            // The index points at the next unread sheet entry and moves forward by one for each
            // row that gets filled.
            var index = 0
            // The first row is kept only when its entry has key 260028; otherwise it is hidden and
            // the second row reads entry 0.
            if (sheetList[0].asMap().has(260028L)) {
                findViewById<WCATextView>(R.id.tvFirstItem).text =
                    sheetList[0].asMap().getString(260026L)
                val kType = sheetList[0].asMap().getInteger(260025L).toInt()
                val iconType =
                    getItemIcon(kType, sheetList[0].asMap().getInteger(260028L).toInt())
                // getItemIcon returns -1 for unknown types, so the icon is only replaced when the
                // result passes isNonNegative; otherwise the layout's icon stays.
                if (DrawableUtils.isNonNegative(iconType)) {
                    findViewById<IconView>(R.id.ivFirst).setIcon(iconType)
                    // Only type 11 gets the C_3 tint; its icon also comes from the marked value
                    // rather than a fixed icon.
                    if (kType == 11) {
                        findViewById<IconView>(R.id.ivFirst).setTint(
                            ContextCompat.getColor(
                                context, com.tencent.wemeet.uicomponent.R.color.C_3
                            )
                        )
                    }
                }
                this@StarPopView.findViewById<LinearLayout>(R.id.ll_first_item).setOnClickListener {
                    // The type is read again from a copy of the entry when the row is clicked, not
                    // taken from kType at bind time.
                    val actionStarType =
                        sheetList[0].asMap().copy().getInteger(260025L).toInt()
                    viewModel.handle(
                        260048, Variant.ofAny(actionStarType)
                    )
                }
                index += 1
            } else {
                findViewById<LinearLayout>(R.id.ll_first_item).visibility = GONE
            }
            findViewById<WCATextView>(R.id.tvSecondItem).text =
                sheetList[index].asMap().getString(260026L)
            val secondActionStarType =
                getItemIcon(sheetList[index].asMap().getInteger(260025L).toInt(), 2)
            if (DrawableUtils.isNonNegative(secondActionStarType)) {
                findViewById<IconView>(R.id.ivSecond).setIcon(secondActionStarType)
            }
            // A Kotlin lambda captures a var by reference, so a click would see index after its
            // later increments; this val freezes the second row's position.
            val secondIndex = index
            this@StarPopView.findViewById<LinearLayout>(R.id.ll_second_item).setOnClickListener {
                val actionStarType =
                    sheetList[secondIndex].asMap().copy().getInteger(260025L).toInt()
                viewModel.handle(
                    260048, Variant.ofAny(actionStarType)
                )
            }
            index += 1

            findViewById<WCATextView>(R.id.tvEdit).text =
                sheetList[index].asMap().getString(260026L)
            this@StarPopView.findViewById<LinearLayout>(R.id.ll_edit).setOnClickListener {
                viewModel.handle(
                    260048, Variant.ofAny(2)
                )
            }
            index += 1

            findViewById<WCATextView>(R.id.tvDelete).text =
                sheetList[index].asMap().getString(260026L)
            // The delete row's type is read once here and decides both its icon and what its click
            // sends.
            val kType = sheetList[index].asMap().getInteger(260025L).toInt()
            val deleteIconType = getItemIcon(kType, 2)
            if (DrawableUtils.isNonNegative(deleteIconType)) {
                findViewById<IconView>(R.id.iconEnd).setIcon(deleteIconType)
            }
            this@StarPopView.findViewById<LinearLayout>(R.id.ll_delete).setOnClickListener {
                // Only types 4 and 8 reach the view model; any other type logs an error on click
                // and sends nothing.
                when (kType) {
                    4 ->
                        viewModel.handle(
                            260048, Variant.ofAny(4)
                        )
                    8 ->
                        viewModel.handle(
                            260048, Variant.ofAny(8)
                        )
                    else -> LogRouter.log(
                        6, LogTag.defaultTag().name(),
                        "unknown Prop_CalendarQuickActionView_QuickButtonItemFields_kIntegerActionType", null,
                        "StarPopView.kt", "onClick", 187
                    )
                }
            }
            postDelayed({ findViewById<ConstraintLayout>(R.id.layoutTips).visibility = VISIBLE }, 110)
        }

        // The grid adapter holds the copied star list; cells flow five per row.
        val adapter = MarkListAdapter(context, starList, viewModel)
        findViewById<RecyclerView>(R.id.itemRecycle).let {
            it.layoutManager = GridLayoutManager(context, 5)
            it.adapter = adapter
        }
    }

    /**
     * Replaces the adapter and layout manager with fresh ones on every update instead of notifying
     * the old adapter, so the grid is fully rebound.
     */
    @VMProperty(name = 260012)
    fun updateUi(data: Variant) {
        postDelayed({ findViewById<ConstraintLayout>(R.id.layoutTips).visibility = VISIBLE }, 110)
        val markList = data.asList().copy()
        val adapter = MarkListAdapter(context, markList, viewModel)
        findViewById<RecyclerView>(R.id.itemRecycle).let {
            it.layoutManager = GridLayoutManager(context, 5)
            it.adapter = adapter
        }
    }

    @VMProperty(name = 260009)
    fun selectStarMarkItem(data: Variant) {
        // The integer is passed straight to the host listener; nothing happens when no listener is
        // set.
        onSelectMarkListener?.invoke(data.asInt())
    }

    @VMProperty(name = 260013)
    fun showShareCalendarDialog(data: Variant) {
        val dialog = CalendarShareDialog
        // The context must be an activity implementing BaseBottomSheetFragment.BottomSheetHost, or the cast
        // throws.
        val activityHost = context.asActivity() as BaseBottomSheetFragment.BottomSheetHost
        // The dialog is shown first and the mask overlay afterwards; the dismiss callback hides
        // the overlay again, so the two stay paired for each dialog.
        dialog.show(activityHost, data, object : BottomSheet.Callback {
            override fun onDismissed() {
                val baseActivity = activity as BaseActivity
                baseActivity.hideMaskOverlay()
            }
        })
        (activity as BaseActivity).showMaskOverlay()
    }

    @VMProperty(name = 260017)
    fun onShowDeleteRRuleSheet(data: Variant.Map) {
        // A true flag builds and shows a new sheet from the item list; a false flag dismisses
        // whatever sheet the activity currently has.
        if (data[260038L].asBoolean()) {
            val sheetList = data[260039L].asList()
            val actionSheet = ActionSheetController.obtainSheet(context.asActivity())
            // With no sheet for this activity, nothing is shown and the items are dropped.
            if (actionSheet != null) {
                sheetList.forEach {
                    val option = it.asMap()[260026L].asString()
                    val actionType = it.asMap()[260025L].asInt()
                    // needLoading defaults to 0 when the entry lacks key 260029, and it is sent
                    // together with the action type in the 260049 map.
                    val needLoading = if (it.asMap().has(260029L)) {
                        it.asMap()[260029L].asInt()
                    } else 0
                    actionSheet.addButton(option, 0) { _, _, _ ->
                        viewModel.handle(
                            260049,
                            Variant.ofLongMap(
                                260025L to actionType,
                                260029L to needLoading
                            )
                        )
                    }
                }
                // This listener dismisses the sheet after any button press, so the item callbacks
                // above do not close it themselves.
                actionSheet.setOnButtonClickListener { _, _, _ -> actionSheet.dismissAnimated() }
                val cancel = context.resources.getString(R.string.cancel)
                val spn = SpannableString(cancel)
                val color = context.getColorCompat(R.color.action_sheet_button_blue_bold)
                // The span covers the whole cancel label, from 0 to its length, colouring it with
                // the bold blue action sheet colour.
                spn.setSpan(ForegroundColorSpan(color), 0, spn.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                actionSheet.addCancelButton(spn)
                actionSheet.showAnimated()
            }
        } else {
            ActionSheetController.obtainSheet(context.asActivity())?.dismissAnimated()
        }
    }

    @VMProperty(name = 260010)
    fun closeView() {
        onPageClose?.invoke()
    }

    @VMProperty(name = 260011)
    fun hideView() {
        onPageHide?.invoke()
    }

    /**
     * One grid cell per entry in the mark list. Each entry gives a mark type and a selected flag.
     * Types 2 to 11 get an icon, and other types hide their cell.
     */
    private class MarkListAdapter(
        private val context: Context, private val dataList: Variant.List, private val viewModel: StatefulViewModel
    ) : RecyclerView.Adapter<MarkViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MarkViewHolder {
            val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.calendar_star_mark_item, parent, false)
            return MarkViewHolder(itemView)
        }

        override fun getItemCount(): Int {
            // The count includes entries whose type has no icon; those cells are still bound but
            // set to GONE.
            return dataList.sizeDeprecated()
        }

        override fun onBindViewHolder(holder: MarkViewHolder, position: Int) {
            val isSelect = dataList[position].asMap().getBoolean(260021L)
            val markType =
                dataList[position].asMap().getInteger(260020L)
                    .toInt()
            // Holders are recycled, so bindIcon sets visibility back to VISIBLE for known types,
            // and the else branch hides cells a previous binding may have shown.
            when (markType) {
                2 -> bindIcon(holder, 251)
                3 -> bindIcon(holder, 178)
                4 -> bindIcon(holder, 94)
                5 -> bindIcon(holder, 26)
                6 -> bindIcon(holder, 99)
                7 -> bindIcon(holder, 71)
                8 -> bindIcon(holder, 115)
                9 -> bindIcon(holder, 259)
                10 -> bindIcon(holder, 91)
                11 -> bindIcon(holder, 256)
                else -> {
                    holder.itemView.findViewById<IconView>(R.id.ivStarLogo)
                        .setTint(context.getColorCompat(R.color.G_6))
                    holder.itemView.visibility = View.GONE
                }
            }

            // Each branch sets the background, the tint and the logo size. A recycled holder would
            // otherwise keep the look of the item it showed before.
            if (isSelect) {
                // The selected cell pulses from 1 to 0.8 and back on both axes together over 300
                // ms, with an overshoot at the end, each time it is bound as selected.
                val animatorSetScaleX = ObjectAnimator.ofFloat(
                    holder.itemView.findViewById<RoundCornerConstraintLayout>(R.id.rlCheck), "scaleX", 1f, 0.8f, 1f
                )
                val animatorSetScaleY = ObjectAnimator.ofFloat(
                    holder.itemView.findViewById<RoundCornerConstraintLayout>(R.id.rlCheck), "scaleY", 1f, 0.8f, 1f
                )
                val animatorSet = AnimatorSet()
                animatorSet.playTogether(animatorSetScaleX, animatorSetScaleY)
                animatorSet.duration = 300
                animatorSet.interpolator = OvershootInterpolator()
                animatorSet.start()
                holder.itemView.findViewById<RoundCornerConstraintLayout>(R.id.rlCheck)
                    .setBackgroundColor(context.getColorCompat(R.color.C_3))
                holder.itemView.findViewById<IconView>(R.id.ivStarLogo).setTint(context.getColorCompat(R.color.G_1))
                val logoView: View = holder.itemView.findViewById<IconView>(R.id.ivStarLogo)
                val logoParams = logoView.layoutParams as ViewGroup.LayoutParams
                // Selected cells shrink the logo to 16 dp on a C_3 background, while unselected
                // ones use 24 dp on G_1.
                logoParams.height = DensityUtil.dp(16)
                logoParams.width = DensityUtil.dp(16)
                logoView.layoutParams = logoParams
            } else {
                holder.itemView.findViewById<RoundCornerConstraintLayout>(R.id.rlCheck)
                    .setBackgroundColor(context.getColorCompat(R.color.G_1))
                holder.itemView.findViewById<IconView>(R.id.ivStarLogo).setTint(context.getColorCompat(R.color.G_6))
                val logoView: View = holder.itemView.findViewById<IconView>(R.id.ivStarLogo)
                val logoParams = logoView.layoutParams as ViewGroup.LayoutParams
                logoParams.height = DensityUtil.dp(24)
                logoParams.width = DensityUtil.dp(24)
                logoView.layoutParams = logoParams
            }

            // A click sends the cell's mark type, so the view model decides the new selection and
            // pushes it back through updateUi.
            holder.itemView.findViewById<RoundCornerConstraintLayout>(R.id.rlCheck).setOnClickListener {
                viewModel.handle(
                    260047, Variant.ofAny(markType)
                )
            }
        }

        /**
         * Sets the icon, resets the tint to G_6 and makes the cell visible. The tint is set again
         * afterwards for selected cells.
         */
        private fun bindIcon(holder: MarkViewHolder, iconName: Int) {
            holder.itemView.findViewById<IconView>(R.id.ivStarLogo).let {
                it.setIcon(iconName)
                it.setTint(context.getColorCompat(R.color.G_6))
            }
            holder.itemView.visibility = View.VISIBLE
        }
    }

    private class MarkViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {}

    fun setInitData(params: Variant) {
        // The request is deferred until a view model is attached, so a call made before attachment
        // still reaches it.
        doAfterViewModelAttached {
            viewModel.handle(260046, params)
        }
    }

    fun setIsTodoListType(isTodoList: Boolean) {
        isTodoListType = isTodoList
    }

    /**
     * The mark grid and the vLine divider are shown or hidden together.
     */
    fun setMarkListVisible(visible: Boolean) {
        findViewById<RecyclerView>(R.id.itemRecycle).visibility = if (visible) VISIBLE else GONE
        findViewById<View>(R.id.vLine).visibility = if (!visible) GONE else VISIBLE
    }

    // Icon for a quick action type; type 11 takes its icon from the marked star type
    private fun getItemIcon(kType: Int, kSheetItemCalendarDetailStarTypeMarked: Int): Int {
        // Unknown types log an error and return -1, which callers test with isNonNegative before
        // setting an icon.
        return when (kType) {
            1 -> 48
            2 -> 5
            3 -> 230
            4 -> 177
            8 -> 228
            9 -> 229
            10 -> 252
            11 -> DrawableUtils.mapActionStarType(
                kSheetItemCalendarDetailStarTypeMarked.toString()
            )
            else -> {
                LogRouter.log(
                    6, LogTag.defaultTag().name(),
                    "unknown Prop_CalendarQuickActionView_QuickButtonItemFields_kIntegerActionType",
                    null, "StarPopView.kt", "getItemIcon", 346
                ); -1
            }
        }
    }


    // Shows a rounded snapshot of the item at its screen position
    fun positionPopView(itemView: View, offset: Int) {
        // The snapshot's top margin is the item's screen y. Its left margin is the item's screen x
        // minus the item's own left margin when that margin is positive, otherwise minus offset.
        // For example, x 100 with margin 16 gives 84, while x 100 with no margin and offset 10
        // gives 90.
        val location = IntArray(2)
        itemView.getLocationOnScreen(location)
        findViewById<ImageView>(R.id.itemTopView).let {
            val params = it.layoutParams as ConstraintLayout.LayoutParams
            params.topMargin = location[1]
            params.leftMargin =
                if (((itemView.layoutParams as? MarginLayoutParams)?.leftMargin ?: 0) > 0) location[0] - ((itemView.layoutParams as? MarginLayoutParams)?.leftMargin
                    ?: 0) else location[0] - offset
        }
        // The capture returns its bitmap in a callback, so setting the rounded image and attaching
        // the tips panel both wait for it.
        DeviceUtil.captureView(
            context.asActivity()?.window!!, itemView
        ) { bitmap ->
            findViewById<ImageView>(R.id.itemTopView).setImageBitmap(
                BitmapUtil.toRoundedBitmap(bitmap!!, DensityUtil.dpToPx(8f))
            )
            //根据是否有足够空间，修改是向上对齐还是向下对齐
            if (!lacksSpaceBelow(itemView)) {
                // With enough room below, the tips panel is constrained under the snapshot;
                // otherwise its bottom is tied to the snapshot's top.
                val params =
                    findViewById<ConstraintLayout>(R.id.layoutTips).layoutParams as ConstraintLayout.LayoutParams
                params.topToBottom = R.id.itemTopView
            } else {
                val params =
                    findViewById<ConstraintLayout>(R.id.layoutTips).layoutParams as ConstraintLayout.LayoutParams
                params.bottomToTop = R.id.itemTopView
            }
        }
    }

    /**
     * Space below is screen height minus the view's top minus its height, compared with half the
     * screen less dp(58). For example, on a 2000 px screen where dp(58) is 174, the threshold is
     * 826. A view at y 1000 with height 200 leaves 800, so it lacks space and the panel goes
     * above.
     */
    private fun lacksSpaceBelow(view: View): Boolean {
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        val viewHeight = view.height
        val spaceBelow = DisplayUtils.getScreenHeight() - location[1] - viewHeight
        val threshold = DisplayUtils.getScreenHeight() / 2 - DensityUtil.dp(58)
        return spaceBelow < threshold
    }

    /**
     * Returns the snapshot image view so the host can work on it directly.
     */
    fun getContentItemView(): View {
        return findViewById(R.id.itemTopView)
    }

    /**
     * Returns the tips panel container so the host can work on it directly.
     */
    fun getContentPropView(): View {
        return findViewById(R.id.layoutTips)
    }
}
