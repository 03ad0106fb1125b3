/*
 * Supplies a layout inflater function that creates each recurrence row from its layout without
 * attaching it to the parent.
 */
package com.tencent.wemeet.module.calendarevent.view.eventedit.dialog

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.tencent.wemeet.module.calendarevent.R

internal object RecurrenceItemInflater : (LayoutInflater, ViewGroup) -> View {
    override fun invoke(inflater: LayoutInflater, parent: ViewGroup): View {
        return inflater.inflate(R.layout.calendar_event_recurrence_list_content, parent, false)
    }
}
