package com.tencent.calendar.app

import android.app.Application
import com.tencent.wemeet.sdk.crash.RdmSdk
import java.util.concurrent.atomic.AtomicBoolean

/**
 * App's glue to RdmSdk. preInit runs while the base context is attached (after the default
 * EventBus is installed, which HotPatch registers with) and installs Tinker, so the patch load
 * is reported from the start. initRdmSdk starts crash reporting and the hot-patch restart
 * handling; it needs the privacy agreement in the main process, so App may call it again once
 * the agreement is granted, and only the first call counts.
 */
object RdmInitializer {

    private val rdmInitialized = AtomicBoolean(false)

    /**
     * Pausing one of these activities in the main process restarts the app once a patch has been
     * applied or rolled back: the home screen, which the user leaves when leaving the app.
     */
    private val hotPatchRestartActivityAllowlist = setOf(CalendarTabActivity::class.java)

    fun preInit() {
        RdmSdk.installHotPatch()
    }

    fun initRdmSdk(application: Application) {
        if (!rdmInitialized.compareAndSet(false, true)) {
            return
        }
        RdmSdk.init(App.channelName, application)
        RdmSdk.initHotPatch(application, hotPatchRestartActivityAllowlist)
    }
}
