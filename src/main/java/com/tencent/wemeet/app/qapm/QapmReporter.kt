package com.tencent.wemeet.app.qapm

/**
 * The scene and meeting code that QAPM reports are tagged with. A scene is monitored for dropped
 * frames (when that QAPM mode is on) until the next scene replaces it.
 */
object QapmReporter {

    var scene: String = ""
        private set

    fun setScene(scene: String) {
        if (this.scene == scene) {
            return
        }
        if (this.scene.isNotEmpty()) {
            QAPMController.endDropFrameScene(this.scene)
        }
        this.scene = scene
        QAPMController.beginDropFrameScene(scene)
    }

    fun setMeetingCode(meetingCode: String) {
        QAPMHelper.setMeetingCode(meetingCode)
    }
}
