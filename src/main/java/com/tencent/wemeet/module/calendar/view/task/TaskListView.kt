package com.tencent.wemeet.module.calendar.view.task

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tencent.wemeet.module.calendar.R
import com.tencent.wemeet.module.calendar.view.adapter.ChangeListener
import com.tencent.wemeet.module.calendar.view.task.drag.TaskScrollHandler
import com.tencent.wemeet.module.calendar.view.task.drag.TaskSelectHandler
import com.tencent.wemeet.module.calendar.view.task.drag.TaskTouchHandler
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.base.widget.list.BindableAdapter
import com.tencent.wemeet.sdk.star.StarMarkDialog
import com.tencent.wemeet.sdk.uikit.dragRecycleView.DragRecyclerView
import com.tencent.wemeet.sdk.uikit.dragRecycleView.OnItemMoveListener

/**
 * The to-do list of the Tasks tab and of the to-do page: the groups of to-dos from the view model,
 * each with its title row, with loading rows above and below.
 *
 * A tap on a row's check box, on the row, on its mark icon, a long press and a drag to another
 * place are sent to the view model with the to-do's uuid (550145), group (830047) and place
 * (830048); the view model answers a check or a drag with the to-do's new group and place
 * ([updateTaskItemState]), and the row is moved there.
 */
