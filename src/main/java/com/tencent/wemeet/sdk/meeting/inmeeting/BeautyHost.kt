package com.tencent.wemeet.sdk.meeting.inmeeting

import android.os.Bundle

/**
 * A screen that shows the camera preview with beauty settings (UserFaceBeautyActivity). Its setup
 * steps run in this order from the screen's start: theme, status bar, header, seek bars. The
 * settings view asks it to switch the camera or mirror the preview.
 */
interface BeautyHost {
    fun applyTheme(savedInstanceState: Bundle?) {}

    fun setupStatusBar(savedInstanceState: Bundle?) {}

    fun initHeaderView() {}

    fun initSeekBars() {}

    /** Shows the camera [cameraID]; the host hears of the change through [onCameraChanged]. */
    fun switchCamera(cameraID: String) = onCameraChanged(cameraID)

    fun onCameraChanged(cameraID: String)

    fun setMirror(mirror: Boolean) {}

    fun setFilterEnabled(enabled: Boolean)

    /** Frees the preview when the screen goes away. */
    fun releaseResources() {}
}
