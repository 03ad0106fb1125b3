/*
 * Shows account information rows in a RecyclerView and passes taps back to a StatefulViewModel.
 * The view model pushes data through VMProperty methods. showSettingItems turns each Variant map
 * into an avatar item or a text item, sets its corner radii, and refreshes the adapter. updateUI
 * sets the title and the cancellation label, and updateIsEnterpriseAccountNumber can reveal that
 * label. The items list is owned by the view and shared with SettingsAdapter. Listeners, the
 * adapter hookup and back navigation are attached once the view tree is inflated.
 */
package com.tencent.wemeet.module.calendar.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.tencent.wemeet.module.calendar.R
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty
import com.tencent.wemeet.sdk.appcommon.mvvm.getActivity
import com.tencent.wemeet.sdk.appcommon.mvvm.getViewModel
import com.tencent.wemeet.sdk.base.widget.list.BindableViewHolder
import com.tencent.wemeet.sdk.base.widget.list.LayoutBindableAdapter
import com.tencent.wemeet.sdk.display.DensityUtil
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag
import com.tencent.wemeet.uicomponent.RoundCornerConstraintLayout
import com.tencent.wemeet.uicomponent.appbar.WCACollapsedAppBar

@WemeetModule(name = "calendar")
class CalendarAccountInfoView
@JvmOverloads
constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), MVVMView<StatefulViewModel> {
    // SettingsAdapter holds this same list instance, so showSettingItems changes it in place and
    // then notifies; replacing the list with a new one would leave the adapter showing stale rows.
    private val items: ArrayList<Any> = ArrayList()
    private val adapter = SettingsAdapter(items)

    // Wiring waits until inflation because setupListeners looks up child views by id, and those
    // lookups would find nothing before the children exist.
    override fun onViewTreeInflated() {
        super.onViewTreeInflated()
        setupListeners()
    }

    data class AccountInfoAvatarItem(

        var title: String = "",
        var url: String = "",
        var top_corner: Int = 0,
        var bottom_corner: Int = 0,
        var id: Int = 0
    ) {
        /**
         * The "top_corner" and "bottom_corner" entries are not part of the incoming data;
         * showSettingItems writes them into the map before calling this constructor.
         */
        constructor(value: Variant.Map) : this() {
            title = value[380013L].asString()
            url = value[380014L].asString()
            id = value[380016L].asInt()
            top_corner = value["top_corner"].asInt()
            bottom_corner = value["bottom_corner"].asInt()
        }
    }

    data class AccountInfoTextItem(
        var title: String = "", var desc: String = "", var id: Int = 0,
        var textColor: Int = 0, var top_corner: Int = 0, var bottom_corner: Int = 0,
        var hasTextColor: Boolean = false
    ) {
        constructor(value: Variant.Map) : this() {
            title = value[380013L].asString()
            desc = value[380014L].asString()
            id = value[380016L].asInt()
            // Without key 380017, hasTextColor stays false, and the view holder leaves the
            // description colour as the layout defines it.
            if (value.has(380017L)) {
                hasTextColor = true
                textColor = value[380017L].asInt()
                //最高位为AA(透明度),只取后6位
                textColor += Color.parseColor("#ff000000")
            }
            top_corner = value["top_corner"].asInt()
            bottom_corner = value["bottom_corner"].asInt()
            // Logs the final title, description and colour at level 6, so the colour can be
            // checked after the alpha adjustment; for example 0x333333 becomes 0xFF333333.
            LogRouter.log(
                6, LogTag.defaultTag().name(), "AccountInfoItemValueColor $title $desc $textColor",
                null, "CalendarAccountInfoView.kt", "<init>", 136
            )
        }
    }

    @VMProperty(name = 380009)
    fun showSettingItems(accountInfoItemList: Variant.List) {
        // Clearing first means each push replaces the rows instead of appending to the previous
        // list.
        items.clear()
        // The corners give the list a rounded card shape: the first row gets an 8dp top corner,
        // the last row an 8dp bottom corner, a single row gets both, and middle rows get none. For
        // three rows the result is (8dp,0), (0,0), (0,8dp).
        accountInfoItemList.forEachIndexed { index, value ->
            if (index == 0 && index != accountInfoItemList.size - 1) {
                value.asMap()
                    .set("top_corner", DensityUtil.dpToPx(8))
                value.asMap().set("bottom_corner", 0)
            } else if (index == accountInfoItemList.size - 1 && index != 0) {
                value.asMap().set("top_corner", 0)
                value.asMap().set("bottom_corner", DensityUtil.dpToPx(8))
            } else if (index == 0 && index == accountInfoItemList.size - 1) {
                value.asMap().set("top_corner", DensityUtil.dpToPx(8))
                value.asMap().set("bottom_corner", DensityUtil.dpToPx(8))
            } else {
                value.asMap().set("top_corner", 0)
                value.asMap().set("bottom_corner", 0)
            }
            // Type 0 builds an avatar row and type 1 a text row; any other value adds no row.
            when (value.asMap().get(380015L).asInt()) {
                0 -> {
                    //头像item
                    items.add(AccountInfoAvatarItem(value.asMap()))
                }
                1 -> {
                    //带value的item
                    items.add(AccountInfoTextItem(value.asMap()))
                }
            }
        }
        // Notifies a full data change because the whole list was rebuilt.
        refreshAdapter()
    }

    @VMProperty(name = 380010)
    fun updateUI(uiData: Variant.Map) {
        // Key 380021 supplies the app bar title and key 380022 supplies the cancellation label
        // text.
        val title = uiData[380021L].asString()
        findViewById<WCACollapsedAppBar>(R.id.collapsedAppBar).setTitle(title)

        val accountCancellation: TextView = findViewById(R.id.accountCancellation)
        accountCancellation.text = uiData[380022L].asString()
    }

    @VMProperty(name = 380011)
    fun updateIsEnterpriseAccountNumber(isEnterpriseAccountNumber: Boolean) {
        // This method only ever makes the label visible; a true value leaves whatever visibility
        // the layout or an earlier call set.
        if (!isEnterpriseAccountNumber) {
            val accountCancellation = findViewById<TextView>(R.id.accountCancellation)
            accountCancellation.visibility = VISIBLE
        }
    }

    private fun refreshAdapter() {
        adapter.notifyDataSetChanged()
    }

    private fun setupListeners() {
        //返回
        findViewById<WCACollapsedAppBar>(R.id.collapsedAppBar).setBackAction {
            // Back closes the hosting activity instead of popping a view.
            getActivity().finish()
        }

        val rv = findViewById<RecyclerView>(R.id.accountInfoRv)
        rv.adapter = adapter
        // View holders copy this listener when createItem builds them, so it must be set before
        // any holder exists; setting it again later does not reach holders already created.
        adapter.setItemClickListener {
            notifySelected(it)
        }

        //注销账号
        findViewById<TextView>(R.id.accountCancellation).setOnClickListener {
            // Taps on the cancellation label send action 380030 with no argument.
            getViewModel().handle(380030)
        }
    }

    private fun notifySelected(id: Int) {
        // Sends the id of the tapped row, wrapped as an int Variant, with action 380031.
        getViewModel().handle(380031, Variant.ofInt(id))
    }


    inner class AccountInfoTextViewHolder(itemView: View) : BindableViewHolder<Any>(itemView) {
        var onItemClickListener: ((id: Int) -> Unit)? = null

        /**
         * The safe cast skips any item that is not a text item, so a mismatched view type binds
         * nothing.
         */
        override fun onBindItem(position: Int, item: Any) {
            (item as? AccountInfoTextItem)?.apply {
                with(itemView) {
                    itemView.findViewById<TextView>(R.id.titleTv).text = title

                    itemView.findViewById<TextView>(R.id.descTv).text = desc
                    if (hasTextColor) {
                        itemView.findViewById<TextView>(R.id.descTv).setTextColor(textColor)
                    }

                    itemView.setOnClickListener {
                        // The click reports the item's own id through this@apply; a bare id could
                        // resolve to a different receiver inside these scopes.
                        onItemClickListener?.invoke(this@apply.id)
                    }
                    (itemView as RoundCornerConstraintLayout).setCornerRadii(
                        item.top_corner,
                        item.top_corner,
                        item.bottom_corner,
                        item.bottom_corner
                    )
                }
            }
        }
    }

    inner class AccountInfoAvatarViewHolder(itemView: View) : BindableViewHolder<Any>(itemView) {
        var onItemClickListener: ((id: Int) -> Unit)? = null

        override fun onBindItem(position: Int, item: Any) {
            (item as? AccountInfoAvatarItem)?.apply {
                with(itemView) {
                    itemView.findViewById<TextView>(R.id.accountInfoAvatarTitleTv).text = title
                    // The avatar is loaded only for a non-empty url; otherwise the view keeps
                    // whatever it already shows.
                    if (url.isNotEmpty()) {
                        itemView.findViewById<CalendarCircleView>(R.id.accountInfoAvatarAvatar)
                            .loadAvatar("", url, true)
                    }

                    itemView.setOnClickListener {
                        onItemClickListener?.invoke(this@apply.id)
                    }
                    (itemView as RoundCornerConstraintLayout).setCornerRadii(
                        item.top_corner,
                        item.top_corner,
                        item.bottom_corner,
                        item.bottom_corner
                    )
                }
            }
        }
    }


    private inner class SettingsAdapter(private val dataList: ArrayList<Any>) :
        LayoutBindableAdapter<Any>(dataList) {
        private var itemClickListener: ((id: Int) -> Unit)? = null
        fun setItemClickListener(listener: ((id: Int) -> Unit)?) {
            itemClickListener = listener
        }

        /**
         * Text items map to type 0 and every other item maps to type 1; createItem turns type 0
         * back into the text holder and anything else into the avatar holder.
         */
        override fun getItemViewType(position: Int): Int {
            return when (dataList[position]) {
                //带value的item
                is AccountInfoTextItem -> 0
                //头像item
                else -> 1
            }
        }

        override fun createItem(
            inflater: ItemInflater, viewType: Int
        ): BindableViewHolder<Any> {
            return when (viewType) {
                //带value的item
                0 -> AccountInfoTextViewHolder(
                    inflater.inflate(R.layout.calendar_account_info_text_item)
                ).apply {
                    // Copies the adapter's current listener into the new holder at creation time.
                    onItemClickListener = itemClickListener
                }
                //头像item
                else -> AccountInfoAvatarViewHolder(
                    inflater.inflate(R.layout.calendar_account_info_avatar_item)
                ).apply {
                    onItemClickListener = itemClickListener
                }
            }
        }
    }

    // Reports the fixed value 13 as this view's view model type.
    override val viewModelType get() = 13

    companion object
}
