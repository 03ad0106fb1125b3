/*
 * Builds an AsrService each time it is invoked, so it can be passed wherever a () -> AsrService
 * provider is expected.
 */
package com.tencent.wemeet.module.calendarevent.view.asr

import android.content.Context
import com.tencent.wemeet.module.calendarevent.asr.AsrService

/**
 * 工厂类，创建AsrService实例
 */
internal class CalendarEventStoreFactory(private val context: Context) : () -> AsrService {
    override fun invoke(): AsrService {
        // Uses the application context rather than the given one, so the service is not handed a
        // shorter-lived context.
        return AsrService(context.applicationContext)
    }
}
