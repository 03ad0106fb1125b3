package com.tencent.wemeet.sdk.base.widget.actionsheet

import android.os.Looper
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.app.AppGlobals
import com.tencent.wemeet.sdk.appcommon.InteractiveHandler
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.base.widget.dialog.WmNativeDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * An action sheet shows the rows it was given and calls back the one tapped, first through the
 * sheet's listener and then through the row's own; an alert from the core shows its title, text
 * and buttons and answers the core with the button tapped.
 */
@RunWith(RobolectricTestRunner::class)
class ActionSheetTest {

    private fun activity(): AppCompatActivity {
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar)
        // what the app's start does first; the dialogs size themselves through it
        if (!AppGlobals.isInitialized) AppGlobals.init(RuntimeEnvironment.getApplication())
        return controller.setup().get()
    }

    @Test
    fun sheetShowsItsRowsAndCallsBackTheOneTapped() {
        val sheet = ActionSheet(activity(), false, false)
        sheet.init(null)
        val taps = mutableListOf<String>()
        sheet.addButton("Edit", 0, 0, 0) { _, _, _ -> taps += "row Edit" }
        sheet.addButton("Delete", 0, 1, 0) { _, _, _ -> taps += "row Delete" }
        sheet.setOnButtonClickListener { _, index, item -> taps += "sheet $index ${item.text}" }
        sheet.addCancelButton("Cancel")
        sheet.showAnimated()
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(sheet.isShowing)
        val rows = sheet.findViewById<LinearLayout>(R.id.action_sheet_contentView)
        val labels = List(rows.childCount) { rows.getChildAt(it).findViewById<TextView>(R.id.action_sheet_button).text.toString() }
        assertEquals(listOf("Edit", "Delete"), labels)
        assertEquals("Cancel", sheet.findViewById<TextView>(R.id.action_sheet_btnCancel).text.toString())

        rows.getChildAt(1).performClick()
        assertEquals(listOf("sheet 1 Delete", "row Delete"), taps)
    }

    @Test
    fun alertShowsItsButtonsAndAnswersTheOneTapped() {
        val activity = activity()
        val handler = InteractiveHandler(7L)
        val param = Variant.ofMap(
            "title" to "Delete this event?", "content" to "It cannot be undone.",
            "positive" to "Delete", "negative" to "Keep"
        )
        val dialog = WmNativeDialog(activity).makeNativeDialog(param, activity, handler)
        dialog.show()
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(dialog.isShowing)
        assertEquals("Delete this event?", dialog.findViewById<TextView>(R.id.tv_title).text.toString())
        assertEquals("It cannot be undone.", dialog.findViewById<TextView>(R.id.tv_content).text.toString())
        val keep = dialog.findViewById<TextView>(R.id.btn_negative)
        assertEquals(View.VISIBLE, keep.visibility)
        assertEquals("Keep", keep.text.toString())
        assertEquals("Delete", dialog.findViewById<TextView>(R.id.btn_positive).text.toString())

        keep.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // 0 answers the negative button
        assertEquals(0, handler.result)
        assertFalse(dialog.isShowing)
    }

    companion object {
        init {
            // the app loads its native libraries in its start (LoadLibraryTask); this test builds
            // the alert's Variant parameters on its own
            System.loadLibrary("wemeet_base")
        }
    }
}
