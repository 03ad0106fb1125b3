package com.tencent.wemeet.module.calendar.view

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tencent.calendar.app.WeMeetApp
import com.tencent.calendar.host.AppHost
import com.tencent.calendar.host.AppProcess
import com.tencent.calendar.host.assertSent
import com.tencent.calendar.host.dragAtPlace
import com.tencent.calendar.host.find
import com.tencent.calendar.host.idle
import com.tencent.calendar.host.layOut
import com.tencent.calendar.host.sent
import com.tencent.calendar.host.tapAtPlace
import com.tencent.calendar.host.viewModel
import com.tencent.wemeet.module.calendar.R
import com.tencent.wemeet.module.calendar.activity.CalendarScreens.map
import com.tencent.wemeet.module.calendar.view.task.ItemType
import com.tencent.wemeet.module.calendar.view.task.TaskCreateCardView
import com.tencent.wemeet.module.calendar.view.task.TaskListType
import com.tencent.wemeet.module.calendar.view.task.TaskListView
import com.tencent.wemeet.module.calendar.view.task.TaskViewForTab
import com.tencent.wemeet.module.calendar.view.task.TodoItemData
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.stub.NativeCoreStub
import com.tencent.wemeet.uicomponent.checkbox.WCARoundCheckBox
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.experimental.categories.Category
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/**
 * The Tasks tab lists the to-dos the view model sends under their groups; checking a to-do ticks
 * it and, with the view model's answer, takes it out of its group, and the next page shows it
 * done; unchecking brings it back. (Until the app's start provides the tab's view model, its
 * pushes go straight to the list.)
 */
@RunWith(RobolectricTestRunner::class)
class TasksTabTest {

    /** A nested map of the view model's data; its long keys are stored as their decimal text. */

    private fun todo(uuid: String, summary: String, done: Boolean) =
        map(550145L to uuid, 550126L to (if (done) 1 else 0), 550121L to summary, 550138L to "",
            550139L to false, 550137L to 0x3366CC)

    private fun group(id: String, title: String, done: Boolean, todos: List<Map<String, Any>>) =
        map(830019L to id, 830020L to title, 830021L to done, 830023L to true, 830022L to todos)


    @Test
    fun tasksAreGroupedAndCheckingMovesThemToDone() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val list = TaskListView(activity, null)
        activity.setContentView(list)
        list.setTaskListType(TaskListType.UNTODOLIST)

        // A page as the view model sends it in prop 830015 (TaskViewForTab.loadTaskList).
        fun page(today: List<Map<String, Any>>, done: List<Map<String, Any>>) {
            list.setTaskList(true, "", Variant.ofList(listOf(
                group("today", "Today", false, today), group("done", "Done", true, done)
            )), Variant.ofMap().variant, false, false, "", false, "Nothing to do")
            idle()
        }
        fun rows() = list.adapter.data.filter { it.type == ItemType.TODO }.map { it.title to it.groupId }
        val rv = list.findViewById<RecyclerView>(R.id.taskRv)
        fun checkBoxOf(uuid: String): WCARoundCheckBox {
            layOut(rv)
            val pos = list.adapter.toAdapterPosition(list.adapter.data.indexOfFirst { it.title == uuid })
            return rv.findViewHolderForAdapterPosition(pos)!!.itemView.findViewById(R.id.doneCheckBox)
        }

        page(listOf(todo("a", "Write report", false), todo("b", "Call Li", false)), listOf(todo("c", "Book room", true)))
        assertEquals(listOf("a" to "today", "b" to "today", "c" to "done"), rows())
        assertTrue(list.adapter.data.any { it.type == ItemType.TITLE && it.groupId == "done" })
        assertTrue(checkBoxOf("c").isChecked)

        // Checking "a" ticks its box; the view model's answer (prop 830014, its place in the done
        // group) takes the row out of Today, and its next page lists it as done.
        val box = checkBoxOf("a")
        assertTrue(!box.isChecked)
        box.performClick()
        idle()
        assertTrue(box.isChecked)
        list.updateTaskItemState("done", "a", 0, true, null)
        idle()
        assertTrue(rows().none { it == ("a" to "today") })
        page(listOf(todo("b", "Call Li", false)), listOf(todo("a", "Write report", true), todo("c", "Book room", true)))
        assertEquals(listOf("b" to "today", "a" to "done", "c" to "done"), rows())

