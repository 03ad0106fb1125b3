/*
 * Shows a calendar day header with a date line and a weather area, both filled from a Variant.Map
 * by bindData. The date TextView and the weather layout are shown or hidden independently, each by
 * its own boolean key. Every view is fetched through findCachedView, whose lazily created id map
 * persists across calls, so the layout inflated in init must exist before any bind.
 */
package com.tencent.wemeet.module.calendar.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.tencent.wemeet.module.calendar.R
import com.tencent.wemeet.module.calendar.view.widget.WeatherIconMapper
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.util.LunarUtil
import com.tencent.wemeet.sdk.util.DateTextUtil
import com.tencent.wemeet.sdk.view.setVisible

import java.util.Calendar
import java.util.HashMap

@WemeetModule(name = "calendar")
class CalendarDayWeatherView(
    context: Context, attrs: AttributeSet?
) : ConstraintLayout(context, attrs) {

    /**
     * Built on first lookup and never cleared; it maps each requested id to the child found for
     * it.
     */
    private var viewCache: HashMap<Int, View?>? = null

    init {
        // Adds the layout's views as children here; the ids used in bindData only resolve after
        // this.
        inflate(context, R.layout.calendar_dayview_weather_view, this)
    }

    fun bindData(data: Variant.Map) {
        // An empty map leaves every view, including its visibility, as an earlier bind set it.
        if (data.size() == 0) {
            return
        }
        val is_lunar_visible = data.getBoolean(590019L)
        val timestamp_nano = data.getInteger(590020L)
        if (is_lunar_visible) {
            val dateView = findCachedView(R.id.lunarTv) as TextView
            dateView.visibility = View.VISIBLE
            // Calendar.getInstance uses the device's default time zone, so year, month and day
            // follow that zone.
            val calendar = Calendar.getInstance().also { it.timeInMillis = timestamp_nano }
            val year = calendar.get(Calendar.YEAR)
            // Calendar.MONTH counts from 0, so one is added before the value is passed to both
            // helpers.
            val month = calendar.get(Calendar.MONTH) + 1
            val day = calendar.get(Calendar.DAY_OF_MONTH)
            var monthStr = month.toString()
            var dayStr = day.toString()
            val lunarDate = LunarUtil.fromGregorian(year, month, day)

            // Padding gives two digits, e.g. month 3 and day 5 show as 03/05.
            if (month < 10) {
                monthStr = "0$month"
            }
            if (day < 10) {
                dayStr = "0$day"
            }
            // The lunar text follows the weekday inside the parentheses only when it is non-empty;
            // otherwise only the weekday appears.
            val dateInfo = if (!lunarDate.isNullOrEmpty()) {
                "$monthStr/$dayStr  (${
                    DateTextUtil.getWeekDay(year, month, day)
                } $lunarDate)"
            } else {
                "$monthStr/$dayStr  (${DateTextUtil.getWeekDay(year, month, day)})"
            }
            val pm25_info = data.getString(590021L)
            // A non-empty extra string goes after five spaces on the same TextView.
            if (pm25_info.isNotEmpty()) {
                val dateView = findCachedView(R.id.lunarTv) as TextView
                dateView.text = "$dateInfo     $pm25_info"
            } else {
                val dateView = findCachedView(R.id.lunarTv) as TextView
                dateView.text = dateInfo
            }
        } else {
            val dateView = findCachedView(R.id.lunarTv) as TextView
            dateView.visibility = View.GONE
        }

        val weather_visible = data.getBoolean(590017L)
        // Read before the visibility check, so the weather entry is converted even when the layout
        // is hidden.
        val weather = data[590018L].asMap()
        if (weather_visible) {
            val weatherLayout = findCachedView(R.id.weatherLayout) as LinearLayout
            weatherLayout.visibility = View.VISIBLE
            // BROKEN shows the broken drawable and mosaic with no temperature. 1000 shows its icon
            // with no temperature and no mosaic. Any other code shows two values as 12/20℃ plus
            // the icon for that code.
            if (weather.getString(590037L) == "BROKEN") {
                (findCachedView(R.id.weatherIcon) as ImageView).setVisible(true)
                (findCachedView(R.id.weatherTemp) as TextView).text = ""
                (findCachedView(R.id.weatherIcon) as ImageView).setImageResource(R.drawable.wca_weather_broken)
                (findCachedView(R.id.tempMosaic) as ImageView).setVisible(true)
            } else if (weather.getString(590037L) == "1000") {
                (findCachedView(R.id.weatherIcon) as ImageView).setVisible(true)
                (findCachedView(R.id.tempMosaic) as ImageView).setVisible(false)
                (findCachedView(R.id.weatherTemp) as TextView).text = ""
                WeatherIconMapper.setWeatherIcon(
                    context,
                    "1000",
                    (findCachedView(R.id.weatherIcon) as ImageView)
                )
            } else {
                (findCachedView(R.id.weatherIcon) as ImageView).setVisible(true)
                (findCachedView(R.id.tempMosaic) as ImageView).setVisible(false)
                (findCachedView(R.id.weatherTemp) as TextView).text = "${weather.getString(
                    590034L)}/${weather.getString(590035L)}℃"
                WeatherIconMapper.setWeatherIcon(
                    context,
                    weather.getString(590037L),
                    (findCachedView(R.id.weatherIcon) as ImageView)
                )
            }
        } else {
            val weatherLayout = findCachedView(R.id.weatherLayout) as LinearLayout
            weatherLayout.visibility = View.GONE
        }

    }

    // Looks a view up by id once and keeps it for later calls.
    fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = hashMapOf()
        }
        // A null entry counts as not cached, so an id with no matching child is looked up again on
        // each call.
        var view = viewCache!![id]
        if (view != null) {
            return view
        }
        view = findViewById(id)
        viewCache!![id] = view
        return view
    }
}
