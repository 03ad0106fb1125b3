package com.tencent.wemeet.sdk.widget.timepicker

import android.app.Activity
import com.tencent.wemeet.sdk.R
import com.tencent.calendar.host.idleFrames
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowChoreographer

/**
 * The start or end time of the time picker switches between its month picker and its hour-minute picker.
 */
@RunWith(RobolectricTestRunner::class)
class CalendarEventTimePickerTimeViewTest {

    @Before
    fun setUp() {
        // frames come only as time passes, so animations take their time
        ShadowChoreographer.setPaused(true)
    }

    @Test
    fun hourMinutePickerChosenWhileTheMonthPickerOpensShows() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val timeView = CalendarEventTimePickerTimeView(activity, Robolectric.buildAttributeSet().build())
        activity.setContentView(timeView)
        idleFrames(100)

        timeView.animateToMonthPicker()
        idleFrames(100)
        // the user picks the time label before the month picker has finished opening
        timeView.animateToHourMinutePicker()
        idleFrames(1000)

        assertTrue(timeView.findViewById<CalendarEventHourMinutePickerView>(R.id.hourMinutePicker).isShown)
    }
}
