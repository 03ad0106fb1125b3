/*
 * Launch task named InitBeautyBridgeTask whose run performs no work.
 */
package com.tencent.calendar.app.launch

import com.tencent.wemeet.sdk.task.LaunchTask

class InitBeautyBridgeTask(name: String = "InitBeautyBridgeTask") : LaunchTask(name) {
    // Intentionally does nothing.
    override fun run() {}
}
