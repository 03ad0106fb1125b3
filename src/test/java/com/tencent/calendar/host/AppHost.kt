package com.tencent.calendar.host

import android.app.Activity
import android.content.ContentProvider
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.os.Parcel
import java.time.Duration
import org.robolectric.RuntimeEnvironment
import com.tencent.wemeet.sdk.WemeetSession
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/**
 * The host's part of starting the app under Robolectric, as Android's activity manager would do
 * it: starts an activity from an intent, runs the main looper while the app's start works on its
 * threads, and starts each activity the app asks for, until nothing more is asked.
 */
class AppHost {
    val started = mutableListOf<ActivityController<out Activity>>()

    /** The activity in front: the last one started that has not finished. */
    val front: Activity?
        get() = started.map { it.get() }.lastOrNull { !it.isFinishing }

    fun start(intent: Intent, timeoutMs: Long = 20_000): AppHost {
        installProviders()
        launch(intent)
        val app = shadowOf(RuntimeEnvironment.getApplication())
        val deadline = System.currentTimeMillis() + timeoutMs
        var quiet = 0
        while (System.currentTimeMillis() < deadline && quiet < 20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            val next = app.nextStartedActivity
            if (next != null) {
                launch(next)
                quiet = 0
            } else {
                quiet++
                Thread.sleep(20)
            }
        }
        return this
    }

    private fun launch(intent: Intent) {
        val component = intent.component
            ?: RuntimeEnvironment.getApplication().packageManager
                .resolveActivity(intent, 0)?.activityInfo?.let { android.content.ComponentName(it.packageName, it.name) }
            ?: return
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(component.className) as Class<Activity>
        started += Robolectric.buildActivity(cls, parcelled(intent).setComponent(component)).setup()
    }

    companion object {
        private var providersInstalled = false

        /**
         * Creates the content providers that the manifest declares for the main process, as
         * Android does when it starts the app's process (Robolectric creates them only when asked
         * for): WorkManager starts from androidx.startup's provider.
         */
        fun installProviders() {
            if (providersInstalled) return
            providersInstalled = true
            val app = RuntimeEnvironment.getApplication()
            app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers.orEmpty()
                .filter { it.processName == app.applicationInfo.processName }
                .forEach {
                    @Suppress("UNCHECKED_CAST")
                    Robolectric.buildContentProvider(Class.forName(it.name) as Class<ContentProvider>).create(it)
                }
        }

        /**
         * Lets the start that Robolectric began by creating the Application (the manifest's
         * WeMeetApp) finish on its threads, as it does before any screen shows.
         */
        fun awaitStart(timeoutMs: Long = 20_000) {
            installProviders()
            val deadline = System.currentTimeMillis() + timeoutMs
            while (!WemeetSession.isInitialized && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
                Thread.sleep(20)
            }
            check(WemeetSession.isInitialized) { "the app's start did not finish" }
        }

        /** The copy of [intent] that the activity gets, written to a parcel and read back as Android hands it over. */
        fun parcelled(intent: Intent): Intent {
            val parcel = Parcel.obtain()
            try {
                intent.writeToParcel(parcel, 0)
                parcel.setDataPosition(0)
                return Intent.CREATOR.createFromParcel(parcel).apply { setExtrasClassLoader(AppHost::class.java.classLoader) }
            } finally {
                parcel.recycle()
            }
        }

        /** Starts, as the host does, the activity that the app has just asked for (a route opened). */
        fun startRequested(): Activity {
            shadowOf(Looper.getMainLooper()).idle()
            val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
            @Suppress("UNCHECKED_CAST")
            val screen = Class.forName(intent.component!!.className) as Class<Activity>
            return Robolectric.buildActivity(screen, parcelled(intent)).setup().get()
        }

        /** Hands [route] to a module's router ([navigate]); returns the intent started for it: [screen]'s, which the manifest declares. */
        fun routed(route: String, screen: Class<*>, navigate: (String) -> Unit): Intent {
            navigate(route)
            shadowOf(Looper.getMainLooper()).idle()
            val app = RuntimeEnvironment.getApplication()
            val started = shadowOf(app).nextStartedActivity
            assertEquals(route, screen.name, started?.component?.className)
            assertNotNull(route, app.packageManager.resolveActivity(started, 0))
            return started
        }

        /** What the launcher sends. */
        val launcher: Intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
            .setClassName("com.tencent.calendar.app", "com.tencent.calendar.app.StartupActivity")
    }
}
