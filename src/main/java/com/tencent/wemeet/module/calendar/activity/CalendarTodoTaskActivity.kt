package com.tencent.wemeet.module.calendar.activity

import com.tencent.wemeet.module.calendar.R
import com.tencent.wemeet.sdk.base.BaseActivity

class CalendarTodoTaskActivity: BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.calendar_todo_task_view
    }

    /**
     * Set on every resume, so the callback is in place whenever this activity leaves.
     */
    override fun onResume() {
        super.onResume()
        setExitSharedElementCallback(SharedElementSnapshotCallback())
    }
}
