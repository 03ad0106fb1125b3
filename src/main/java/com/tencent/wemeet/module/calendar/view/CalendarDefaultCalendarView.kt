/*
 * Shows a settings-style list of sub-calendars grouped under section titles and forwards the
 * user's choices to a view model. updateSections flattens the sections into one adapter list of
 * title strings and sub-calendar maps. It also rebuilds sectionTypes, a parallel list of view
 * types. The adapter's getItemViewType and the divider decoration both index into sectionTypes, so
 * it must hold exactly one entry per adapter item, in the same order. Header back and submit taps,
 * as well as item taps, are sent to the view model as handle calls.
 */
package com.tencent.wemeet.module.calendar.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.tencent.wemeet.module.calendar.R
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMStatefulView
import com.tencent.wemeet.sdk.appcommon.mvvm.ViewModelMetadata
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty
import com.tencent.wemeet.sdk.appcommon.mvvm.getViewModel
import com.tencent.wemeet.sdk.base.widget.list.BindableAdapter
import com.tencent.wemeet.sdk.base.widget.list.BindableViewHolder
import com.tencent.wemeet.sdk.base.widget.list.LayoutBindableAdapter
import com.tencent.wemeet.sdk.display.DensityUtil
import com.tencent.wemeet.sdk.util.ColorUtil2
import com.tencent.wemeet.sdk.view.setVisible
import com.tencent.wemeet.uicomponent.IconView
import com.tencent.wemeet.uicomponent.RoundCornerConstraintLayout
import com.tencent.wemeet.uicomponent.appbar.WCAAppBar
import java.util.ArrayList

