/*
 * A ConstraintLayout bound to view model metadata 57 that shows a header, four column titles and a
 * list of PwdRecord rows. The view model pushes titles through updateUIData and rows through
 * updatePwdRecordList. Rows land in the records list that the adapter was built over, so the
 * adapter sees them in place. Each row holder sends a click on its operation text back to the view
 * model as the row's position.
 */
package com.tencent.wemeet.module.calendar.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.tencent.wemeet.module.calendar.R
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMStatefulView
import com.tencent.wemeet.sdk.appcommon.mvvm.ViewModelMetadata
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty
import com.tencent.wemeet.sdk.appcommon.mvvm.activity
import com.tencent.wemeet.sdk.appcommon.mvvm.viewModel
import com.tencent.wemeet.sdk.base.widget.HeaderView
import com.tencent.wemeet.sdk.base.widget.list.BindableViewHolder
import com.tencent.wemeet.sdk.base.widget.list.SimpleBindableAdapter

@WemeetModule(name = "calendar")
class CalendarCalDavPwdRecordView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet) : ConstraintLayout(context, attributeSet),
    MVVMStatefulView {

    /**
     * The adapter holds this same list instance, so it is only cleared and refilled, never
     * replaced; a new list would leave the adapter showing stale rows.
     */
    private val records = mutableListOf<PwdRecord>()
    private val adapter = SimpleBindableAdapter(
        { PwdRecordViewHolder(it).apply {
            // Reports the position of the record whose operation was clicked
            onOperateClick = {position ->
                viewModel.handle(410068, Variant.ofLongMap(
                    410075L to position))
            }
        } },
        R.layout.calendar_cal_dav_pwd_record_item,
        records
    )
    override val viewModelMetadata get() = ViewModelMetadata.of(57)

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Children exist only after inflation, so the RecyclerView is wired here and not in the
        // constructor. The layout manager is set before the adapter.
        findViewById<RecyclerView>(R.id.pwdRecordRv).layoutManager = LinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.pwdRecordRv).adapter = adapter
    }

    @VMProperty(name = 410013)
    fun updateUIData(data: Variant.Map) {
        findViewById<HeaderView>(R.id.headerView).setLeftBottomSubText(data.getString(410051L))
        // The listener is set again on every update of this property, replacing the previous one;
        // back finishes the hosting activity.
        findViewById<HeaderView>(R.id.headerView).setLeftClickListener(View.OnClickListener {
            activity.finish()
        })
        findViewById<TextView>(R.id.pwdTitleTv).text = data.getString(410052L)
        findViewById<TextView>(R.id.generateTimeTitleTv).text = data.getString(410053L)
        findViewById<TextView>(R.id.lastUseTimeTitleTv).text = data.getString(410054L)
        findViewById<TextView>(R.id.operateTitleTv).text = data.getString(410055L)
    }

    @VMProperty(name = 410010)
    fun updatePwdRecordList(data: Variant.List) {
        // The list is fully rebuilt. An empty Variant.List leaves an empty table, and three maps
        // give three rows at positions 0, 1 and 2.
        records.clear()
        for (item in data) {
            item.asMap().let {
                records.add(PwdRecord(it.getString(410023L),
                    it.getString(410024L),
                    it.getString(410025L),
                    it.getString(410026L)))
            }
        }
        // This is a full refresh with no diffing, so every visible row is rebound.
        adapter.notifyDataSetChanged()
    }

    private class PwdRecordViewHolder(
        itemView: View
    ) : BindableViewHolder<PwdRecord>(itemView) {

        /**
         * This stays null until the adapter's holder factory sets it; a click while it is null
         * does nothing.
         */
        var onOperateClick: ((position: Int) -> Unit)? = null

        override fun onBindItem(position: Int, item: PwdRecord) {
           itemView.apply {
               findViewById<TextView>(R.id.pwdTv).text = item.pwd
               findViewById<TextView>(R.id.generateTimeTv).text = item.createTime
               findViewById<TextView>(R.id.lastUseTimeTv).text = item.lastUseTime
               findViewById<TextView>(R.id.operateTv).text = item.operation
               // The listener is reattached on each bind so it captures the position of the
               // current bind, because holders are recycled across rows.
               findViewById<TextView>(R.id.operateTv).setOnClickListener {
                   onOperateClick?.invoke(position)
               }
           }
        }
    }

    /**
     * All four fields are shown exactly as the view model's strings, with no formatting here.
     */
    data class PwdRecord(val pwd: String, val createTime: String, val lastUseTime: String, val operation: String)
}
