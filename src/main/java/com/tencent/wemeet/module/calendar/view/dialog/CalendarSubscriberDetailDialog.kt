/*
 * Shows one subscriber's details in a bottom sheet. onCreate hands the stored detail and click
 * listener to the layout's detail view, and update() replaces the stored detail and binds that
 * same view again.
 */
package com.tencent.wemeet.module.calendar.view.dialog

import android.content.Context
import android.os.Bundle
import com.tencent.wemeet.module.calendar.R
import com.tencent.wemeet.sdk.base.widget.bottomsheet.BottomSheetDialog

class CalendarSubscriberDetailDialog(context: Context, private var subscriberDetail: CalendarSubscriberDetail) :
    BottomSheetDialog(context) {

    private var listener: ItemClickListener? = null

    /**
     * bind reads the listener only when it runs. Set it before the dialog is created, or call
     * update afterwards, for rows to report clicks.
     */
    fun setItemClickListener(listener: ItemClickListener) {
        this.listener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.calendar_subscriber_detail_view)
        findViewById<CalendarSubscriberDetailDialogView>(R.id.subscriberDetailView)!!
            .bind(subscriberDetail, listener)
    }

    fun update(detail: CalendarSubscriberDetail) {
        this.subscriberDetail = detail
        findViewById<CalendarSubscriberDetailDialogView>(R.id.subscriberDetailView)!!
            .bind(this.subscriberDetail, listener)
    }

    /**
     * Each callback receives the type value of the tapped permission row or share option.
     */
    interface ItemClickListener {
        fun onPermissionClick(permissionType: Int)
        fun onSwitchChanged(optionType: Int)
        fun onTipsClick(optionType: Int)
    }
}