@WemeetModule(name = "calendar")
class CalendarDefaultCalendarView(context: Context, attrs: AttributeSet) :
    ConstraintLayout(context, attrs), MVVMStatefulView {

    /**
     * A new metadata object is built on every read of this property.
     */
    override val viewModelMetadata: ViewModelMetadata get() {
        return ViewModelMetadata(
            42
        )
    }

    /**
     * View types come from sectionTypes: title rows inflate a TextView layout, info rows inflate a
     * sub-calendar row, and any other value throws.
     */
    private val adapter = object : LayoutBindableAdapter<Variant>() {
            override fun createItem(inflater: ItemInflater, viewType: Int): BindableViewHolder<Variant> {
                return when (viewType) {
                    ITEM_TYPE_TITLE -> TitleViewHolder(
                        inflater.inflate(R.layout.calendar_default_calendar_title_item)
                    )
                    ITEM_TYPE_INFO -> InfoViewHolder(inflater.inflate(R.layout.calendar_default_calendar_info_item))
                        .also {
                            // The listener is attached once, when the holder is created, so
                            // recycled holders keep it.
                            it.setOnItemClickListener { item ->
                                val dict = item.asMap()
                                // Only color, id and name are copied from the tapped item, so
                                // display-only keys such as the corner radii set in updateSections
                                // are not sent.
                                val subCalendarValue = Variant.ofMap()
                                subCalendarValue[SubCalendarKeys.SubCalendarColor] = dict.getString(SubCalendarKeys.SubCalendarColor)
                                subCalendarValue[SubCalendarKeys.SubCalendarId] = dict.getString(SubCalendarKeys.SubCalendarId)
                                subCalendarValue[SubCalendarKeys.SubCalendarName] = dict.getString(SubCalendarKeys.SubCalendarName)

                                getViewModel().handle(
                                    450038, subCalendarValue
                                )
                            }
                        }
                    else -> throw IllegalArgumentException("Unknown viewType $viewType")
                }
            }

            // Relies on sectionTypes being rebuilt in the same pass that produced the adapter's
            // current data.
            override fun getItemViewType(position: Int): Int {
                return sectionTypes[position]
            }
        }
    /**
     * One shared instance; it holds no state.
     */
    private val diffCallback = SectionDiffCallback()

    private val sectionTypes = ArrayList<Int>()

    /**
     * Called after the constructor, so adapter and dividerDecoration are already initialized when
     * they are wired up here.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        findViewById<WCAAppBar>(R.id.headerView).setBackAction {
            getViewModel().handle(450039)
        }
        findViewById<WCAAppBar>(R.id.headerView).setSubmitAction {
            getViewModel().handle(450040)
        }
        findViewById<RecyclerView>(R.id.settingRv).setHasFixedSize(true)
        // With no item animator, changes from updateData are applied without animation.
        findViewById<RecyclerView>(R.id.settingRv).itemAnimator = null
        findViewById<RecyclerView>(R.id.settingRv).addItemDecoration(dividerDecoration)
        findViewById<RecyclerView>(R.id.settingRv).adapter = adapter
    }


    /**
     * Fills the app bar's title, back-button description and submit text from three string entries
     * of the map.
     */
    @VMProperty(name = 450012)
    fun initUiTitle(uiTitle: Variant.Map) {
        findViewById<WCAAppBar>(R.id.headerView).setTitle(
            uiTitle.getString(450030L)
        )
        findViewById<WCAAppBar>(R.id.headerView).setBackDescription(
            uiTitle.getString(450029L)
        )
        findViewById<WCAAppBar>(R.id.headerView).setSubmitText(
            uiTitle.getString(450031L)
        )
    }

    /**
     * Rebuilds the flat list from scratch. Each section adds one title row, then one info row per
     * sub-calendar. For example, sections of 2 and 3 sub-calendars give sectionTypes
     * [0,1,1,0,1,1,1].
     */
    @VMProperty(name = 450009)
    fun updateSections(sections: Variant.List) {
        // Cleared first so that stale types from the previous list never stay aligned with the new
        // items.
        sectionTypes.clear()

        val newItems = ArrayList<Variant>()
        for (section in sections) {
            val sectionData = section.asMap()

            val accounts = sectionData.getString(SectionKeys.SectionTitle)

            sectionTypes.add(ITEM_TYPE_TITLE)
            newItems.add(Variant.ofAny(accounts))

            // subCalendars is the same list as messages; only its size is used, to detect the last
            // row.
            val messages = sectionData[SectionKeys.SectionItems].asList()
            val subCalendars = messages
            for ((i, message) in messages.withIndex()) {
                // Only the first and last item of a section get rounded corners
                message.asMap().set(SubCalendarKeys.RclViewTopCorner, 0)
                message.asMap().set(SubCalendarKeys.RclViewBottomCorner, 0)
                if (i == 0) {
                    message.asMap().set(SubCalendarKeys.RclViewTopCorner, DensityUtil.dpToPxInt(8))
                }
                if (i == subCalendars.size - 1) {
                    message.asMap().set(SubCalendarKeys.RclViewBottomCorner, DensityUtil.dpToPxInt(8))
                }

                sectionTypes.add(ITEM_TYPE_INFO)
                // The corner values are written into the incoming map before the copy, so the
                // copied item carries them.
                newItems.add(message.copy())
            }
        }

        // The diff runs against the previous item list using diffCallback below.
        adapter.updateData(newItems, diffCallback)
    }

    /**
     * Items are matched only by Variant type, so any title matches any title and any map matches
     * any map. Content equality then decides whether a matched row is rebound.
     */
    private class SectionDiffCallback : BindableAdapter.DiffCallback<Variant> {
        override fun areItemsTheSame(oldItem: Variant, newItem: Variant): Boolean {
            return oldItem.type() == newItem.type()
        }

        override fun areContentsTheSame(oldItem: Variant, newItem: Variant): Boolean {
            return oldItem == newItem
        }
    }


    /**
     * Keys used to read each section map passed to updateSections.
     */
    object SectionKeys {
        const val SectionTitle = 450015L
        const val SectionItems = 450016L
    }

    /**
     * Numeric keys are read from the view-model data. The two string keys are added by this view
     * in updateSections and read back in InfoViewHolder.
     */
    object SubCalendarKeys {
        const val SubCalendarId = 450020L
        const val SubCalendarName = 450021L
        const val SubCalendarColor = 450022L
        const val SubCalendarTitle = 450023L
        const val SubCalendarColorRGBValue = 450024L
        const val SubCalendarIsShow = 450025L

        const val RclViewTopCorner = "top_corner"
        const val RclViewBottomCorner = "bottom_corner"
    }

    // Draws a divider under an info item that is followed by another info item
    private val dividerDecoration = object : RecyclerView.ItemDecoration() {
        // The divider is drawn only for a visible info row whose next adapter row is also an info
        // row. It therefore appears between sub-calendars of one section but not before a title,
        // and the last adapter item never gets one.
        override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
            super.onDraw(c, parent, state)

            val childCount = parent.childCount
            // The strip spans from 64dp on the left to 16dp before the right edge and covers the
            // bottom 1dp of the child.
            val dividerLeft = DensityUtil.dpToPx(64f)
            val dividerRight = parent.width - DensityUtil.dpToPx(16f)

            for (i in 0 until childCount) {
                val child = parent.getChildAt(i)
                val position = parent.getChildAdapterPosition(child)
                val nextPosition = position + 1
                // Skips the final item, so sectionTypes[nextPosition] stays within range.
                if (nextPosition >= adapter.itemCount) {
                    continue
                }
                val childViewType = sectionTypes[position]
                val nextChildViewType = sectionTypes[nextPosition]

                val drawDivider = childViewType == nextChildViewType &&
                        (sectionTypes[position] == ITEM_TYPE_INFO)

                if (drawDivider) {
                    c.drawRect(
                        dividerLeft.toFloat(),
                        child.bottom.toFloat() - DensityUtil.dpToPx(1f),
                        dividerRight.toFloat(),
                        child.bottom.toFloat(),
                        dividerPaint
                    )
                }

            }
        }

        // The Paint is created on the first draw that needs a divider and is reused afterwards.
        private val paintLazy: Lazy<Paint> = lazy {
            Paint().apply {
                isAntiAlias = true
                isDither = true
                color = 167777372
            }
        }
        private val dividerPaint: Paint by paintLazy
    }


    private class InfoViewHolder(itemView: View) : BindableViewHolder<Variant>(itemView) {
        /**
         * Null until createItem sets it; a tap before then only runs the base click handling.
         */
        private var onItemClickListener: ((Variant) -> Unit)? = null

        fun setOnItemClickListener(listener: (Variant) -> Unit) {
            onItemClickListener = listener
        }

        /**
         * Binds the display title from the SubCalendarTitle key, not SubCalendarName. The pin
         * color is parsed from the RGB-value string, and the check icon's visibility follows the
         * is-show flag.
         */
        override fun onBindItem(position: Int, item: Variant) {
            val itemData = item.asMap()

            val subCalendarColorValue = itemData.getString(SubCalendarKeys.SubCalendarColorRGBValue)
            val subCalendarNameValue = itemData.getString(SubCalendarKeys.SubCalendarTitle)
            val subCalendarIsShowValue = itemData.getBoolean(SubCalendarKeys.SubCalendarIsShow)

            val tvTitle = itemView.findViewById<TextView>(R.id.tvTitle)
            tvTitle.text = subCalendarNameValue

            val rclCalendarPin = itemView.findViewById<RoundCornerConstraintLayout>(R.id.rclCalendarPin)
            rclCalendarPin.setBackgroundColor(ColorUtil2.parseColor(subCalendarColorValue))

            val ivChecked = itemView.findViewById<IconView>(R.id.ivChecked)
            ivChecked.setVisible(subCalendarIsShowValue)
            (itemView as RoundCornerConstraintLayout).setCornerRadii(
                item.asMap()[SubCalendarKeys.RclViewTopCorner].asInt(),
                item.asMap()[SubCalendarKeys.RclViewTopCorner].asInt(),
                item.asMap()[SubCalendarKeys.RclViewBottomCorner].asInt(),
                item.asMap()[SubCalendarKeys.RclViewBottomCorner].asInt(),
            )
        }

        /**
         * The base handling runs before the listener that sends the selection to the view model.
         */
        override fun onItemClick(position: Int, item: Variant) {
            super.onItemClick(position, item)
            onItemClickListener?.invoke(item)
        }
    }

    /**
     * The row's root view is itself the TextView, and the bound item is the section title string.
     */
    private class TitleViewHolder(itemView: View) : BindableViewHolder<Variant>(itemView) {
        override fun onBindItem(position: Int, item: Variant) {
            val titleText = item.asString()

            val tvTitle = itemView as TextView
            tvTitle.text = titleText
        }
    }

    /**
     * These values are what sectionTypes stores, and they are what createItem switches on.
     */
    companion object {
        private const val ITEM_TYPE_TITLE = 0
        private const val ITEM_TYPE_INFO = 1
    }
}
