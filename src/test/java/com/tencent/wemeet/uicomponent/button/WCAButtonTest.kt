/*
 * Lays WCAButton out in an activity under an AppCompat theme and checks the sizes the views get
 * once the main looper has run. Two tests change the icon of a button that is already laid out,
 * then check that the next layout pass gives the icon view the expected size. The third puts two
 * identical buttons in a horizontal scroll, one beyond the screen width, and checks that both
 * measure alike. The activity() helper and the first test set the theme on the not-yet-created
 * activity, before setup() runs onCreate and the views are inflated.
 */
package com.tencent.wemeet.uicomponent.button

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import com.tencent.wemeet.sdk.util.DensityUtil
import com.tencent.wemeet.uicomponent.IconView
import com.tencent.wemeet.uicomponent.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The button shows its text and its icon at the size it is given.
 */
@RunWith(RobolectricTestRunner::class)
class WCAButtonTest {

    @Test
    fun iconSizeSetOnAShownButtonIsLaidOut() {
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar)
        val activity = controller.setup().get()
        val button = WCAButton(activity).apply {
            setText("Add to calendar")
            setIcon(64)
        }
        activity.setContentView(FrameLayout(activity).apply {
            addView(button, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        })
        // Runs the first layout pass, so the change below hits a button that is already shown and
        // measured.
        shadowOf(Looper.getMainLooper()).idle()

        // The assertion expects exactly 60 pixels each way from these values.
        button.setIconSize(60f, 60f)
        // A second idle runs the relayout the size change requests; without it the icon view would
        // still report its old width and height.
        shadowOf(Looper.getMainLooper()).idle()

        val icon = button.findViewById<IconView>(R.id.iconView)
        assertEquals(listOf(60, 60), listOf(icon.width, icon.height))
    }

    @Test
    fun iconAddedToAShownButtonTakesItsSizesIconSize() {
        val activity = activity()
        val button = WCAButton(activity).apply { setText("Add to calendar") }
        activity.setContentView(FrameLayout(activity).apply {
            addView(button, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        })
        shadowOf(Looper.getMainLooper()).idle()

        // The icon is added only after the button was laid out without one, so only a relayout
        // triggered by setIcon can size it.
        button.setIcon(64)
        shadowOf(Looper.getMainLooper()).idle()

        // the default button is MEDIUM, whose icon is 18dp square
        val icon = button.findViewById<IconView>(R.id.iconView)
        // Converts dp to pixels with the display density, so the expected size follows whatever
        // density the test runs at.
        val size = DensityUtil.dp2px(18f, activity)
        assertEquals(listOf(size, size), listOf(icon.width, icon.height))
    }

    @Test
    fun buttonPastTheScreenInAHorizontalScrollKeepsItsWidth() {
        val activity = activity()
        val first = WCAButton(activity).apply { setText("Add to calendar") }
        val past = WCAButton(activity).apply { setText("Add to calendar") }
        activity.setContentView(HorizontalScrollView(activity).apply {
            addView(LinearLayout(activity).apply {
                addView(first, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                // A spacer exactly as wide as the screen pushes the second button past the visible
                // area; HorizontalScrollView measures its child with unbounded width, so both
                // buttons are still measured.
                addView(View(activity), resources.displayMetrics.widthPixels, 1)
                addView(past, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            })
        })
        shadowOf(Looper.getMainLooper()).idle()

        // Both buttons carry the same text, so any width difference comes only from where they
        // sit.
        assertEquals(first.width, past.width)
    }

    private fun activity(): AppCompatActivity {
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar)
        return controller.setup().get()
    }
}
