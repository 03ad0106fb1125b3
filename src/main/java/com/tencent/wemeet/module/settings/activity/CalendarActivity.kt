/*
 * Shows the setting that syncs meetings into the device calendar, along with a list of the
 * device's calendars. After initViews, refreshCalendarUi fills the switch, texts and tips from
 * CalendarSettings and the CalendarView widget. It then calls loadCalendars, which reads and sorts
 * the calendars off the main thread and binds them to the RecyclerView. Toggling the switch writes
 * the sync flag and asks CalendarView to send its variant; switching on also requests calendar
 * permission, and a grant reloads the list. The adapter holds the calendar list, which onDestroy
 * saves back through CalendarSettings.
 */
package com.tencent.wemeet.module.settings.activity

import android.Manifest
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.tencent.wemeet.module.settings.R
import com.tencent.wemeet.module.settings.view.CalendarListAdapter
import com.tencent.wemeet.module.settings.view.CalendarView
import com.tencent.wemeet.sdk.base.BaseActivity
import com.tencent.wemeet.sdk.base.BaseActivity.PermissionCallback
import com.tencent.wemeet.sdk.base.widget.HeaderView
import com.tencent.wemeet.sdk.meeting.calendar.CalendarBean
import com.tencent.wemeet.sdk.meeting.calendar.CalendarSettings
import com.tencent.wemeet.sdk.util.CalendarUtils
import com.tencent.wemeet.sdk.view.CheckBoxUtils

