/*
 * Measures WCADividerView in a plain activity, with native graphics so the label's text has real
 * font metrics. One test checks the bare line: a default divider fills its parent's width at the
 * line's thickness, and a vertical one, made from an attribute set, fills the parent's height and
 * adds its side padding to that thickness. The other checks that a label set after the first
 * layout makes the divider as tall as one that had the label from the start.
 */
package com.tencent.wemeet.uicomponent.divider

import android.app.Activity
import android.os.Looper
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.tencent.wemeet.sdk.util.DensityUtil
import com.tencent.wemeet.uicomponent.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * The divider's line runs along the room it is given, and its label shows at its full height.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the label's font has its real height
class WCADividerViewTest {

    private val wrap = ViewGroup.LayoutParams.WRAP_CONTENT

    @Test
    fun lineWithoutLabelRunsAlongItsRoom() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val horizontal = WCADividerView(activity)
        // The orientation comes only through the attribute set; the other divider takes the
        // default, which the first assertion shows is horizontal.
        val vertical = WCADividerView(
            activity,
            Robolectric.buildAttributeSet().addAttribute(R.attr.dividerOrientation, "vertical").build()
        ).apply { setPadding(4, 0, 4, 0) }
        // Both dividers ask for wrap_content, yet the assertions expect them to span this frame,
        // which fills the content area.
        val room = FrameLayout(activity).apply {
            addView(horizontal, wrap, wrap)
            addView(vertical, wrap, wrap)
        }
        activity.setContentView(room)
        shadowOf(Looper.getMainLooper()).idle()

        // the line is 1dp thick; the vertical one has its side padding beside it
        val line = DensityUtil.dp2px(1f, activity)
        assertEquals(listOf(room.width, line), listOf(horizontal.width, horizontal.height))
        // Padding of 4 on the left and 4 on the right adds 8 to the vertical line's width.
        assertEquals(listOf(line + 8, room.height), listOf(vertical.width, vertical.height))
    }

    @Test
    fun labelSetOnAShownDividerTakesItsHeight() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val labelled = WCADividerView(activity).apply { setText("Today") }
        val divider = WCADividerView(activity)
        activity.setContentView(LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            addView(labelled, ViewGroup.LayoutParams.MATCH_PARENT, wrap)
            addView(divider, ViewGroup.LayoutParams.MATCH_PARENT, wrap)
        })
        shadowOf(Looper.getMainLooper()).idle()

        // The label is set after layout, so only a relayout that setText itself triggers can raise
        // the height to match the divider above.
        divider.setText("Today")
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(labelled.height, divider.height)
    }
}
