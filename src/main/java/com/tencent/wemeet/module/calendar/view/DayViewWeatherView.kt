/*
 * Renders a day header from a Variant.Map: an optional date line with weekday, lunar text and an
 * extra string, and an optional weather block with an icon and a temperature range. bindData reads
 * flags and values by integer key, sets the date text view and the weather layout visible or gone,
 * and fills them. Every child view is fetched through getCachedView, which keeps lookups in
 * viewCache. The layout is inflated into this view at construction, so lookups work from the first
 * bindData call onward.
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
import com.tencent.wemeet.sdk.util.DateTextUtil
import com.tencent.wemeet.sdk.util.LunarUtil
import com.tencent.wemeet.sdk.view.setVisible
import java.util.Calendar

@WemeetModule(name = "calendar")
class DayViewWeatherView(context: Context, attrs: AttributeSet? = null) : ConstraintLayout(context, attrs) {
    init {
        // Inflating with this as root attaches the layout's children here; getCachedView relies on
        // this having run before any lookup.
        inflate(context, R.layout.calendar_dayview_weather_view, this)
    }

    fun bindData(data: Variant.Map) {
        // An empty map returns at once, leaving whatever an earlier bind showed.
        if (data.isEmpty) {
            return
        }
        val enableLunar = data.getBoolean(590017)
        // Read as an integer and then widened to Long, this is used as epoch milliseconds.
        val currentDayInMillis = data.getInteger(590018)

        if (enableLunar) {
            val lunarTv = getCachedView(R.id.lunarTv) as TextView
            lunarTv.visibility = View.VISIBLE

            // getInstance uses the default time zone, so the fields below give the local calendar
            // day.
            val calendar = Calendar.getInstance()
            calendar.timeInMillis = currentDayInMillis.toLong()
            calendar.get(Calendar.YEAR)
            val year = calendar.get(Calendar.YEAR)
            // Calendar.MONTH is zero-based, so adding 1 gives 1 to 12.
            val month = calendar.get(Calendar.MONTH) + 1
            val day = calendar.get(Calendar.DAY_OF_MONTH)
            var monthText = month.toString()
            var dayText = day.toString()
            val lunar = LunarUtil.fromGregorian(year, month, day)
            // Month and day get a leading zero only when below 10, and the lunar text is appended
            // after the weekday only when it is non-null and non-empty; e.g. month 3, day 7 gives
            // "03/07  (weekday lunar)", and month 11, day 7 gives "11/07  (weekday lunar)".
            val dateStr: String = if (month < 10) {
                monthText = "0$month"
                if (day < 10) {
                    dayText = "0$day"
                    if (lunar.isNullOrEmpty()) {
                        "$monthText/$dayText  (" + DateTextUtil.getWeekDay(year, month, day) + ")"
                    } else {
                        "$monthText/$dayText  (" + DateTextUtil.getWeekDay(year, month, day) + " $lunar)"
                    }
                } else {
                    if (lunar.isNullOrEmpty()) {
                        "$monthText/$dayText  (" + DateTextUtil.getWeekDay(year, month, day) + ")"
                    } else {
                        "$monthText/$dayText  (" + DateTextUtil.getWeekDay(year, month, day) + " $lunar)"
                    }
                }
            } else if (day < 10) {
                dayText = "0$day"
                if (lunar.isNullOrEmpty()) {
                    "$month/$dayText  (" + DateTextUtil.getWeekDay(year, month, day) + ")"
                } else {
                    "$month/$dayText  (" + DateTextUtil.getWeekDay(year, month, day) + " $lunar)"
                }
            } else {
                if (lunar.isNullOrEmpty()) {
                    "$month/$day  (" + DateTextUtil.getWeekDay(year, month, day) + ")"
                } else {
                    "$month/$day  (" + DateTextUtil.getWeekDay(year, month, day) + " $lunar)"
                }
            }

            // The extra string is added after five spaces only when it is non-empty; otherwise the
            // date text stands alone.
            if (data.getString(590019).isNotEmpty()) {
                lunarTv.text = dateStr + "     " + data.getString(590019)
            } else {
                lunarTv.text = dateStr
            }
        } else {
            val lunarTv = getCachedView(R.id.lunarTv) as TextView
            // GONE also frees the space this text view took in the layout.
            lunarTv.visibility = View.GONE
        }

        val showWeather = data.getBoolean(590015)
        // The weather map is read even when the block is hidden.
        val weather = data.get(590016).asMap()

        if (showWeather) {
            val weatherLayout = getCachedView(R.id.weatherLayout) as LinearLayout
            weatherLayout.visibility = View.VISIBLE
            // For this code a fixed drawable replaces the mapped icon, the temperature is cleared
            // and tempMosaic is shown in its place.
            if (weather.getString(590029) == "BROKEN") {
                val weatherIcon = getCachedView(R.id.weatherIcon) as ImageView
                weatherIcon.setVisible(true)

                val weatherTemp = getCachedView(R.id.weatherTemp) as TextView
                weatherTemp.text = ""

                (getCachedView(R.id.weatherIcon) as ImageView).setImageResource(R.drawable.wca_weather_broken)

                val tempMosaic = getCachedView(R.id.tempMosaic) as ImageView
                tempMosaic.setVisible(true)
            } else if (weather.getString(590029) == "1000") {
                // For code "1000" the icon comes from the mapper, but no temperature is shown and
                // tempMosaic is hidden.
                val weatherIcon = getCachedView(R.id.weatherIcon) as ImageView
                weatherIcon.setVisible(true)

                val tempMosaic = getCachedView(R.id.tempMosaic) as ImageView
                tempMosaic.setVisible(false)

                val weatherTemp = getCachedView(R.id.weatherTemp) as TextView
                weatherTemp.text = ""
                WeatherIconMapper.setWeatherIcon(context, "1000", getCachedView(R.id.weatherIcon) as ImageView)
            } else {
                // For any other code, the temperature is built from keys 590026 and 590027, e.g.
                // values 12 and 20 give "12/20℃", and the icon is mapped from the code itself.
                val weatherIcon = getCachedView(R.id.weatherIcon) as ImageView
                weatherIcon.setVisible(true)

                val tempMosaic = getCachedView(R.id.tempMosaic) as ImageView
                tempMosaic.setVisible(false)

                val weatherTemp = getCachedView(R.id.weatherTemp) as TextView
                weatherTemp.text = weather.getString(590026) + "/" + weather.getString(590027) + "℃"
                WeatherIconMapper.setWeatherIcon(context, weather.getString(590029), getCachedView(R.id.weatherIcon) as ImageView)
            }
        } else {
            val weatherLayout = getCachedView(R.id.weatherLayout) as LinearLayout
            weatherLayout.visibility = View.GONE
        }

    }

    /**
     * Maps a resource id to its view; because a null result is stored as null, it fails the check
     * below and is looked up again next time.
     */
    private var viewCache = HashMap<Int, View?>()

    fun getCachedView(resId: Int): View? {
        var view = viewCache[resId]
        if (view == null) {
            view = this.findViewById(resId)
            viewCache[resId] = view
        }
        return view
    }
}