        // Unchecking it takes it out of Done; the next page has it back on top of Today.
        val doneBox = checkBoxOf("a")
        assertTrue(doneBox.isChecked)
        doneBox.performClick()
        idle()
        assertTrue(!doneBox.isChecked)
        list.updateTaskItemState("today", "a", 0, true, null)
        idle()
        assertTrue(rows().none { it == ("a" to "done") })
        page(listOf(todo("a", "Write report", false), todo("b", "Call Li", false)), listOf(todo("c", "Book room", true)))
        assertEquals(listOf("a" to "today", "b" to "today", "c" to "done"), rows())
        assertTrue((list.adapter.data.first { it.title == "a" }.value as TodoItemData).hasDone.not())
    }

    /** A page that has earlier pages puts the loader of earlier pages above the rows, which stay in order under it. */
    @Test
    fun theEarlierPagesLoaderShowsAboveTheRows() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val list = TaskListView(activity, null)
        activity.setContentView(list)
        list.setTaskListType(TaskListType.UNTODOLIST)
        fun page(hasPre: Boolean) {
            list.setTaskList(true, "", Variant.ofList(listOf(group("today", "Today", false,
                listOf(todo("a", "Write report", false), todo("b", "Call Li", false))))),
                Variant.ofMap().variant, hasPre, false, "", false, "Nothing to do")
            idle()
        }
        page(false)
        page(true)

        val rv = list.findViewById<RecyclerView>(R.id.taskRv)
        val rows = (0 until rv.childCount).map { rv.getChildAt(it) }.sortedBy { it.top }
        assertEquals(R.id.loadingCl, rows[0].findViewById<View>(R.id.loadingCl)?.id)
        assertEquals(listOf("Write report", "Call Li"),
            rows.mapNotNull { it.findViewById<TextView>(R.id.title)?.text?.toString() })
    }

    /** From the app's start: on the Tasks tab, the create card's star marks the new task, a second tap unmarks it; the list sends a to-do's place and asks for more pages. */
    @Test
    @Config(application = WeMeetApp::class)
    @Category(AppProcess::class)
    fun theCreateCardsStarMarksAndUnmarks() {
        val home = AppHost().start(AppHost.launcher).front!!
        // the tab bar asks its view model for the Tasks tab, which switches to it
        val tabs = home.findViewById<View>(com.tencent.calendar.app.R.id.tabView)
        tabs.findViewById<View>(com.tencent.calendar.app.R.id.tab_layout2).performClick()
        assertEquals(2, assertSent(15, 103).asInt())
        NativeCoreStub.emitProp(tabs.viewModel(), 82, Variant.ofInt(2).variant)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val star = home.find(TaskCreateCardView::class.java).findViewById<View>(R.id.starMarkIv)
        NativeCoreStub.takeRecords()
        star.performClick()
        star.performClick()
        assertEquals(listOf(true, false), sent(58, 830077).map { it.asBoolean() })

        // under the loader of earlier pages, checking the first to-do sends its uuid and its place 0 in its group
        val tab = home.find(TaskViewForTab::class.java)
        NativeCoreStub.emitProp(tab.viewModel(), 830015, Variant.ofAny(map(830054L to 0, 830056L to listOf(group("today", "Today", false,
            listOf(todo("a", "Write report", false)) + (1..7).map { todo("t$it", "Task $it", false) })), 830058L to true, 830059L to true)))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        val rv = tab.findViewById<RecyclerView>(R.id.taskRv)
        rv.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.doneCheckBox).tapAtPlace()
        val params = assertSent(58, TaskListView.ACTION_CHECK).asMap()
        assertEquals("a" to 0, params.getString(550145L) to params.getInt(830048L))
        // scrolled to the end of the list, it asks for the next page; back up at the top, for the earlier ones
        repeat(2) { rv.dragAtPlace(0, -200) }
        assertSent(58, TaskListView.ACTION_LOAD_NEXT)
        repeat(2) { rv.dragAtPlace(0, 200) }
        assertSent(58, TaskListView.ACTION_LOAD_PRE)
    }

    companion object {
        init {
            // the app loads its native libraries in its start; this test runs the list on its own
            System.loadLibrary("wemeet_base")
        }
    }
}
