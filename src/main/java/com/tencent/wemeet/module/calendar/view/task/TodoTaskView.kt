package com.tencent.wemeet.module.calendar.view.task

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import com.tencent.wemeet.module.calendar.R
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMStatefulView
import com.tencent.wemeet.sdk.appcommon.mvvm.ViewModelMetadata
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty
import com.tencent.wemeet.sdk.appcommon.mvvm.getActivity
import com.tencent.wemeet.sdk.appcommon.mvvm.getViewModel
import com.tencent.wemeet.sdk.base.widget.HeaderView
import com.tencent.wemeet.sdk.util.log.LogHelper

@WemeetModule(name = "calendar")
class TodoTaskView(context: Context, attrs: AttributeSet) : ConstraintLayout(context, attrs), MVVMStatefulView {
    override val viewModelMetadata: ViewModelMetadata get() {
        return ViewModelMetadata(58)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        findViewById<HeaderView>(R.id.todoHeaderView).setLeftClickListener {
            getActivity().finish()
        }
        findViewById<TaskListView>(R.id.todoTaskListViewStub).let {
            it.bindViewModel(this, getViewModel())
        }
        findViewById<TaskListView>(R.id.todoTaskListViewStub).setTaskListType(TaskListType.TODOLIST)
    }

    /**
     * 加载UI布局属性
     */
    @VMProperty(name = 830013)
    fun loadUiData(data: Variant.Map) {
        // Sets the header's middle text from a string resource on each update, whatever the
        // incoming data holds.
        findViewById<HeaderView>(R.id.todoHeaderView).let {
            it.setMiddleText(context.getString(R.string.calendar_todo_task_list_title))
        }
        val todoView = data.getString(830037L)
        val needForwardGuide = data.getBoolean(830038L)
        val forwardGuide = data.getString(830039L)
        findViewById<TaskListView>(R.id.todoTaskListViewStub).let {
            it.setUiData(todoView, needForwardGuide,forwardGuide)
        }
    }


    /**
     * 加载taskList
     */
    @VMProperty(name = 830015)
    fun loadTaskList(data: Variant.Map) {
        // The first argument is true only when the integer at 830054 is 0; the other values pass
        // through unconverted, including one raw Variant.
        findViewById<TaskListView>(R.id.todoTaskListViewStub).let {
            it.setTaskList(
                data.getInt(830054L) == 0,
                data.getString(830055L),
                data[830056L].asList(),
                data[830057L],
                data.getBoolean(830058L),
                data.getBoolean(830059L),
                data.getString(830060L),
                data.getBoolean(830061L),
                data.getString(830062L)
            )
        }
    }

    /**
     * 显示操作栏
     */
    @VMProperty(name = 830010)
    fun onShowQuickActionView(data: Variant) {
        LogHelper.error("onShowQuickActionView $data", "TodoTaskView.kt", "onShowQuickActionView", 58)
        findViewById<TaskListView>(R.id.todoTaskListViewStub).showQuickActionView(data.copy())
    }

    /**
     * 更新UI显示上屏
     */
    @VMProperty(name = 830014)
    fun loadTaskItemForStateIndex(data: Variant.Map) {
        // The last argument is null when the map has no 830050 entry, rather than an empty string.
        findViewById<TaskListView>(R.id.todoTaskListViewStub).let {
            it.updateTaskItemState(
                data.getString(830047L),
                data.getString(830046L),
                data.getInt(830048L),
                data.getBoolean(830049L),
                if(data.has(830050L)) data.getString(830050L) else null
            )
        }
    }



}
