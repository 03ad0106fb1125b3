/*
 * Shows in-meeting tip rows in a RecyclerView fed by a view model, and sends the user's taps back
 * to it. The view model pushes a Variant list through onBindTipsList. That method rebuilds
 * TipsItem objects, makes sure one cell-type-5 row is present, sorts the rows by descending
 * priority and resubmits the shared tipsList. The adapter picks one of five holders from each
 * item's ItemType, and their clicks call handle with the item's action ids. Capacity-card lists go
 * to the hosting activity, whose listener callbacks come back here as handle 7 and 8.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting.view

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tencent.wemeet.ktextensions.toColorOrDefault
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty
import com.tencent.wemeet.sdk.appcommon.mvvm.getActivity
import com.tencent.wemeet.sdk.appcommon.mvvm.getViewModel
import com.tencent.wemeet.sdk.base.widget.list.ListAdapter3
import com.tencent.wemeet.sdk.base.widget.list.ListViewHolder
import com.tencent.wemeet.sdk.giftcard.CapacityCardList

/**
 * Lays rows out horizontally in landscape and vertically otherwise, and acts as the listener for
 * the capacity-card list it asks the activity to show.
 */
@WemeetModule(name = "app")
class InMeetingTipsView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyle: Int = 0
) : RecyclerView(context, attrs, defStyle), MVVMView<StatefulViewModel>, CapacityCardList.Listener {

    /**
     * 在会 Tips Item 对象
     */
    class TipsItem(val ItemType: Int) {

        // 提示内容
        var hint: String = ""

        var hintTextColor: Int = 0

        var buttonText: String = ""

        var buttonTextColor: Int = 0

        var buttonVisible: Boolean = false

        /**
         * Passed to the view model's handle when the row, or its button, is tapped.
         */
        var actionId: Int = 0

        var dismissActionId: Int = 0

        var dismissVisible:Boolean = true

        var tipsType: Int = 0

        /**
         * Sort key where higher values come first; the placeholder is never given a priority, so
         * it keeps -1.
         */
        var priority: Int = -1

        /**
         * Read only by type-7 rows, whose button sends it to handle.
         */
        var extraData: Variant.Map? = null

        /**
         * Equality and hashCode use only ItemType, so any two items of the same cell type are
         * equal; tipsList.contains therefore matches by type, not by content.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is TipsItem) return false

            if (ItemType != other.ItemType) return false

            return true
        }

        override fun hashCode(): Int {
            return ItemType
        }

        override fun toString(): String {
            return "TipsItem(ItemType=$ItemType)"
        }

    }

    /**
     * A type-5 row with every field left at its default; CloudRecordHolder shows it without
     * reading any field.
     */
    private val placeholderItem: TipsItem

    /**
     * The single list handed to the adapter; each bind clears and refills it rather than replacing
     * it.
     */
    private val tipsList: MutableList<TipsItem> = mutableListOf()

    private val tipsAdapter = object : ListAdapter3<TipsItem>() {
        // The view type is the item's cell type, so cell_type from the view model decides which
        // holder below is used.
        override fun getItemViewType(position: Int) = items[position].ItemType

        // Types 1 and 7 share one layout and differ only in what their clicks send; any other cell
        // type throws IllegalArgumentException when its row is created.
        override fun createViewHolder(inflater: ListAdapter3.ListInflater, viewType: Int): ListViewHolder<TipsItem> = when (viewType) {
            kInMeetingNormalType -> NormalHolder(inflater.inflate(R.layout.item_tips_normal_type))
            kInMeetingCircleType -> CircleHolder(inflater.inflate(R.layout.item_tips_circle_type))
            kInMeetingOnAirType -> OnAirHolder(inflater.inflate(R.layout.item_tips_on_air_type))
            kInMeetingCloudRecordType -> CloudRecordHolder(inflater.inflate(R.layout.item_tips_cloud_record_type))
            kInMeetingExtraDataType -> ExtraDataHolder(inflater.inflate(R.layout.item_tips_normal_type))
            else -> throw IllegalArgumentException("item type must be one of [kInMeetingNormalType,kInMeetingCircleType]")
        }
    }

    companion object {

        private const val kInMeetingNormalType = 1

        private const val kInMeetingCircleType = 2

        private const val kInMeetingOnAirType = 3

        private const val kInMeetingCloudRecordType = 5

        private const val kInMeetingExtraDataType = 7
    }

    init {
        adapter = tipsAdapter
        // LinearLayoutManager(context) starts vertical; applyOrientation sets it from the current
        // configuration and again whenever the configuration changes.
        layoutManager = LinearLayoutManager(context)
        applyOrientation(resources.configuration)
        // Submits the still-empty list; the placeholder joins it only when insertPlaceholder first
        // runs.
        tipsAdapter.submitList(tipsList)

        placeholderItem = TipsItem(kInMeetingCloudRecordType)
    }

    /**
     * Example: rotating to landscape sets HORIZONTAL so the tips sit side by side; portrait or an
     * undefined orientation gives VERTICAL.
     */
    private fun applyOrientation(config: Configuration) {
        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            (layoutManager as LinearLayoutManager).orientation = HORIZONTAL
        } else {
            (layoutManager as LinearLayoutManager).orientation = VERTICAL
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        applyOrientation(newConfig)
    }

    private fun getCapacityCardListController(): ICapacityCardListController {
        // The cast throws if the hosting activity does not implement ICapacityCardListController.
        return getActivity() as ICapacityCardListController
    }

    @VMProperty(name = 250011)
    fun onShowCapacityCardList(items: Variant.List) {
        // Hands over a copy of the list with this view as listener, so closeCapacityCard and
        // hideTipsByType are called back here.
        getCapacityCardListController()
                .showCapacityCardList(items.copy(), this)

    }

    @VMProperty(name = 250009)
    fun onBindTipsList(srcData: Variant.List) {
        // Rebuilds from scratch: tips missing from srcData disappear, and so does an earlier
        // placeholder, which insertPlaceholder then adds again.
        tipsList.clear()
        srcData.copy().forEach {
            val tipsItemMap = it.asMap()
            // cell_type becomes ItemType, which decides both the row holder and equality.
            tipsList.add(TipsItem(tipsItemMap.getInt("cell_type")).apply {
                // 提示内容
                hint = tipsItemMap.getString("hint")

                hintTextColor = tipsItemMap.getString("hint_text_color").toColorOrDefault()

                // 按钮模板
                buttonText = tipsItemMap.getString("btn_text_change_plan")

                buttonTextColor = tipsItemMap.getString("btn_text_change_plan_color").toColorOrDefault()

                buttonVisible = tipsItemMap.getBoolean("btn_text_visibility")

                actionId = tipsItemMap.getInt("btn_action_id")
                // 关闭按钮
                dismissActionId = tipsItemMap.getInt("dismiss_btn_action_id")

                dismissVisible = tipsItemMap.getBoolean("dismiss_btn_visibility")

                // 在会Tips类型
                tipsType = tipsItemMap.getInt("tips_type")

                priority = tipsItemMap.getInt("tip_item_priority")

                // Copied so the stored item keeps its own map; stays null when getMap returns
                // null.
                extraData = tipsItemMap.getMap("extra_data")?.copy()
            })
        }
        // insertPlaceholder also pushes the list.
        insertPlaceholder()
    }

    /**
     * 关闭容量卡片提示
     */
    override fun closeCapacityCard(cardId: String, cardItem: Variant) {
        // Dropped while the view model is not attached.
        if (getViewModel().attached) {
            // Sends handle 7 with a map holding card_id and card_item.
            getViewModel().handle(7, kotlin.run {
                val map = Variant.CREATOR.newMap()
                map.set("card_id", cardId)
                map.set("card_item", cardItem)
                map
            })
        }
    }

    /**
     * 隐藏相关类型的Tips
     */
    override fun hideTipsByType(items: Variant.List) {
        // Forwards the list unchanged as handle 8, again only while attached.
        if (getViewModel().attached) {
            getViewModel().handle(8, items)
        }
    }

    /**
     * 保留一个占位 item，按优先级排序后刷新列表
     */
    fun insertPlaceholder() {
        // Because equality is by type, a type-5 row from the view model counts as the placeholder,
        // and no second one is added.
        if (!tipsList.contains(placeholderItem)) tipsList.add(placeholderItem)
        if (tipsList.size > 1) {
            // Stable sort by descending priority, so equal priorities keep their source order;
            // example: priorities 3, 5 and the placeholder's -1 end as 5, 3, -1.
            tipsList.sortWith(TipsPriorityComparator())
        }
        tipsAdapter.submitList(tipsList)
    }

    override fun onCapacityCardListShown() {
    }

    override val viewModelType = 17

    override fun onCapacityCardListHidden() {
    }

    /**
     * Open so ExtraDataHolder can reuse its layout, bindings and click routing and change only
     * what the clicks send.
     */
    private open inner class NormalHolder(itemView: View) : ListViewHolder<TipsItem>(itemView),
            View.OnClickListener {

        /**
         * Listeners are set once per holder; the click handlers read item when tapped, so a
         * recycled holder acts on the item it was last bound to.
         */
        init {
            itemView.findViewById<Button>(R.id.btnTipsButton).setOnClickListener(this)

            itemView.findViewById<ImageView>(R.id.ivTipsDismissbtn).setOnClickListener(this)
        }

        open fun onButtonClick() {
            getViewModel().handle(item.actionId)
        }

        open fun onDismissClick() {
            getViewModel().handle(item.dismissActionId)
        }

        /**
         * Clicks from any other view id are ignored.
         */
        override fun onClick(v: View) {
            when (v.id) {
                R.id.btnTipsButton -> onButtonClick()
                R.id.ivTipsDismissbtn -> onDismissClick()
                else -> {
                }
            }
        }

        override fun onBindItem(position: Int, item: TipsItem) {
            itemView.findViewById<TextView>(R.id.tvTipsText).text = item.hint
            itemView.findViewById<TextView>(R.id.tvTipsText).setTextColor(item.hintTextColor)
            itemView.findViewById<Button>(R.id.btnTipsButton).text = item.buttonText
            itemView.findViewById<Button>(R.id.btnTipsButton).setTextColor(item.buttonTextColor)
            // GONE rather than INVISIBLE, so a hidden button frees its space in the row.
            itemView.findViewById<Button>(R.id.btnTipsButton).visibility =
                    if (item.buttonVisible) View.VISIBLE else View.GONE
            itemView.findViewById<ImageView>(R.id.ivTipsDismissbtn).visibility =
                    if (item.dismissVisible) View.VISIBLE else View.GONE
        }

    }

    private inner class CloudRecordHolder(itemView: View) : ListViewHolder<TipsItem>(itemView) {

        /**
         * Ignores the item's fields and only makes sure the row is shown.
         */
        override fun onBindItem(position: Int, item: TipsItem) {
            itemView.visibility = View.VISIBLE
        }

    }

    private inner class OnAirHolder(itemView: View) : ListViewHolder<TipsItem>(itemView) {

        override fun onBindItem(position: Int, item: TipsItem) {
            itemView.findViewById<TextView>(R.id.tvTipsText).text = item.hint
        }

        /**
         * A tap anywhere on the row, not on a button, sends actionId.
         */
        override fun onItemClick(position: Int, item: TipsItem) {
            getViewModel().handle(item.actionId)
        }
    }

    private inner class CircleHolder(itemView: View) : ListViewHolder<TipsItem>(itemView) {

        override fun onBindItem(position: Int, item: TipsItem) {
            itemView.findViewById<ImageView>(R.id.ivCircleTips).setImageResource(
                    if (item.tipsType == 2) {
                        R.drawable.btn_selector_in_meeting_member_circle
                    } else {
                        R.drawable.btn_selector_in_meeting_time_circle
                    }
            )

        }

        override fun onItemClick(position: Int, item: TipsItem) {
            getViewModel().handle(item.actionId)
        }

    }

    private inner class ExtraDataHolder(itemView: View) : NormalHolder(itemView) {

        override fun onButtonClick() {
            // extraData is forced non-null here, so a type-7 row must arrive with extra_data.
            getViewModel().handle(item.actionId, item.extraData!!)
        }

        override fun onDismissClick() {
            // Sends the integer 1 along with dismissActionId, where NormalHolder sends no
            // argument.
            getViewModel().handle(item.dismissActionId, Variant.ofInt(1))
        }
    }

    class TipsPriorityComparator : Comparator<TipsItem> {
        override fun compare(o1: TipsItem, o2: TipsItem): Int {
            // The arguments are swapped, so the higher priority sorts first.
            return compareValues(o2.priority, o1.priority)
        }
    }
}
