/*
 * Builds a privacy settings screen as one RecyclerView list fed by view-model properties.
 * updateSections flattens each section into two parallel lists, viewTypes and items: a title row
 * (type 0), its entries (type 1), and finally one contact footer (type 2). The adapter reads
 * viewTypes by position to choose a holder, and the divider decoration reads the same list to
 * decide where lines go. Tapping an entry sends its id back to the view model. The footer text is
 * whatever contactUs holds when updateSections runs, so a later updateContactUs does not refresh
 * the list on its own.
 */
package com.tencent.wemeet.module.calendar.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.URLSpan
import android.text.util.Linkify
import android.util.AttributeSet
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.tencent.wemeet.module.calendar.R
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMStatefulView
import com.tencent.wemeet.sdk.appcommon.mvvm.getActivity
import com.tencent.wemeet.sdk.appcommon.mvvm.getViewModel
import com.tencent.wemeet.sdk.appcommon.mvvm.ViewModelMetadata
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty
import com.tencent.wemeet.sdk.base.widget.list.BindableAdapter
import com.tencent.wemeet.sdk.base.widget.list.BindableViewHolder
import com.tencent.wemeet.sdk.base.widget.list.LayoutBindableAdapter
import com.tencent.wemeet.sdk.display.DensityUtil
import com.tencent.wemeet.uicomponent.RoundCornerConstraintLayout
import com.tencent.wemeet.uicomponent.WCATextView
import com.tencent.wemeet.uicomponent.appbar.WCACollapsedAppBar