import java.util.Collections
import java.util.Comparator

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CalendarActivity(private val layoutId: Int = R.layout.settings_activity_calendar) : BaseActivity() {

    /**
     * Null until the first calendar load finishes; each later load replaces it, and onDestroy
     * saves only from the latest adapter.
     */
    private var adapter : CalendarListAdapter? = null
    /**
     * Main-thread scope for calendar loading, cancelled in onDestroy so a late load does not touch
     * the views of a destroyed activity.
     */
    private val uiScope = MainScope()

    override fun getLayoutId(): Int {
        return layoutId
    }
    override fun setupHeader() {
        super.setupHeader()
        findViewById<HeaderView>(R.id.headerView).setDefaultAction(this)
    }

    override fun initViews(savedInstanceState: Bundle?) {
        super.initViews(savedInstanceState)
        // When the app is not loaded, the layout stays as inflated and no settings are read or
        // bound.
        if (!isAppLoaded()) {
            return
        }
        refreshCalendarUi()
    }

    fun updateMeetingItem(switchStatus: Boolean, name: String, content: String) {
        findViewById<TextView>(R.id.meetingToCalendarTxt).text = name
        findViewById<TextView>(R.id.meetingToCalendarTxtContent).text = content
        findViewById<CheckBox>(R.id.meetingToCalendarSwitch).isChecked = switchStatus
    }

    fun setHeaderTitle(txt: String) {
        findViewById<HeaderView>(R.id.headerView).setMiddleText(txt)
    }

    fun setTipsText(txt: String) {
        findViewById<TextView>(R.id.meetingToCalendarTxtTips).text = txt
    }

    private fun refreshCalendarUi() {
        val isCalendarSyncEnabled = isCalendarSyncEnabled()
        // Set before the listener below is attached, so showing the stored state does not run the
        // toggle logic.
        findViewById<CheckBox>(R.id.meetingToCalendarSwitch).isChecked = isCalendarSyncEnabled
        setTipsVisible(isCalendarSyncEnabled)
        findViewById<TextView>(R.id.meetingToCalendarTxtSwitch).setText(R.string.meeting_sync_calendar_local_calendar)
        CheckBoxUtils.setListener(findViewById(R.id.meetingToCalendarSwitch), object : CompoundButton.OnCheckedChangeListener{
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                // Permission is requested only when switching on, while the sync flag below is
                // written for both states.
                if (isChecked) {
                    requestCalendarPermission()
                }
                CalendarSettings.setSyncOn(isChecked)
                findViewById<CalendarView>(R.id.calendarView).sendVariant()
                setTipsVisible(isChecked)
            }
        })
        findViewById<TextView>(R.id.meetingToCalendarTxt).text = findViewById<CalendarView>(R.id.calendarView).name
        findViewById<TextView>(R.id.meetingToCalendarTxtContent).text = findViewById<CalendarView>(R.id.calendarView).content
        setHeaderTitle(findViewById<CalendarView>(R.id.calendarView).title)
        setTipsText(findViewById<CalendarView>(R.id.calendarView).subTitle)
        loadCalendars()
    }

    fun loadCalendars() {
        // With no calendar available nothing is loaded, and any list bound earlier stays in place.
        if (CalendarSettings.isCalendarAvailable()) {
           uiScope.launch {
               // The calendar query, the sort and the CalendarSettings merge run on the IO
               // dispatcher; only the adapter and RecyclerView setup return to the main thread.
               val calendarBeans = withContext(Dispatchers.IO) {
                   val calendarBeans = CalendarUtils.calendars()
                   Collections.sort(calendarBeans, CalendarSortComparator)
                   CalendarSettings.getCalendarBeans(calendarBeans)
               }

               adapter = CalendarListAdapter(calendarBeans, this@CalendarActivity)
               val manager = LinearLayoutManager(this@CalendarActivity)
               findViewById<RecyclerView>(R.id.meetingToCalendarRecycleView).let {
                   it.layoutManager = manager
                   it.adapter = adapter
               }
           }
        }
    }

    /**
     * Full order is exchange, then google, then other providers, then a provider exactly equal to
     * "local". A provider containing both words counts as google, because that check runs second.
     * "local" is matched case-sensitively and only when neither word appears. Example: left
     * "com.google" against right "Exchange" returns 1, so the exchange calendar is placed first.
     */
    object CalendarSortComparator: Comparator<CalendarBean> {
        // Providers are reduced to "exchange" or "google"; exchange calendars sort first, local calendars last
        override fun compare(leftBean: CalendarBean, rightBean: CalendarBean): Int {
            var leftProvider = leftBean.provider
            var rightProvider = rightBean.provider
            if (leftProvider.contains("exchange", ignoreCase = true)) {
                leftProvider = "exchange"
            }
            if (leftProvider.contains("google", ignoreCase = true)) {
                leftProvider = "google"
            }
            if (rightProvider.contains("exchange", ignoreCase = true)) {
                rightProvider = "exchange"
            }
            if (rightProvider.contains("google", ignoreCase = true)) {
                rightProvider = "google"
            }
            when (leftProvider) {
                "google" ->
                    return when (rightProvider) {
                        "google" -> 0
                        "exchange" -> 1
                        else -> -1
                    }
                "exchange" -> return if (rightProvider == "exchange") 0 else -1
                "local" -> return if (rightProvider == "local") 0 else 1
            }
            // Reached when the left provider is not google, exchange or local: it sorts after
            // google and exchange, before local, and ties with other unrecognized providers.
            return when (rightProvider) {
                "google", "exchange" -> 1
                "local" -> -1
                else -> 0
            }
        }
    }

    /**
     * Shows or hides the calendar list layout and the tips text together.
     */
    fun setTipsVisible(tipsVisible: Boolean) {
        if (tipsVisible) {
            findViewById<LinearLayout>(R.id.meetingToCalendarLayout).visibility = View.VISIBLE
            findViewById<TextView>(R.id.meetingToCalendarTxtTips).visibility = View.VISIBLE
        } else {
            findViewById<LinearLayout>(R.id.meetingToCalendarLayout).visibility = View.GONE
            findViewById<TextView>(R.id.meetingToCalendarTxtTips).visibility = View.GONE
        }
    }

    private fun isCalendarSyncEnabled(): Boolean {
        // Both checks must pass, so the switch shows off whenever the calendar is unavailable,
        // even if the stored flag is on.
        return CalendarSettings.isCalendarAvailable() && CalendarSettings.isSyncOn()
    }

    private fun requestCalendarPermission() {
        val rationale = getString(R.string.qrcode_use_calendar_permission_setting_rationale, applicationInfo.loadLabel(packageManager))
        val settingName = getString(R.string.qrcode_use_calendar_permission_setting)
        // Availability before the request; on grant the variant is sent again only if this was
        // false.
        val available = CalendarSettings.isCalendarAvailable()
        requestPermission(Manifest.permission_group.CALENDAR, "", rationale, settingName, "", "", false, object : PermissionCallback {
            override fun onPermissionGranted(permission: String) {
                loadCalendars()
                if (!available) {
                    findViewById<CalendarView>(R.id.calendarView).sendVariant()
                }
            }

            override fun onPermissionDenied(permission: String, alwaysDenied: Boolean) {
                // A denial turns the switch back off.
                findViewById<CheckBox>(R.id.meetingToCalendarSwitch).setChecked(false)
            }

        })
    }

    override fun onStop() {
        super.onStop()
        if (!isAppLoaded()) {
            return
        }
    }

    override fun onPause() {
        super.onPause()
        if (!isAppLoaded()) {
            return
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelled before the isAppLoaded check, so pending loads stop even when the app is not
        // loaded.
        uiScope.cancel()
        if (!isAppLoaded()) {
            return
        }
        // Nothing is saved if no load ever completed, since the adapter is still null then.
        adapter?.getCalendarBeans()?.let {
            CalendarSettings.saveCalendarBeans(it)
        }
    }

}
