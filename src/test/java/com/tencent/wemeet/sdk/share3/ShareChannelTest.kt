/*
 * Drives share types from ShareFactory against a Robolectric activity and checks either the intent
 * each one starts or the error it reports. Every test builds a request from the same event
 * parameters and wraps it in an Outcome before calling share, so both callbacks are in place when
 * the request runs. It then pops the next started activity from the activity's shadow. The
 * WhatsApp test installs the package in the shadow package manager between two share calls, so the
 * order of its steps decides what each request sees.
 */
package com.tencent.wemeet.sdk.share3

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageInfo
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.app.AppGlobals
import com.tencent.wemeet.sdk.share.model.Thumb
import com.tencent.wemeet.sdk.share2.ShareException
import com.tencent.wemeet.sdk.share2.ShareFactory
import com.tencent.wemeet.sdk.share2.ShareRequest
import com.tencent.wemeet.sdk.share2.SharingParams
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Sharing an event through the share channels (ShareFactory's share types): the intents the text and
 * WhatsApp channels start, and what the WeChat and QQ channels report while their apps (the SDK
 * stand-ins) are not installed.
 */
@RunWith(RobolectricTestRunner::class)
class ShareChannelTest {
    /**
     * Rebuilt in setUp for each test, so the shadow's started-activity queue only holds intents
     * from the current test's shares.
     */
    private lateinit var activity: Activity

    /**
     * Passed as SharingParams.message and expected back as EXTRA_TEXT, which shows the text
     * channels send this message rather than the title, summary or url.
     */
    private val message = "Team weekly, Mon 10:00-11:00 https://calendar.example/event/42"

    @Before
    fun setUp() {
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        AppGlobals.init(activity.application)
    }

    /**
     * A fresh SharingParams on each call; packageName is the test activity's own package.
     */
    private fun eventParams() = SharingParams(
        title = "Team weekly",
        summary = "Mon 10:00-11:00, Room 3",
        url = "https://calendar.example/event/42",
        thumb = Thumb("event_thumb", R.mipmap.ic_logo, "", ""),
        packageName = activity.packageName,
        appName = "WeCalendar",
        message = message
    )

    /**
     * Records the request's callbacks: finished flips to true on the finish callback, and error
     * keeps the last ShareException passed to onError.
     */
    private class Outcome(request: ShareRequest) {
        var finished = false
        var error: ShareException? = null

        init {
            request.setFinishCallback { finished = true }
            request.onError { error = it }
        }
    }

    @Test
    fun textChannelSendsTheEventThroughTheSystemChooser() {
        // Type 9 goes through the system chooser: the chooser's title comes from
        // SharingParams.title, and it wraps a plain-text ACTION_SEND intent.
        val request = ShareFactory.create(9, eventParams())
        val outcome = Outcome(request)

        request.share(activity)

        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        assertEquals("Team weekly", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE))
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("text/plain", send.type)
        assertEquals(message, send.getStringExtra(Intent.EXTRA_TEXT))
        assertTrue(outcome.finished)
        assertNull(outcome.error)
    }

    @Test
    fun whatsAppChannelSendsTheTextToWhatsAppOnceItIsInstalled() {
        // This request is created before WhatsApp is installed, so it fails with error code 3 and
        // starts no activity.
        val missing = ShareFactory.create(10, eventParams())
        val missingOutcome = Outcome(missing)
        missing.share(activity)
        assertEquals(3, missingOutcome.error?.errorCode)
        assertNull(shadowOf(activity).nextStartedActivity)

        // Only requests created after this install see WhatsApp, so a new request is built for the
        // second half.
        shadowOf(activity.packageManager).installPackage(PackageInfo().apply { packageName = "com.whatsapp" })
        val request = ShareFactory.create(10, eventParams())
        val outcome = Outcome(request)
        request.share(activity)

        val send = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, send.action)
        // The send intent names the package directly instead of going through a chooser.
        assertEquals("com.whatsapp", send.`package`)
        assertEquals(message, send.getStringExtra(Intent.EXTRA_TEXT))
        assertTrue(outcome.finished)
        assertNull(outcome.error)
    }

    @Test
    fun weChatQqAndWeComChannelsReportTheirAppIsNotInstalled() {
        // Types 2 and 1 expect the same WeChat hint; the four keys are distinct, so all four
        // channels are checked.
        val channels = mapOf(
            2 to R.string.wechat_not_installed,
            1 to R.string.wechat_not_installed,
            7 to R.string.qq_not_installed,
            3 to R.string.wework_not_installed
        )
        channels.forEach { (shareType, hint) ->
            val request = ShareFactory.create(shareType, eventParams())
            val outcome = Outcome(request)

            request.share(activity)

            assertEquals(3, outcome.error?.errorCode)
            assertEquals(hint, request.errorTipRes)
            assertTrue(!outcome.finished)
            // nextStartedActivity removes what it returns, so each pass checks only its own
            // channel's share.
            assertNull(shadowOf(activity).nextStartedActivity)
        }
    }
}
