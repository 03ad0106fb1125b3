/*
 * Shows an event's title in bold, taking its line limit and text from a Variant.Map. After layout,
 * the text is made selectable only when nothing is cut off. A tap on a cut-off title opens a
 * dialog with the full text.
 */
package com.tencent.wemeet.module.calendarevent.view.eventdetails

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.tencent.wemeet.module.calendarevent.R
import com.tencent.wemeet.module.calendarevent.utils.EllipsisChecker
import com.tencent.wemeet.module.calendarevent.view.widget.TextDisplayDialog
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import kotlinx.android.synthetic.main.calendar_event_details_theme_text_view.view.*

@WemeetModule(name = "calendar_event")
class CalendarDetailsThemeTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
): ConstraintLayout(context, attrs, defStyleAttr) {
    init {
        View.inflate(context, R.layout.calendar_event_details_theme_text_view, this)
        // Fake bold is set on the paint once at construction, so it applies to whatever text
        // bindData sets later.
        calendarEventDetailsTitle.paint.isFakeBoldText = true
    }

    fun bindData(data: Variant.Map) {
        // The line limit is set before the text so the later ellipsis checks see both; for
        // example, a limit of 1 with a long title leaves it ellipsized.
        calendarEventDetailsTitle.maxLines = data.getInt(600035L)
        calendarEventDetailsTitle.text = data.getString(600034L)
        // Posting defers the check until layout has run for the new text and limit.
        post {
            // Text is only selectable while it isn't ellipsized
            calendarEventDetailsTitle.setTextIsSelectable(!EllipsisChecker.isEllipsized(calendarEventDetailsTitle))
        }
        // Each bind sets a new listener that replaces the old one. The check runs at tap time, so
        // a tap on a fully shown title does nothing.
        calendarEventDetailsTitle.setOnClickListener {
            // 标题文字被折叠时，单击弹出对话框全量展示
            if (EllipsisChecker.isEllipsized(calendarEventDetailsTitle)) {
                TextDisplayDialog.show(context, calendarEventDetailsTitle.text.toString())
            }
        }
    }
}
