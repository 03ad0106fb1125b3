/*
 * Sets a banner's text and button label from a Variant.Map and shows or hides the whole banner.
 * bindSynCalendar and bindBannerData apply the same two presenter keys to the same two views,
 * differing only in the outer key that holds the presenter. Only bindBannerData changes
 * visibility. Views come from findCachedView's lazily built id map, which needs the layout
 * inflated in init first.
 */
package com.tencent.wemeet.module.calendar.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.tencent.wemeet.module.calendar.R
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.uicomponent.button.WCAButton

import java.util.HashMap

@WemeetModule(name = "calendar")
class CalendarSynSystemCalendarBannerView(
        context: Context, attrs: AttributeSet?
) : ConstraintLayout(context, attrs) {

    private var viewCache: HashMap<Int, View?>? = null

    init {
        inflate(context, R.layout.calendar_dayview_syn_calendar_view, this)
    }

    fun bindSynCalendar(data: Variant.Map) {
        if (data.size() == 0) {
            return
        }
        // A missing or empty level at any step stops the bind, leaving the earlier text unchanged.
        if (!data.has(590023L)) {
            return
        }
        val presenter = data[590023L].asMap()
        if (presenter.size() == 0) {
            return
        }
        // Each key is applied only when present, so a presenter with one key updates only that
        // view.
        if (presenter.has(590041L)) {
            (findCachedView(R.id.synCalendarTV) as TextView).text =
                presenter.getString(590041L)
        }

        if (presenter.has(590042L)) {
            (findCachedView(R.id.synCalendarBtnOpen) as WCAButton).setText(
                presenter.getString(590042L)
            )
        }
    }

    fun bindBannerData(data: Variant.Map) {
        if (data.size() == 0) {
            return
        }
        // Visibility is set before the presenter checks, so it takes effect even when the
        // presenter is missing or empty.
        if (data.has(590027L)) {
            setSynSystemCalendarBannerVisible(
                    data.getBoolean(590027L)
            )
        }
        if (!data.has(590028L)) {
            return
        }
        val presenter = data[590028L].asMap()
        if (presenter.size() == 0) {
            return
        }
        if (presenter.has(590041L)) {
            (findCachedView(R.id.synCalendarTV) as TextView).text =
                presenter.getString(590041L)
        }

        if (presenter.has(590042L)) {
            (findCachedView(R.id.synCalendarBtnOpen) as WCAButton).setText(
                presenter.getString(590042L)
            )
        }
    }

    private fun setSynSystemCalendarBannerVisible(is_visible: Boolean) {
        // GONE rather than INVISIBLE, so the hidden banner takes no layout space.
        visibility = if (is_visible) View.VISIBLE else View.GONE
    }

    // Looks a view up by id once and keeps it for later calls.
    fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = hashMapOf()
        }
        // A stored null is not treated as cached, so a missing id is searched for again on later
        // calls.
        var view = viewCache!![id]
        if (view != null) {
            return view
        }
        view = findViewById(id)
        viewCache!![id] = view
        return view
    }
}
