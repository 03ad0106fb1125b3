package com.tencent.wemeet.sdk.widget.privacy

import android.app.Activity
import android.view.inspector.WindowInspector
import android.widget.TextView
import com.tencent.calendar.host.firstOf
import com.tencent.calendar.host.idleFrames
import com.tencent.wemeet.sdk.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowChoreographer

/**
 * The permission tip banner shows above the screen while a permission is asked for.
 */
@RunWith(RobolectricTestRunner::class)
class PermissionNotifyViewTest {

    @Before
    fun setUp() {
        // frames come only as time passes, so animations take their time
        ShadowChoreographer.setPaused(true)
    }

    @Test
    fun tipAskedForAgainWhileItSlidesAwayStaysShown() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val notifyView = PermissionNotifyView(activity)
        activity.setContentView(notifyView)
        idleFrames(100)

        notifyView.showNotify("Camera" to "To scan codes", 7)
        idleFrames(1000)
        // the request ends and its tip slides away; a new request for the same permission comes at once
        notifyView.hideNotify(7)
        idleFrames(200)
        notifyView.showNotify("Camera" to "To take your photo", 7)
        idleFrames(2000)

        val item = WindowInspector.getGlobalWindowViews().mapNotNull { it.firstOf(PermissionNotifyItemView::class.java) }.singleOrNull()
        assertTrue("the tip shows", item?.isShown == true)
        assertEquals("To take your photo", item!!.findViewById<TextView>(R.id.content).text.toString())
        assertEquals(0f, item.translationY, 0f)
    }
}