@WemeetModule(name = "calendar")
class CalendarPrivacyView constructor(context: Context, attr: AttributeSet) : ConstraintLayout(context, attr),
    MVVMStatefulView {

    /**
     * Written by updateContactUs and read only when updateSections appends the footer row.
     */
    private var contactUs: String = ""

    /**
     * viewTypes and items are parallel: index i in both describes the same row. getItemViewType
     * and the divider decoration index viewTypes by adapter position, so both lists must match the
     * data handed to the adapter.
     */
    private val viewTypes = arrayListOf<Int>()
    private val items = arrayListOf<Variant>()
    private val adapter = object : LayoutBindableAdapter<Variant>() {

        override fun createItem(
            itemInflater: ItemInflater,
            viewType: Int
        ): BindableViewHolder<Variant> {
            return when (viewType) {
                0 -> TitleHolder(itemInflater.inflate(R.layout.calendar_privacy_list_section_title))
                1 -> SectionItemHolder(itemInflater.inflate(R.layout.calendar_privacy_list_section_item)).apply {
                    // Reads the int under key 700019 from the tapped entry's map and forwards it
                    // to the view model as action 700028.
                    setOnClick { item ->
                        val ks = item.asMap().getInt(700019L)
                        getViewModel<StatefulViewModel>().handle(
                            700028,
                            Variant.ofAny(ks)
                        )
                    }
                }
                // Type 2 is the footer; any view type other than 0, 1 or 2 throws.
                2 -> ContactUsHolder(itemInflater.inflate(R.layout.calendar_privacy_list_contactus))

                else -> throw IllegalArgumentException("Unknown viewType $viewType")
            }
        }

        override fun getItemViewType(position: Int): Int {
            return viewTypes[position]
        }
    }

    /**
     * Two rows count as the same item when their Variant types match. Content equality then
     * decides whether a row is rebound.
     */
    private val diffCallback = object : BindableAdapter.DiffCallback<Variant> {
        override fun areItemsTheSame(oldItem: Variant, newItem: Variant): Boolean {
            return oldItem.type() == newItem.type()
        }

        override fun areContentsTheSame(oldItem: Variant, newItem: Variant): Boolean {
            return oldItem == newItem
        }

    }

    private val dividerDecoration = object : RecyclerView.ItemDecoration() {

        private val dividerPaint: Paint by lazy {
            Paint().apply {
                isAntiAlias = true
                isDither = true
                color = 0x0A00145C
            }
        }

        override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
            super.onDraw(c, parent, state)

            val count = parent.childCount
            val parentRight: Int = parent.width
            for (index in 0 until count) {
                val childView = parent.getChildAt(index)
                val childPosition = parent.getChildAdapterPosition(childView)
                // The last adapter row has no successor, so it is skipped; this also keeps
                // viewTypes[childPosition + 1] in range.
                if (childPosition + 1 < adapter.itemCount) {
                    // A line goes only under an entry that is followed by another entry, so the
                    // last entry of a section gets none. For example, types [0,1,1,1,0,1,2] draw
                    // lines under positions 1 and 2 only. Inside the branch hasEndRadius is also
                    // true, so the insets are always 32dp and 16dp.
                    val hasStartRadius = viewTypes[childPosition] == 1 && viewTypes[childPosition + 1] == 1
                    val hasEndRadius = viewTypes[childPosition] == 1
                    if (hasStartRadius) {
                        val startPadding: Float =
                            if (hasStartRadius) DensityUtil.dp2px(32F).toFloat() else 0F
                        val endPadding: Float =
                            if (hasEndRadius) DensityUtil.dp2px(16F).toFloat() else 0F
                        // 分割线从左侧 32dp 处绘制，到 parent 宽度减 16dp 处
                        c.drawRect(
                            startPadding,
                            (childView.bottom - DensityUtil.dp2px(1F)).toFloat(),
                            (parentRight - endPadding),
                            childView.bottom.toFloat(),
                            dividerPaint
                        )
                    }
                }
            }
        }
    }

    private class TitleHolder(itemView: View) : BindableViewHolder<Variant>(itemView) {
        override fun onBindItem(position: Int, item: Variant) {
            val vTitle = itemView as TextView
            vTitle.text = item.asString()
        }
    }

    private class SectionItemHolder(itemView: View) : BindableViewHolder<Variant>(itemView) {

        private var onClick: ((item: Variant) -> Unit)? = null

        fun setOnClick(listener: (item: Variant) -> Unit) {
            onClick = listener
        }

        override fun onBindItem(position: Int, item: Variant) {
            // Key 700020 is the entry text. top_corner and bottom_corner are added by
            // updateSections before the row is stored.
            val map: Variant.Map = item.asMap()
            val vTitle: WCATextView = itemView.findViewById(R.id.tvTitle)
            vTitle.text = map.getString(700020L)
            (itemView as RoundCornerConstraintLayout).setCornerRadii(
                item.asMap().get("top_corner").asInt(),
                item.asMap().get("top_corner").asInt(),
                item.asMap().get("bottom_corner").asInt(),
                item.asMap().get("bottom_corner").asInt(),
            )
        }

        /**
         * onClick stays null until setOnClick runs; createItem sets it for every type 1 holder.
         */
        override fun onItemClick(position: Int, item: Variant) {
            super.onItemClick(position, item)
            onClick?.invoke(item)
        }
    }

    private class ContactUsHolder(itemView: View) : BindableViewHolder<Variant>(itemView) {
        override fun onBindItem(position: Int, item: Variant) {
            // Linkify runs on a separate copy only to find the email ranges. Those ranges are then
            // colored on span, which receives the color spans but none of the URLSpans.
            val vContact = itemView as TextView
            val text: String = item.asString()
            val linkified = SpannableString(text)
            val span = SpannableString(text)
            Linkify.addLinks(linkified, Linkify.EMAIL_ADDRESSES);
            val urlSpans = linkified.getSpans(0, text.length, URLSpan::class.java)
            for (urlSpan in urlSpans) {
                span.setSpan(
                    ForegroundColorSpan(0xFF85878A.toInt()),
                    linkified.getSpanStart(urlSpan),
                    linkified.getSpanEnd(urlSpan),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                );
            }
            vContact.text = span
        }
    }

    override val viewModelMetadata: ViewModelMetadata get() = ViewModelMetadata(30)

    /**
     * The back action finishes the hosting activity. With itemAnimator set to null, list updates
     * apply without change animations.
     */
    override fun onViewTreeInflated() {
        super.onViewTreeInflated()
        val headerView: WCACollapsedAppBar = findViewById(R.id.headerView)
        val settingRv: RecyclerView = findViewById(R.id.settingRv)
        headerView.setBackAction {
            getActivity().finish()
        }
        settingRv.setHasFixedSize(true)
        settingRv.itemAnimator = null
        settingRv.addItemDecoration(dividerDecoration)
        settingRv.adapter = adapter
    }


    /**
     * Sets the app bar title from property 700009.
     */
    @VMProperty(name = 700009)
    fun updateUiTitle(data: Variant) {
        val headerView: WCACollapsedAppBar = findViewById(R.id.headerView)
        headerView.setTitle(data.asString())
    }

    /**
     * Only stores the text; the footer picks it up on the next updateSections call.
     */
    @VMProperty(name = 700012)
    fun updateContactUs(data: Variant) {
        contactUs = data.asString()
    }

    /**
     * Rebuilds both lists from scratch on every call. Each section map supplies a title under
     * 700014 and an entry list under 700015.
     */
    @VMProperty(name = 700010)
    fun updateSections(data: Variant.List) {
        viewTypes.clear()
        items.clear()
        data.forEach {
            val ms = it.asMap()
            val title = ms.getString(700014L)
            viewTypes.add(0)
            items.add(Variant.ofAny(title))

            val summary = ms.get(700015L).asList()

            // Rounds the outer corners of each section's block. A single entry gets 8dp top and
            // bottom; the first entry gets 8dp top only, the last 8dp bottom only, and middle
            // entries get none. For example, three entries get (8dp,0), (0,0), (0,8dp).
            summary.forEachIndexed { index, item ->
                if (index == 0 && index != summary.size - 1) {
                    item.asMap().set("top_corner", DensityUtil.dp2px(8))
                    item.asMap().set("bottom_corner", 0)
                } else if (index == summary.size - 1 && index != 0) {
                    item.asMap().set("top_corner", 0)
                    item.asMap().set("bottom_corner", DensityUtil.dp2px(8))
                } else if (index == 0 && index == summary.size - 1) {
                    item.asMap().set("top_corner", DensityUtil.dp2px(8))
                    item.asMap().set("bottom_corner", DensityUtil.dp2px(8))
                } else {
                    item.asMap().set("top_corner", 0)
                    item.asMap().set("bottom_corner", 0)
                }
                viewTypes.add(1)
                // The copy is taken after the corner keys are set, so each stored row carries them
                // for SectionItemHolder.
                items.add(item.copy())
            }
        }
        // Exactly one footer is appended, always as the last row, even when data is empty.
        viewTypes.add(2)
        items.add(Variant.ofAny(contactUs))
        // Hands the rebuilt list to the adapter, which uses diffCallback to decide which rows
        // change.
        adapter.updateData(items, diffCallback)
    }

    companion object

}
