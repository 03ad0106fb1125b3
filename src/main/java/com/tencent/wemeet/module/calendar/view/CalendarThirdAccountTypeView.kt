/*
 * Shows a page of account types as a vertical list whose title and rows come from the view model.
 * The view model pushes the title through updatePageTitle and the rows through updateProtocolList.
 * Tapping a row sends that row's value back through handle. Each row value is read as an integer
 * that picks the logo drawn for it.
 */
package com.tencent.wemeet.module.calendar.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tencent.wemeet.module.calendar.R
import com.tencent.wemeet.module.calendar.observer.getAccountLabel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMStatefulView
import com.tencent.wemeet.sdk.appcommon.mvvm.ViewModelMetadata
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty
import com.tencent.wemeet.sdk.appcommon.mvvm.getActivity
import com.tencent.wemeet.sdk.appcommon.mvvm.getViewModel
import com.tencent.wemeet.sdk.base.widget.list.BindableViewHolder
import com.tencent.wemeet.sdk.base.widget.list.SimpleBindableAdapter
import com.tencent.wemeet.sdk.base.widget.list.VariantDiffCallback
import com.tencent.wemeet.uicomponent.appbar.WCACollapsedAppBar

@WemeetModule(name = "calendar")
class CalendarThirdAccountTypeView(context: Context, attributeSet: AttributeSet) : ConstraintLayout(context, attributeSet),
    MVVMStatefulView {

    override val viewModelMetadata: ViewModelMetadata get() = ViewModelMetadata.of(25)

    /**
     * Each row inflates the item layout and binds through AccountViewHolder.
     */
    private val accountAdapter = SimpleBindableAdapter<Variant>(
        { itemView -> AccountViewHolder(itemView) },
        R.layout.calendar_third_account_type_item
    )

    override fun onFinishInflate() {
        super.onFinishInflate()
        initViews()
    }

    private fun initViews() {
        // Back finishes the host activity.
        findViewById<WCACollapsedAppBar>(R.id.collapsedAppBar).setBackAction {
            getActivity().finish()
        }
        findViewById<RecyclerView>(R.id.accountRv).layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.accountRv).setHasFixedSize(true) // 设置固定大小
        findViewById<RecyclerView>(R.id.accountRv).adapter = accountAdapter
    }

    @VMProperty(name = 510010)
    fun updatePageTitle(data: Variant.Map) {
        val title = data.getString(510013L)
        findViewById<WCACollapsedAppBar>(R.id.collapsedAppBar).setTitle(title)
    }

    @VMProperty(name = 510009)
    fun updateProtocolList(data: Variant.List) {
        // Each item is copied into a new ArrayList, which is handed to the adapter together with
        // VariantDiffCallback for comparison against the current rows.
        accountAdapter.updateData(data.mapTo(ArrayList()) { it.copy() }, VariantDiffCallback())
    }

    /**
     * Declared inner so that its click handler can reach the enclosing view's getViewModel.
     */
    inner class AccountViewHolder(itemView: View) : BindableViewHolder<Variant>(itemView) {
        override fun onBindItem(position: Int, item: Variant) {
            // The row's value is read as an int and passed, with the view's context, to
            // getAccountLabel to get the logo.
            itemView.findViewById<ImageView>(R.id.ivAccountLogo).setImageDrawable(
                getAccountLabel(
                    context,
                    item.asInt()
                )
            )
        }

        override fun onItemClick(position: Int, item: Variant) {
            super.onItemClick(position, item)
            // The tapped row's own value is forwarded unchanged, after the base click handling
            // runs.
            getViewModel().handle(510020, item)
        }
    }
}
