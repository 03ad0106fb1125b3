/*
 * Keeps the task list's flat row list: each group's to-do rows, optionally followed by a title
 * row. setGroupData only stages incoming groups and stamps dataUpdateTime. refreshList later
 * rebuilds the rows from that staged data, and it skips the rebuild if markRefreshTime ran after
 * the last staging. Completed groups put their rows into completedItems, and title subtitles are
 * built from that list. Position helpers translate between data indices and RecyclerView positions
 * using the header count of the wrapping TaskRecyclerAdapter found in the page.
 */
package com.tencent.wemeet.module.calendar.view.task

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tencent.wemeet.module.calendar.R
import com.tencent.wemeet.sdk.base.widget.list.BindableAdapter
import com.tencent.wemeet.sdk.base.widget.list.BindableViewHolder
import com.tencent.wemeet.sdk.base.widget.list.LayoutBindableAdapter
import com.tencent.wemeet.sdk.uikit.dragRecycleView.DragRecyclerView
import com.tencent.wemeet.sdk.util.log.LogHelper
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag

class TaskListAdapter(val page: TaskListView) : LayoutBindableAdapter<TaskItemData>() {

    private var clickListener: BindableAdapter.OnItemClickListener<TaskItemData>? = null
    private var onItemClickListener: ((position: Int, item: TaskItemData) -> Unit)? = null
    private var onItemViewClickListener: ((position: Int, view: View?, item: TaskItemData) -> Unit)? = null
    private var onItemChangeListener: ((position: Int, item: TaskItemData) -> Unit)? = null
    /**
     * When true, refreshList leaves the rows of completed groups out of the list; they are still
     * kept in completedItems.
     */
    private var expanded: Boolean = false
    private var doneHidden: Boolean = false
    /**
     * Set by setGroupData and clearAll. refreshList compares it with refreshRequestTime to tell
     * whether the staged data is older than the latest refresh request.
     */
    private var dataUpdateTime: Long = 0
    private var refreshRequestTime: Long = 0

    val groups: MutableList<GroupItemData> = mutableListOf()
    /**
     * Filled in by refreshList and moveToCompletedItems, newest moved item first, and read by
     * getDoneTitleItemData to build title subtitles.
     */
    private val completedItems = mutableListOf<TaskItemData>()

    /**
     * 已完成区域是否展开
     */
    val isExpanded: Boolean
        get() = expanded

    /**
     * 待处理的数据（分组）
     */
    private val pendingGroupData: MutableList<Pair<GroupItemData, List<TaskItemData>>> = mutableListOf()

    fun setOnItemClickListener(listener: (position: Int, item: TaskItemData) -> Unit) {
        this.onItemClickListener = listener
    }

    fun setOnItemChangeListener(listener: ((position: Int, item: TaskItemData) -> Unit)?) {
        this.onItemChangeListener = listener
    }

    fun setOnItemViewClickListener(listener: ((position: Int, view: View?, item: TaskItemData) -> Unit)?) {
        this.onItemViewClickListener = listener
    }

    /**
     * doneHidden and the listener references are passed when each holder is created, so later
     * setter calls do not reach holders that already exist.
     */
    override fun createItem(inflater: LayoutBindableAdapter.ItemInflater, viewType: Int): BindableViewHolder<TaskItemData> = when (viewType) {
        ItemType.TITLE.value -> {
            TaskTitleViewHolder(
                inflater.inflate(R.layout.calendar_task_listview_title_item),
                page,
                this,
                clickListener
            )
        }
        ItemType.TODO.value -> {
            TodoItemViewHolder(
                inflater.inflate(R.layout.calendar_task_listview_todo_item),
                page,
                doneHidden,
                onItemClickListener,
                clickListener,
                onItemChangeListener,
                onItemViewClickListener
            )
        }
        else -> throw IllegalArgumentException("Unknown viewType $viewType")
    }

    override fun getItemViewType(position: Int) = data[position].type.value

    override fun getItemCount(): Int = data.size

    fun getRecyclerAdapter() =
        page.findViewById<DragRecyclerView>(R.id.taskRv).adapter as TaskRecyclerAdapter

    fun getGroupAt(position: Int): GroupItemData {
        return groups[position]
    }

    /**
     * Only groups recorded on the first refreshList are searched; an unknown id makes the !! throw
     * NullPointerException.
     */
    fun findGroup(groupId: String): GroupItemData {
        return groups.firstOrNull { it.groupId == groupId }!!
    }

