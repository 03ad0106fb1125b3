package com.tencent.wemeet.module.calendarevent.view.widget

import android.animation.AnimationHandler
import com.tencent.calendar.host.idleFrames
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowChoreographer

/**
 * The voice print plays its intro, loops while recording, and plays its outro when recording ends.
 */
@RunWith(RobolectricTestRunner::class)
class VoicePrintAnimViewTest {

    @Before
    fun setUp() {
        // frames come only as time passes, so animations take their time
        ShadowChoreographer.setPaused(true)
    }

    @Test
    fun outroDuringTheIntroPlaysAlone() {
        val view = VoicePrintAnimView(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet().build())
        var outroEnded = false
        view.startIntro()
        idleFrames(300)
        // the user lets go while the intro still runs
        view.playOutro { outroEnded = true }
        idleFrames(100)
        assertEquals("clips running", 1, AnimationHandler.getAnimationCount())

        idleFrames(1000)
        assertTrue(outroEnded)
    }

    @Test
    fun outroStoppedBeforeItsEndDoesNotReportTheEnd() {
        val view = VoicePrintAnimView(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet().build())
        var outroEnded = false
        view.startIntro()
        view.playOutro { outroEnded = true }
        idleFrames(100)
        // the page shows the recognised result while the outro still runs, and stops the voice print
        view.cancelAnimation()
        idleFrames(1000)
        assertFalse(outroEnded)
    }
}
