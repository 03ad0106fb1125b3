/*
 * A ConstraintLayout that shows a view-model-driven list of anniversary entries, or an empty-state
 * panel, and sends user actions to the view model as numeric commands through handle. The view
 * model pushes data into the VMProperty methods: initUi sets the title and add button, and
 * loadData switches between the empty layout and the RecyclerView and passes the list to bindList.
 * bindList stamps corner radii on the first and last items and then diffs them into the adapter. A
 * scroll listener asks for more items when the list stops at its last row, and the loadingMore
 * flag, set by loadMore and cleared by bindList, stops repeated requests while one is pending.
 */
package com.tencent.wemeet.module.calendar.view.anniversary

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tencent.wemeet.ktextensions.asActivity
import com.tencent.wemeet.module.calendar.R
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView
import com.tencent.wemeet.sdk.appcommon.mvvm.getViewModel
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty
import com.tencent.wemeet.sdk.base.BaseActivity
import com.tencent.wemeet.sdk.base.widget.list.BindableViewHolder
import com.tencent.wemeet.sdk.base.widget.list.SimpleBindableAdapter
import com.tencent.wemeet.sdk.base.widget.list.VariantDiffCallback
import com.tencent.wemeet.sdk.display.dp
import com.tencent.wemeet.sdk.view.gone
import com.tencent.wemeet.sdk.view.setMarginRight
import com.tencent.wemeet.sdk.view.visible
import com.tencent.wemeet.uicomponent.IconView
import com.tencent.wemeet.uicomponent.WCATextView
import com.tencent.wemeet.uicomponent.appbar.WCAAppBar
import com.tencent.wemeet.uicomponent.button.WCAButton
import com.tencent.wemeet.uicomponent.setTint