    fun getGroupTitleItem(groupId: String): TaskItemData {
        val groupData = findGroup(groupId)
        return if (!groupData.doneConfig) {
            TaskItemData.createTitleItem(groupId, groupData.title, "")
        } else {
            // Completed groups get a title whose subtitle lists the completed items; a group
            // without doneConfig gets an empty subtitle.
            getDoneTitleItemData(groupData, findGroupRange(groupData.groupId).first)
        }
    }

    /**
     * Requires at least one group with doneConfig, otherwise indexing the empty filtered list
     * throws.
     */
    private fun getFirstCompletedGroup(): GroupItemData {
        return groups.filter { it.doneConfig }[0]
    }

    private fun getDoneTitleItemData(groupData: GroupItemData, beforeListSize: Int): TaskItemData {
        LogRouter.log(
            6,
            LogTag.DEFAULT.name,
            "beforeListSize =  $beforeListSize",
            null,
            "TaskListAdapter.kt",
            "getDoneTitleItemData",
            107
        )
        // Joins the summary of every completed item, each followed by ';', whatever the group:
        // summaries "A" and "B" give "A;B;". beforeListSize is only logged.
        var subtitle = ""
        completedItems.forEach {
            val todoItem = it.value as TodoItemData
            subtitle += "${todoItem.summary};"
        }
        return TaskItemData.createTitleItem(groupData.groupId, groupData.title, subtitle)
    }

    /**
     * 获取分组范围
     */
    fun findGroupRange(groupId: String): Pair<Int, Int> {
        // Both ends are inclusive data indices: for group ids [a, a, b, b, b], group b gives (2,
        // 4).
        val start = data.indexOfFirst { it.groupId == groupId }
        if (start < 0) {
            return Pair(-1, -1)
        }
        // Walks backward from the end; after previous() returns the last match, nextIndex() is
        // that match's own index.
        val end = data.listIterator(data.size).run {
            var index = -1
            while (hasPrevious()) {
                if (previous().groupId == groupId) {
                    index = nextIndex()
                    break
                }
            }
            index
        }
        return Pair(start, end)
    }

    /**
     * Rows match on type, groupId and title. For to-do rows the title holds the task uuid, as
     * findTodoByUuid shows.
     */
    fun findItemIndex(item: TaskItemData): Int {
        data.forEachIndexed { index, entity ->
            if (item.type == entity.type && item.groupId == entity.groupId && item.title == entity.title) {
                return index
            }
        }
        return -1
    }

    fun findTodoByUuid(taskUuid: String): TaskItemData? {
        val index = data.indexOfFirst {
            it.type == ItemType.TODO && taskUuid == it.title
        }
        return if (index >= 0) {
            data[index]
        } else {
            null
        }
    }

    /**
     * Returns adapter positions clamped to the data rows, so header and footer rows are excluded:
     * with one header, 10 rows and visible 0..12, the result is (1, 10). It gives (-1, -1) when
     * nothing is visible or no data row is shown.
     */
    fun getVisibleRange(): Pair<Int, Int> {
        val recyclerView = page.findViewById<DragRecyclerView>(R.id.taskRv)
        val manager = recyclerView.layoutManager as? LinearLayoutManager ?: return Pair(-1, -1)
        val firstIndex = manager.findFirstVisibleItemPosition()
        if (firstIndex == RecyclerView.NO_POSITION) {
            return Pair(-1, -1)
        }
        val lastIndex = manager.findLastVisibleItemPosition()
        if (lastIndex == RecyclerView.NO_POSITION) {
            return Pair(-1, -1)
        }
        val headerCount = getRecyclerAdapter().getHeaderCount()
        var start = firstIndex
        if (firstIndex < headerCount) {
            start = headerCount
        }
        var end = lastIndex
        if (lastIndex >= data.size + headerCount) {
            end = headerCount + data.size - 1
        }
        if (start > lastIndex) {
            return Pair(-1, -1)
        }
        if (end < firstIndex) {
            return Pair(-1, -1)
        }
        return Pair(start, end)
    }

    /**
     * Adapter position minus header count: with one header, adapter position 3 is data index 2.
     */
    fun toDataPosition(pos: Int): Int {
        return pos - getRecyclerAdapter().getHeaderCount()
    }

    fun toAdapterPosition(pos: Int): Int {
        return pos + getRecyclerAdapter().getHeaderCount()
    }

    /**
     * 展开已完成区域
     */
    fun setExpanded(expanded: Boolean) {
        this.expanded = expanded
    }

