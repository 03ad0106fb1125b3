/*
 * Shows a dialog that lists expiry entries, each with a title, a date and an optional pay button.
 * The constructor inflates the layout through the overridden setContentView, which creates the
 * adapter and wires the list. onBindExpireList turns a Variant list of maps into items, stores
 * them in mData and gives them to the adapter. Each row's holder calls back into the dialog's
 * listener and then dismisses the dialog.
 */
package com.tencent.wemeet.sdk.base.widget.dialog

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tencent.wemeet.ktextensions.toColorOrDefault
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.base.widget.list.BindableViewHolder
import com.tencent.wemeet.sdk.base.widget.list.SimpleBindableAdapter
import com.tencent.wemeet.sdk.uikit.dialog.WmDialog

class ExpireInfoDialog(ctx: Context) : WmDialog(ctx) {

    companion object {
        const val ITEM_TYPE_NORMAL = 1
    }

    private var mDialogContentType: Int = 0
    private lateinit var mAdapter: SimpleBindableAdapter<ExpireInfoItem>
    private val mData: MutableList<ExpireInfoItem> = mutableListOf()

    init {
        // This calls the override below, so mAdapter exists before any bind call.
        setContentView(R.layout.dialog_expire_info)
        findViewById<TextView>(R.id.btn_positive).setOnClickListener {
            dismiss()
        }
    }

    /**
     * Every row's pay button runs this just before the dialog dismisses. When it is null, a tap
     * only dismisses the dialog.
     */
    var tvExpireItemPayMonthlyClickListener: (() -> Unit)? = null

    override fun setContentView(layoutResID: Int) {
        super.setContentView(layoutResID)

        findViewById<ConstraintLayout>(R.id.dialogExpireInfo).apply {
            visibility = View.VISIBLE
        }
        // mAdapter is lateinit and is assigned only here, so onBindExpireList depends on this
        // having run.
        mAdapter = SimpleBindableAdapter({ ExpireInfoViewHolder(it) }, R.layout.item_expira_info)
        findViewById<RecyclerView>(R.id.rvExpireInfoList).adapter = mAdapter

        findViewById<RecyclerView>(R.id.rvExpireInfoList).layoutManager =
            LinearLayoutManager(context)
    }

    private inner class ExpireInfoViewHolder(itemView: View) :
        BindableViewHolder<ExpireInfoItem>(itemView) {
        init {
            // The listener is bound once per holder, not once per item, because the click does not
            // depend on which row is bound.
            itemView.findViewById<TextView>(R.id.tvExpireItemPayMonthly).setOnClickListener {
                tvExpireItemPayMonthlyClickListener?.invoke()
                dismiss()
            }
        }

        override fun onBindItem(position: Int, item: ExpireInfoItem) {
            itemView.findViewById<TextView>(R.id.tvExpireItemTitle).text = item.title
            // Whitespace-only titles such as " " count as blank, so those rows also lose the
            // button.
            itemView.findViewById<TextView>(R.id.tvExpireItemPayMonthly).text = item.buttonTitle
            // The pay button is hidden when it has no title
            itemView.findViewById<TextView>(R.id.tvExpireItemPayMonthly).visibility =
                if (item.buttonTitle.isBlank() || item.buttonTitle.isEmpty()) View.GONE else View.VISIBLE
            itemView.findViewById<TextView>(R.id.tvExpireItemDate).text = item.date
            itemView.findViewById<TextView>(R.id.tvExpireItemTitle)
                .setTextColor(item.titleColor)
            itemView.findViewById<TextView>(R.id.tvExpireItemPayMonthly)
                .setTextColor(item.buttonTitleColor)
        }
    }

    /**
     * Only itemType is a constructor property, so the generated equals, hashCode and copy ignore
     * the body fields. Two items with different titles but the same type compare equal.
     */
    data class ExpireInfoItem(private val itemType: Int = ITEM_TYPE_NORMAL) {
        var title: String = ""
        var titleColor : Int= 0
        var buttonTitle: String = ""
        var buttonTitleColor: Int = 0
        var date: String = ""
    }

    fun setLeftTitle(title: String) {
        findViewById<TextView>(R.id.tvExpireDialogTitle).text = title
    }

    fun setContentType(contentType: Int) {
        mDialogContentType = contentType
    }

    /**
     * This replaces the whole list: mData is cleared first, so two calls show only the second
     * list. Each element is read as a map with the keys title, title_color, btn_title,
     * btn_title_color and date.
     */
    fun onBindExpireList(src: Variant.List) {
        val list = src.copy()
        this.mData.clear()
        list.forEach {
            val item = it.asMap()
            this.mData.add(ExpireInfoItem(ITEM_TYPE_NORMAL).apply {
                title = item.getString("title")
                titleColor = item.getString("title_color").toColorOrDefault()
                buttonTitle = item.getString("btn_title")
                buttonTitleColor = item.getString("btn_title_color").toColorOrDefault()
                date = item.getString("date")
            })
        }
        mAdapter.setData(mData)
    }
}
