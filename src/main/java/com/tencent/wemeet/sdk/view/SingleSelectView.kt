/*
 * Shows a titled single-choice list driven by a view model. The model pushes the title and the
 * item list through annotated property callbacks, and the entries are parsed into SelectItem
 * objects. These sit in one list that the adapter reads. A tap sends the chosen id back to the
 * model. The list view is only wired once inflation finishes, so entries that arrive earlier wait
 * in that list until the adapter is attached.
 */
package com.tencent.wemeet.sdk.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView
import com.tencent.wemeet.sdk.appcommon.mvvm.activity
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty
import com.tencent.wemeet.sdk.appcommon.mvvm.viewModel
import com.tencent.wemeet.sdk.base.widget.HeaderView

/**
 * 单选框
 */
@WemeetModule("app")
class SingleSelectView(context: Context, attrs: AttributeSet) :
    ConstraintLayout(context, attrs), MVVMView<StatefulViewModel> {

    /**
     * The adapter holds this same list by reference, so it is cleared and refilled in place rather
     * than replaced.
     */
    private val items = arrayListOf<SelectItem>()
    /**
     * Created in onFinishInflate, which is why onDataListChange checks isInitialized before
     * notifying.
     */
    private lateinit var adapter: SelectAdapter

    override val viewModelType: Int
        get() = 192

    override fun onFinishInflate() {
        super.onFinishInflate()

        setupRecyclerView(context)
    }

    // 初始化选择列表
    private fun setupRecyclerView(context: Context) {
        adapter = SelectAdapter(items)
        findViewById<RecyclerView>(R.id.rlSelectDataList).apply {
            layoutManager = LinearLayoutManager(context)
        }.adapter = adapter
    }

    // 发送选中条目的 id
    fun sendSelection(id: Long) {
        // The id goes into a map whose key is a numeric key turned into a string.
        viewModel.handle(
            1350028,
            Variant.ofMap(1350034L.toString() to id)
        )
    }

    // 设置抬头标题
    @VMProperty(name = 1350010)
    fun onTitleChange(data: Variant.Map) {
        val title = data.getString(1350020L)
        findViewById<HeaderView>(R.id.singleSelectHeaderView)
            .apply {
                // Binds the header's default action to the hosting activity every time a title
                // arrives.
                setDefaultAction(this@SingleSelectView.activity)
            }.setMiddleText(title)
    }

    // 设置单选列表数据
    @VMProperty(name = 1350009)
    fun onDataListChange(data: Variant.Map) {
        // Works on a copy of the incoming map, and each entry of the list is read as a map.
        val list = data.copy().get("list").asList()
        items.clear()
        list.forEach {
            items.add(SelectItem(it.asMap()))
        }
        if (::adapter.isInitialized) {
            adapter.notifyDataSetChanged()
        }
    }

    // 列表条目对象
    class SelectItem(private val info: Variant.Map) {
        var title: String = ""
            private set
        var subtitle: String = ""
            private set
        var checked: Boolean = false
            private set
        var id: Long = 0
            private set

        init {
            id = info.getInteger(1350015L)
            title = info.getString(1350013L)
            // Subtitle is optional; without the key it stays "", and onBindViewHolder then hides
            // the secondary title.
            if (info.has(1350014L)) {
                subtitle = info.getString(1350014L)
            }
            // The checked flag comes only from the model and is never toggled locally.
            checked = info.getBoolean(1350016L)
        }

        override fun equals(other: Any?): Boolean {
            return if (this === other) true
            else if (other !is SelectItem) false
            else info == other.info
        }

        override fun hashCode(): Int {
            return info.hashCode()
        }

        override fun toString(): String {
            return "SelectItem(info=$info)"
        }
    }

    // 单选列表适配器
    inner class SelectAdapter(val items: ArrayList<SelectItem>) :
        RecyclerView.Adapter<SelectAdapter.ItemViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
            return ItemViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.view_item_single_select, parent, false)
            ).apply {
                // The position comes from the tag set in onBindViewHolder. After the id is sent
                // the list is redrawn, but the check marks only change once the model pushes a new
                // list through onDataListChange.
                itemRoot.setOnClickListener { v ->
                    val position = v.tag as Int
                    this@SingleSelectView.sendSelection(this@SelectAdapter.items[position].id)
                    this@SelectAdapter.notifyDataSetChanged()
                    // A second event with no payload follows the selection.
                    viewModel.handle(1350027)
                }
            }
        }

        override fun getItemCount(): Int {
            return items.size
        }

        override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
            // Stores the position for the click listener, which is created once per holder and
            // reused across rebinds.
            holder.itemRoot.tag = position
            holder.primaryTitle.text = items[position].title
            holder.checkImage.visibility = if (items[position].checked) View.VISIBLE else View.GONE
            // An empty subtitle hides the secondary line, so a recycled row does not show stale
            // text.
            if (items[position].subtitle.isNotEmpty()) {
                holder.secondaryTitle.apply {
                    visibility = View.VISIBLE
                    text = items[position].subtitle
                }
            } else {
                holder.secondaryTitle.visibility = View.GONE
            }
        }

        // ViewHolder 实现
        inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            /**
             * Child views are looked up once per holder, not on every bind.
             */
            val primaryTitle: TextView = itemView.findViewById(R.id.tv_primary_title)
            val secondaryTitle: TextView = itemView.findViewById(R.id.tv_secondary_title)
            val checkImage: ImageView = itemView.findViewById(R.id.iv_check_img)
            val itemRoot: View = itemView
        }
    }
}
