/*
 * Shows a list of raised hands bound to a view model of type 21. The view contains a header, a
 * reject-all button, a RecyclerView and a placeholder text. Views are wired in onFinishInflate,
 * and when the view model attaches, the list adapter is handed that same view model. Property
 * callbacks then push the placeholder tip, the header text and the list contents into those views.
 * The button sends action 3 back to the view model.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.tencent.qapmsdk.impl.instrumentation.QAPMActionInstrumentation
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView
import com.tencent.wemeet.sdk.appcommon.mvvm.activity
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty
import com.tencent.wemeet.sdk.appcommon.mvvm.viewModel
import com.tencent.wemeet.sdk.meeting.inmeeting.view.handsup.HandsupListAdapter
import com.tencent.wemeet.sdk.util.log.LogRouter as LoggerHolder
import kotlinx.android.synthetic.main.activity_inmeeting_handsup_list.view.*

@WemeetModule(name = "app")
internal class HandsUpContainer @JvmOverloads constructor(context: Context, attrs: AttributeSet) :
    LinearLayout(context, attrs), MVVMView<StatefulViewModel> {

    companion object {
        const val VM_TYPE_N_INMEETING_HANDSUP = 21
    }

    override val viewModelType: Int get() = VM_TYPE_N_INMEETING_HANDSUP

    override fun onFinishInflate() {
        super.onFinishInflate()
        setupViews()
    }

    // Must run before bindViewModel, because the adapter installed here is the one bindViewModel
    // looks up.
    fun setupViews() {
        headerView.run {
            setDefaultAction(activity)
            setMiddleTextMaxWidth(Int.MAX_VALUE)
        }
        btnRejectAll.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                QAPMActionInstrumentation.onClickEventEnter(view, this)
                // The enter and exit instrumentation calls wrap this dispatch, so any further
                // click work belongs between them.
                viewModel.handle(3)
                QAPMActionInstrumentation.onClickEventExit()
            }
        })
        handsupList.layoutManager = LinearLayoutManager(activity)
        handsupList.adapter = HandsupListAdapter()
    }

    override fun onViewModelAttached(vm: StatefulViewModel) {
        super.onViewModelAttached(vm)
        bindViewModel()
    }

    // If the adapter is missing or is not a HandsupListAdapter, the as? cast yields null and no
    // view model is attached.
    fun bindViewModel() {
        (handsupList.adapter as? HandsupListAdapter)?.run { attachViewModel(viewModel) }
    }

    @VMProperty(name = 230155)
    fun onNobodyHandsupTips(tips: Variant) {
        // A null or empty string hides the placeholder (GONE). Any other text makes it visible and
        // becomes its content. While hidden, its old text is left unchanged.
        val text = tips.asString()
        listPlaceholder.visibility = if (TextUtils.isEmpty(text)) View.GONE else View.VISIBLE
        if (listPlaceholder.visibility == View.VISIBLE) {
            listPlaceholder.text = text
        }
    }

    @VMProperty(name = 230153)
    fun onHandsupChange(message: String) {
        headerView.setMiddleText(message)
    }

    @VMProperty(name = 230150)
    fun onHandsupListChanged(list: Variant.List) {
        LoggerHolder.log(7, "Log", "handsup_list = $list", null, "HandsupListActivity.kt", "onHandsupListChanged", 73)
        (handsupList.adapter as? HandsupListAdapter)?.run {
            // Each element is mapped through copy() into a new list before setData, so the adapter
            // receives a list distinct from the incoming Variant.List.
            setData(list.map { it.copy() })
        }
    }

}
