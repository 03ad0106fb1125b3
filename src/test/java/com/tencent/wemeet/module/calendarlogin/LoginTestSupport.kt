package com.tencent.wemeet.module.calendarlogin

import android.app.Activity
import android.content.Intent
import android.os.Looper
import com.tencent.calendar.host.AppHost
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.stub.NativeCoreStub
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * What the login screens asked of their view models since the last call: the handle records of
 * the native core stand-in for one view model type, as (action, params) pairs.
 */
internal fun handledBy(vmType: Int): List<Pair<Int, Variant>> =
    NativeCoreStub.takeRecords().asList().map { it }
        .filter { it.getString("kind") == "handle" && it.getInt("vm_type") == vmType }
        .map { it.getInt("action") to it.get("params") }

/**
 * Lets the app's own start (run by the application Robolectric creates from the manifest) finish
 * on its threads, then opens a screen as Android would and runs its main looper. The screens
 * close themselves when the app has not loaded.
 */
internal fun <T : Activity> launch(cls: Class<T>, intent: Intent? = null): T {
    AppHost.awaitStart()
    val activity = Robolectric.buildActivity(cls, intent ?: Intent(RuntimeEnvironment.getApplication(), cls)).setup().get()
    shadowOf(Looper.getMainLooper()).idle()
    return activity
}