@WemeetModule(name = "calendar")
class CalendarAnniversaryView : ConstraintLayout, MVVMView<StatefulViewModel> {
    override val viewModelType: Int
        get() = 35
    /**
     * Inflates the layout before any findViewById call so the buttons and app bar exist; the back
     * action assumes the host context is a BaseActivity.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        inflate(context, R.layout.calendar_anniversary_view, this)
        findViewById<WCAButton>(R.id.empty_btn).setOnClickListener {
            getViewModel().handle(390041)
        }
        findViewById<WCAAppBar>(R.id.headerView).setBackAction {
            (context as BaseActivity).finish()
        }

    }
    /**
     * Reacts only when scrolling settles to state 0 (RecyclerView.SCROLL_STATE_IDLE), no page
     * request is pending, and a non-empty list has been bound.
     */
    private val scrollListener: RecyclerView.OnScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            if (!loadingMore && newState == 0 && hasItems) {
                var last : Int? = null

                (recyclerView.layoutManager as? LinearLayoutManager)?.apply {
                    last  = findLastVisibleItemPosition()

                    // With itemCount of 10, a last visible position of 9 or more triggers loadMore.
                    if (last!! >= (itemCount - 1)) {
                        loadMore()
                    }
                }

            }
        }
    }

    /**
     * Set true by the first non-empty bindList; the empty branch of loadData does not set it back
     * to false.
     */
    private var hasItems: Boolean = false
    private var loadingMore : Boolean = false

    /**
     * Sets the flag before sending the request, so further idle events are ignored until the next
     * bindList clears it.
     */
    private fun loadMore() {
        this.loadingMore = true
        getViewModel().handle(390043)

    }

    /**
     * Each holder gets a click callback that prepares a shared-element transition named
     * shared_element_container with an 8dp corner, then sends 390044 with the item's 390018 string
     * under key 390047.
     */
    private val adapter = SimpleBindableAdapter<Variant>({
        ItemViewHolder(it).apply {
            setClickListener { view, item ->
                (context.asActivity() as BaseActivity).prepareSceneTransition(view, "shared_element_container", 8f.dp)
                this@CalendarAnniversaryView.getViewModel().handle(390044, Variant.ofLongMap(390047L to item.asMap().getString(390018L)))
            }
        }
    }, R.layout.calendar_anniversary_list_content)

    /**
     * Runs after the children inflated in the constructor exist, so rvView can be wired to its
     * vertical layout manager, adapter and scroll listener.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        findViewById<RecyclerView>(R.id.rvView).setLayoutManager(LinearLayoutManager(this@CalendarAnniversaryView.context, LinearLayoutManager.VERTICAL, false))
        findViewById<RecyclerView>(R.id.rvView).adapter = adapter
        findViewById<RecyclerView>(R.id.rvView).addOnScrollListener(this.scrollListener)
    }

    @VMProperty(name = 390009)
    fun initUi(data: Variant.Map) {
        findViewById<WCAAppBar>(R.id.headerView).title = data.getString(390014L)
        findViewById<WCAButton>(R.id.addAnniversary).setOnClickListener {
            getViewModel().handle(390041)
        }
    }

    @VMProperty(name = 390011)
    fun loadData(data: Variant.Map) {
        val empty: Boolean = data.getBoolean(390031L)
        if (empty) {
            val ele = findViewById<ConstraintLayout>(R.id.empty_layout)
            visible(ele)

            val rvView = findViewById<RecyclerView>(R.id.rvView)
            gone(rvView)

            bindEmptyState(data)
        } else {
            val ele = findViewById<ConstraintLayout>(R.id.empty_layout)
            gone(ele)

            val rvView = findViewById<RecyclerView>(R.id.rvView)
            visible(rvView)

            // bindList writes corner keys into each item map, so it is given a copied list.
            val list = data[390030L].copy().asList().copy()

            this.bindList(list)
        }
    }

    /**
     * Every item's corners start at 0 and then only the ends are rounded; for three items, index 0
     * gets top_corner 8dp, index 2 gets bottom_corner 8dp, and index 1 stays square, while a
     * single item gets both.
     */
    private fun bindList(list: Variant.List){
        this.loadingMore = false
        val newList = mutableListOf<Variant>()
        list.forEachIndexed { index, item ->
            item.asMap().apply {
                set("top_corner", 0)
                set("bottom_corner", 0)

                if(index == 0){
                    set("top_corner", 8.dp)
                }

                if(index == (list.sizeDeprecated()-1)){
                    set("bottom_corner", 8.dp)
                }

                newList.add(copy().variant)
            }

        }
        if(newList.size > 0){
            this.hasItems = true
        }
        // VariantDiffCallback compares the new list with the adapter's previous data to update
        // rows.
        adapter.updateData(newList, VariantDiffCallback())
    }

    private fun bindEmptyState(data: Variant.Map) {
        findViewById<WCATextView>(R.id.empty_text).setText(data.getString(390032L))
        findViewById<WCAButton>(R.id.empty_btn).setText(data.getString(390033L))
    }

    /**
     * Inner so it can read the outer view's context for drawables.
     */
    private inner class ItemViewHolder(itemView: View) : BindableViewHolder<Variant>(itemView) {
        private var clickListener: ((View, Variant) -> Unit)? = null
        /**
         * Captured once from the layout so the default label can be restored when a recycled
         * holder is rebound to an item without a 390024 string.
         */
        private val defaultTimeDescText: CharSequence = itemView.findViewById<WCATextView>(R.id.timeDescText).text
        fun setClickListener (clickListener: (View, Variant) -> Unit) {
            this.clickListener = clickListener
        }
        override fun onBindItem(i: Int, item: Variant) {
            // An item whose 390026 value equals 12 gets the birthday background, icon and tint;
            // any other value gets the standard ones.
            if(item.asMap().getInteger(390026L).toInt() == 12){
                itemView.findViewById<IconView>(R.id.tagView).setIcon(178)
                itemView.findViewById<IconView>(R.id.tagView).setTint(Color.parseColor("#F3A694"))
                itemView.background = context.getDrawable(R.drawable.calendar_event_anniversary_birthday_bg)
            }else{
                itemView.findViewById<IconView>(R.id.tagView).setIcon(94)
                itemView.findViewById<IconView>(R.id.tagView).setTint(Color.parseColor("#A4C9CC"))
                itemView.background = context.getDrawable(R.drawable.calendar_event_anniversary_bg)
            }
            itemView.findViewById<WCATextView>(R.id.timeDesc).setText(item.asMap().getString(390023L))
            // Forces full opacity on the color from 390025 so it is never drawn transparent.
            itemView.findViewById<WCATextView>(R.id.timeDesc).setTextColor(withAlpha(item.asMap().getInteger(390025L).toInt(), 255))
            itemView.findViewById<WCATextView>(R.id.eventTitleView).setText(item.asMap().getString(390019L))
            itemView.findViewById<WCATextView>(R.id.eventSubTitleView).setText(item.asMap().getString(390020L))
            itemView.findViewById<WCATextView>(R.id.timeDescText).setTextColor(withAlpha(item.asMap().getInteger(390025L).toInt(), 255))

            // Both branches set visibility, text, size and margin, because a recycled holder keeps
            // whatever the previous item set; INVISIBLE still keeps timeDesc's space in the
            // layout.
            if(item.asMap().getString(390024L).length > 0 ){
                itemView.findViewById<WCATextView>(R.id.timeDesc).apply {
                    visibility = View.INVISIBLE
                }
                itemView.findViewById<WCATextView>(R.id.timeDescText).apply {
                    text = item.asMap().getString(390024L)
                    setTextSize(TypedValue.COMPLEX_UNIT_SP,20F)
                }
                val ele = itemView.findViewById<WCATextView>(R.id.timeDesc)
                setMarginRight(ele, 8.dp)

            }else{
                val ele = itemView.findViewById<WCATextView>(R.id.timeDesc)
                visible(ele)

                itemView.findViewById<WCATextView>(R.id.timeDescText).text = defaultTimeDescText
                itemView.findViewById<WCATextView>(R.id.timeDescText).setTextSize(TypedValue.COMPLEX_UNIT_SP,11F)
                val timeDescText = itemView.findViewById<WCATextView>(R.id.timeDescText)
                setMarginRight(timeDescText, 16.dp)
            }

        }

        /**
         * Passes itemView as the view used for the shared-element transition.
         */
        override fun onItemClick(position: Int, item: Variant) {
            super.onItemClick(position, item)
            clickListener?.invoke(itemView, item)
        }
        // Replaces the color's alpha byte with the given alpha.
        private fun withAlpha(color: Int, alpha: Int): Int {
            // For color 0x80336699 and alpha 255, masking gives 0x00336699 and shifting gives
            // 0xFF000000, so the result is 0xFF336699.
            return (color and 0x00FFFFFF) or (alpha shl 24)
        }
    }


}
