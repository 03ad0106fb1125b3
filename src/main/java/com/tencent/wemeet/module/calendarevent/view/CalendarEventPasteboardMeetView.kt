/*
 * Shows the pasteboard meeting dialog, which a view model fills and drives. The view binds through
 * metadata 15. Once it is inflated, it sends a numeric action to the view model when cancel or add
 * is tapped. The view model pushes a map to setupUIData, whose keyed strings fill the labels and
 * whose boolean toggles the meeting rows.
 */
package com.tencent.wemeet.module.calendarevent.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.tencent.wemeet.module.calendarevent.R
import com.tencent.wemeet.ktextensions.setOnThrottleClickListener
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMStatefulView
import com.tencent.wemeet.sdk.appcommon.mvvm.ViewModelMetadata
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty
import com.tencent.wemeet.sdk.appcommon.mvvm.getViewModel

@WemeetModule(name = "calendar_event")
class CalendarEventPasteboardMeetView (context: Context, attrs: AttributeSet?) :
    ConstraintLayout(context, attrs), MVVMStatefulView {
    override val viewModelMetadata: ViewModelMetadata get() {
        // A fresh metadata object is created on each read.
        return ViewModelMetadata(15)
    }

    override fun onViewTreeInflated() {
        // Listeners are attached here because the child views exist only after inflation, and an
        // earlier findViewById would find no children.
        super.onViewTreeInflated()
        // cancel and confirm actions of the pasteboard meeting dialog
        findViewById<TextView>(R.id.cancelBtn).setOnClickListener {
            getViewModel().handle(1040033)
        }
        // Add uses a throttled listener so rapid repeated taps do not send the confirm action
        // several times; cancel does not.
        findViewById<TextView>(R.id.addBtn).setOnThrottleClickListener {
            getViewModel().handle(1040032)
        }
    }

    @VMProperty(name = 1040009)
    fun setupUIData(uiData: Variant.Map) {
        findViewById<TextView>(R.id.dialogTitleTv).text = uiData.getString(1040011L)
        findViewById<TextView>(R.id.subjectTv).text = uiData.getString(1040013L)
        findViewById<TextView>(R.id.startTimeTv).text = uiData.getString(1040014L)
        findViewById<TextView>(R.id.endTimeTv).text = uiData.getString(1040017L)
        findViewById<TextView>(R.id.startDateTv).text = uiData.getString(1040015L)
        findViewById<TextView>(R.id.endDateTv).text = uiData.getString(1040018L)
        findViewById<TextView>(R.id.startWeekDayTv).text = uiData.getString(1040016L)
        findViewById<TextView>(R.id.endWeekDayTv).text = uiData.getString(1040019L)
        findViewById<TextView>(R.id.durationTv).text = uiData.getString(1040020L)
        // When false, both meeting rows are gone, though their text is still set below; when true,
        // both are visible.
        val hasMeeting = uiData.getBoolean(1040021L)
        findViewById<TextView>(R.id.meetingSubTitleTv).visibility = if (hasMeeting) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.meetingSubTitleValueTv).visibility = if (hasMeeting.not()) View.GONE else View.VISIBLE
        findViewById<TextView>(R.id.meetingSubTitleTv).text = uiData.getString(1040022L)
        findViewById<TextView>(R.id.meetingSubTitleValueTv).text = uiData.getString(1040023L)
        // Button labels come from the view model and replace any text set in the layout.
        findViewById<TextView>(R.id.cancelBtn).text = uiData.getString(1040025L)
        findViewById<TextView>(R.id.addBtn).text = uiData.getString(1040024L)
    }
}