@WemeetModule(name = "calendar")
class TaskListView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    private var host: View? = null
    private var viewModel: StatefulViewModel? = null
    private var listType = TaskListType.UNTODOLIST
    private var loadPreEnable = false
    private var loadNextEnable = false
    private var anchorView: View? = null
    private val swipingUuids = mutableSetOf<String>()

    val adapter = TaskListAdapter(this)
    private val recyclerAdapter: TaskRecyclerAdapter
    private val headerFooter = LoadMoreFooter(context)
    private val nextFooter = LoadMoreFooter(context)
    private val selectHandler = TaskSelectHandler(adapter)
    private val touchHandler = TaskTouchHandler(adapter)
    private val scrollHandler = TaskScrollHandler(adapter)

    init {
        inflate(context, R.layout.calendar_task_list_view, this)
        @Suppress("UNCHECKED_CAST")
        recyclerAdapter = TaskRecyclerAdapter(adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>)
        adapter.setPositionCalculator(TaskViewTypeProvider(recyclerAdapter))
        val rv = findViewById<DragRecyclerView>(R.id.taskRv)
        rv.layoutManager = LinearLayoutManager(context)
        rv.itemAnimator = null
        rv.adapter = recyclerAdapter
        rv.addItemDecoration(TaskListItemDecoration())
        rv.setOnItemMoveListener(object : OnItemMoveListener {
            private var from = RecyclerView.NO_POSITION
            private var to = RecyclerView.NO_POSITION

            override fun onItemMove(source: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
                if (from == RecyclerView.NO_POSITION) {
                    from = adapter.toDataPosition(source.adapterPosition)
                }
                to = adapter.toDataPosition(target.adapterPosition)
                return true
            }

            override fun onItemClear(viewHolder: RecyclerView.ViewHolder) {
                if (from >= 0 && to >= 0 && from != to && from < adapter.data.size && to < adapter.data.size) {
                    sendMove(adapter.data[from], to)
                }
                from = RecyclerView.NO_POSITION
                to = RecyclerView.NO_POSITION
            }
        })
        rv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState != RecyclerView.SCROLL_STATE_IDLE) return
                scrollHandler.notifyFirstVisibleTaskItem()
                val lm = recyclerView.layoutManager as LinearLayoutManager
                if (loadNextEnable && lm.findLastVisibleItemPosition() >= recyclerAdapter.itemCount - 1) {
                    nextFooter.show()
                    viewModel?.handle(ACTION_LOAD_NEXT)
                }
                if (loadPreEnable && lm.findFirstVisibleItemPosition() == 0) {
                    viewModel?.handle(ACTION_LOAD_PRE)
                }
            }
        })
        scrollHandler.setListener { groupId, uuid, hasShowTitle, index ->
            viewModel?.handle(ACTION_FIRST_VISIBLE, Variant.ofLongMap(
                830047L to groupId,
                830046L to uuid,
                830049L to hasShowTitle,
                830048L to index
            ))
        }
        adapter.setOnItemClickListener { position, item ->
            // The check box of a row (TodoItemViewHolder.onCheckedChange): the row is kept until
            // the view model tells where it goes. The row gives its place in the list, which
            // counts the loader of earlier pages above the rows.
            selectHandler.onTodoSelectedBeforeVM(position, item)
            touchHandler.updateTouchState(true, item.title)
            viewModel?.handle(ACTION_CHECK, itemParams(item, adapter.toDataPosition(position)))
        }
        adapter.setOnItemClickListener(object : BindableAdapter.OnItemClickListener<TaskItemData> {
            override fun onItemClick(pos: Int, item: TaskItemData) {
                if (item.type == ItemType.TITLE) {
                    // The title of the done group folds and unfolds its rows.
                    adapter.setExpanded(!adapter.isExpanded)
                    adapter.refreshList()
                } else {
                    viewModel?.handle(ACTION_OPEN, itemParams(item, pos))
                }
            }
        })
        adapter.setOnItemChangeListener { position, item ->
            // The mark (star) icon of a row (TodoItemViewHolder.onItemClick).
            viewModel?.handle(ACTION_MARK, itemParams(item, adapter.toDataPosition(position)))
        }
        adapter.setOnItemViewClickListener { position, view, item ->
            anchorView = view
            viewModel?.handle(ACTION_QUICK_ACTION, itemParams(item, adapter.toDataPosition(position)))
        }
        headerFooter.setChangeListener(object : ChangeListener {
            override fun onChanged() {
                viewModel?.handle(ACTION_LOAD_PRE)
            }
        })
        headerFooter.hide()
        nextFooter.hide()
    }

    private fun itemParams(item: TaskItemData, position: Int): Variant.Map {
        val range = adapter.findGroupRange(item.groupId)
        val index = if (range.first < 0) position else position - range.first
        return Variant.ofLongMap(
            550145L to item.title,
            830047L to item.groupId,
            830048L to index
        )
    }

    private fun sendMove(item: TaskItemData, toPosition: Int) {
        if (item.type != ItemType.TODO) return
        val target = adapter.data[toPosition]
        val range = adapter.findGroupRange(target.groupId)
        selectHandler.onTodoSelectedBeforeVM(adapter.data.indexOf(item), item)
        touchHandler.updateTouchState(true, item.title)
        viewModel?.handle(ACTION_MOVE, Variant.ofLongMap(
            550145L to item.title,
            830047L to target.groupId,
            830048L to (toPosition - range.first).coerceAtLeast(0)
        ))
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        val handled = touchHandler.dispatchTouchEvent(ev)
        return handled ?: super.dispatchTouchEvent(ev)
    }

    fun bindViewModel(host: View, viewModel: StatefulViewModel) {
        this.host = host
        this.viewModel = viewModel
    }

    fun setTaskListType(type: TaskListType) {
        listType = type
        // The to-do page shows the rows without their drag handles.
        adapter.setDoneHidden(type == TaskListType.TODOLIST)
    }

    /**
     * The link to the to-do page and the guide shown with it.
     */
    fun setUiData(todoView: String, needForwardGuide: Boolean, forwardGuide: String) {
        findViewById<TextView>(R.id.todoViewTv).apply {
            text = todoView
            isVisible = todoView.isNotEmpty()
        }
        findViewById<TextView>(R.id.forwardGuideTv).apply {
            text = forwardGuide
            isVisible = needForwardGuide && forwardGuide.isNotEmpty()
        }
    }

    /**
     * A page of the list from the view model: whether it loaded, the error text, the groups, the
     * to-do to keep at the top, whether earlier and later pages exist, the text under the last
     * page, whether done to-dos are left out, and the text of an empty list.
     */
    fun setTaskList(
        isSuccess: Boolean,
        errorMsg: String,
        groups: Variant.List,
        firstVisible: Variant,
        hasPre: Boolean,
        hasNext: Boolean,
        noMoreText: String,
        doneHidden: Boolean,
        emptyText: String
    ) {
        if (!isSuccess) {
            nextFooter.setErrorText(errorMsg)
            nextFooter.setChangeListener(object : ChangeListener {
                override fun onChanged() {
                    viewModel?.handle(ACTION_LOAD_NEXT)
                }
            })
            return
        }
        loadPreEnable = hasPre
        loadNextEnable = hasNext
        recyclerAdapter.setHeaderView(if (hasPre) headerFooter.getView() else null)
        recyclerAdapter.setFooterView(nextFooter.getView())
        if (hasNext) nextFooter.hide() else {
            nextFooter.setNoMoreText(noMoreText)
            nextFooter.reset()
        }
        if (listType != TaskListType.TODOLIST) {
            adapter.setDoneHidden(doneHidden)
        }
        adapter.setGroupData(TaskItemData.parseGroups(groups))
        adapter.refreshList()
        findViewById<TextView>(R.id.emptyTv).apply {
            text = emptyText
            isVisible = adapter.data.isEmpty()
        }
        scrollHandler.setFirstVisibleItem(firstVisible)
    }

    fun getLoadPreEnable(): Boolean = loadPreEnable

    /**
     * The quick actions of the row long-pressed last.
     */
    fun showQuickActionView(data: Variant) {
        val anchor = anchorView ?: return
        StarMarkDialog(context, data.copy(), anchor, isTodoListType = listType == TaskListType.TODOLIST).show()
    }

    /**
     * The view model's answer to a check or a drag: the to-do goes to its new group and place.
     */
    fun updateTaskItemState(groupId: String, taskUuid: String, index: Int, hasShowTitle: Boolean, state: String?) {
        val result = selectHandler.onTodoSelectedAfterVM(groupId, taskUuid, index, hasShowTitle, state)
        touchHandler.updateTouchState(false, result.second)
    }

    /**
     * Scrolls the added to-do into view; the listener learns whether it was found in the list.
     */
    fun showAddedTask(taskId: String, listener: (Boolean) -> Unit) {
        val item = adapter.findTodoByUuid(taskId)
        if (item == null) {
            listener(false)
            return
        }
        val position = adapter.toAdapterPosition(adapter.data.indexOf(item))
        swipingUuids.add(taskId)
        findViewById<DragRecyclerView>(R.id.taskRv).smoothScrollToPosition(position)
        post {
            swipingUuids.remove(taskId)
            listener(true)
        }
    }

    /**
     * True while the to-do is being brought into view, when touches on it are held back.
     */
    fun isSwiping(uuid: String): Boolean = swipingUuids.contains(uuid)

    companion object {
        /** The view model actions this list sends, with the to-do's uuid, group and place. */
        const val ACTION_CHECK = 830078
        const val ACTION_OPEN = 830079
        const val ACTION_MARK = 830080
        const val ACTION_QUICK_ACTION = 830082
        const val ACTION_LOAD_PRE = 830083
        const val ACTION_LOAD_NEXT = 830084
        const val ACTION_FIRST_VISIBLE = 830085
        const val ACTION_MOVE = 830086
    }
}