    fun setDoneHidden(doneHidden: Boolean) {
        this.doneHidden = doneHidden
    }

    /**
     * 是否有已完成区域
     */
    fun hasCompletedGroupVisible(): Boolean {
        // Only true while expanded and the first completed group has at least one row in data.
        val completedRange = findGroupRange(getFirstCompletedGroup().groupId)
        val completedSize = completedRange.second - completedRange.first
        return expanded && completedRange.first >= 0 && completedSize + 1 > 0
    }

    /**
     * 更新数据
     */
    fun setGroupData(groupDataList: List<Pair<GroupItemData, List<TaskItemData>>>) {
        // No rows change here; the staged list takes effect only on the next refreshList.
        dataUpdateTime = System.currentTimeMillis()
        pendingGroupData.clear()
        pendingGroupData.addAll(groupDataList)
    }

    fun clearAll() {
        dataUpdateTime = System.currentTimeMillis()
        pendingGroupData.clear()
        completedItems.clear()
        // The count is read before clearing so the removal notice covers every old row.
        val count = data.size
        data.clear()
        notifyItemRangeRemoved(0, count)
    }

    /**
     * index is a data index, not an adapter position; the item goes to the front of
     * completedItems.
     */
    fun moveToCompletedItems(todoItem: TaskItemData, index: Int) {
        completedItems.add(0, todoItem)
        data.removeAt(index)
        notifyItemRemoved(index)
    }

    fun markRefreshTime() {
        refreshRequestTime = System.currentTimeMillis()
    }

    fun refreshList() {
        //更新时需验证是否已是过期数据
        if (refreshRequestTime > dataUpdateTime) {
            LogRouter.log(
                3,
                LogTag.DEFAULT.name,
                "task ui list: refresh is expired",
                null,
                "TaskListAdapter.kt",
                "nowRefresh",
                263
            )
            return
        }
        // Rebuilds rows group by group in staged order. If doneHidden is set, rows of groups
        // without doneConfig are dropped, but completed groups are still collected.
        val newGroups = mutableListOf<GroupItemData>()
        val newList = mutableListOf<TaskItemData>()
        // Cleared first so completed items from an earlier refresh do not carry into the
        // subtitles.
        completedItems.clear()
        pendingGroupData.forEach { (groupData, itemList) ->
            newGroups.add(groupData)
            if (!groupData.doneConfig && !doneHidden) {
                newList.addAll(itemList)
            } else if (groupData.doneConfig) {
                completedItems.addAll(itemList)
                if (!expanded) {
                    newList.addAll(itemList)
                }
            }
            // The title row is placed after the group's rows. Its subtitle reflects only the
            // completed items gathered so far in this pass.
            if (groupData.showGroupTitle && !doneHidden) {
                newList.add(newList.size, getDoneTitleItemData(groupData, newList.size))
            }
        }

        //只有第一次才更新groups
        if (groups.isEmpty()) {
            // Groups are recorded only on the first refresh, so later group changes are not
            // visible to findGroup or getGroupAt.
            groups.addAll(newGroups)
        }

        submitItems(newList)
    }

    private fun submitItems(newList: MutableList<TaskItemData>) {
        LogHelper.e("task ui list: refresh start=====${newList.size}", "TaskListAdapter.kt", "refresh", 292)
        // Per-item logging happens only for lists shorter than 30 rows.
        if (newList.size < 30) {
            for (item in newList) {
                LogHelper.e(
                    "nolint task ui list: refresh item groupId=${item.groupId}, uuid=${item.title}, title=${item.subtitle}, star=${item.detail}",
                    "TaskListAdapter.kt",
                    "refresh",
                    295
                )
            }
            LogHelper.e("task ui list: refresh end=====", "TaskListAdapter.kt", "refresh", 297)
        }
        // Hands the list to the base adapter, which compares it with the current rows using the
        // callback below.
        updateData(newList, TaskItemDiffCallback())
    }

    /**
     * Delegates identity and content checks to TaskItemData so unchanged rows keep their holders
     * during updates.
     */
    class TaskItemDiffCallback : BindableAdapter.DiffCallback<TaskItemData> {
        override fun areItemsTheSame(oldItem: TaskItemData, newItem: TaskItemData): Boolean {
            return TaskItemData.areItemsTheSame(oldItem, newItem)
        }

        override fun areContentsTheSame(oldItem: TaskItemData, newItem: TaskItemData): Boolean {
            return TaskItemData.areContentsTheSame(oldItem, newItem)
        }
    }
}
