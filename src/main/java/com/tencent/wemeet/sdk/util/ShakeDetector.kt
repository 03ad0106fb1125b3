/*
 * Turns accelerometer readings into a shake signal by counting rapid direction reversals. start
 * registers this listener for the accelerometer and clears state. onSensorChanged throttles events
 * and records a reversal when one axis exceeds the acceleration limit with a sign opposite to its
 * last recorded value. checkShake calls the listener once threshold × 8 reversals accumulate, or
 * clears the count after three seconds without one. stop unregisters so that start can register
 * again.
 */
package com.tencent.wemeet.sdk.util

import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import com.tencent.calendar.app.PrivacyHooks
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag
import java.util.concurrent.TimeUnit
import kotlin.math.abs

/**
 * threshold scales the reversal count needed, so 1 needs 8 and 2 needs 16.
 */
class ShakeDetector(
    private val mShakeListener: OnShakeListener,
    private val threshold: Int = 1
) : SensorEventListener {

    interface OnShakeListener {
        /**
         * The default body only logs, so implementers override it to react.
         */
        fun onShake() {
            LogRouter.log(7, LogTag.Companion.getDefault().getName(), "onShake", null, "ShakeDetector.kt", "onShake", 28)
        }
    }

    private var sensorManager: SensorManager? = null
    private var shakeCount = 0
    private var lastShakeTime: Long = 0
    private var lastEventTimestamp: Long = 0

    private var lastX = 0.0f
    private var lastY = 0.0f
    private var lastZ = 0.0f

    fun start(manager: SensorManager) {
        LogRouter.log(7, LogTag.Companion.getDefault().getName(), null, null, "ShakeDetector.kt", "start", 36)

        // A second start while registered is ignored. stop clears sensorManager so start can run
        // again.
        if (this.sensorManager != null) {
            LogRouter.log(7, LogTag.Companion.getDefault().getName(), "already start", null, "ShakeDetector.kt", "start", 38)
            return
        }

        val sensor = PrivacyHooks.getDefaultSensor(manager, Sensor.TYPE_ACCELEROMETER)
        // If no accelerometer is returned, sensorManager stays null and the detector remains
        // stopped.
        if (sensor != null) {
            this.sensorManager = manager
            // -1 lets the first event pass the 20 ms interval check.
            lastEventTimestamp = -1
            manager.registerListener(
                this,
                sensor,
                SensorManager.SENSOR_DELAY_UI
            )
            lastShakeTime = 0
            resetCounters()
            LogRouter.log(6, LogTag.Companion.getDefault().getName(), "start sucess.", null, "ShakeDetector.kt", "start", 48)
        } else {
            LogRouter.log(3, LogTag.Companion.getDefault().getName(), "start fail.", null, "ShakeDetector.kt", "start", 50)
        }
    }

    fun stop() {
        LogRouter.log(7, LogTag.Companion.getDefault().getName(), "stop", null, "ShakeDetector.kt", "stop", 58)

        sensorManager?.let { it.unregisterListener(this) }.also { sensorManager = null }
    }

    private fun resetCounters() {
        shakeCount = 0
        lastX = 0.0f
        lastY = 0.0f
        lastZ = 0.0f
    }

    /**
     * 横向/竖向/前后 其中一个方向，加速度超过阈值
     */
    private fun isAboveThreshold(value: Float) = abs(value) > SensorManager.GRAVITY_EARTH * 1.33f

    private fun recordShake(timestamp: Long) {
        lastShakeTime = timestamp
        shakeCount++
    }

    override fun onSensorChanged(sensorEvent: SensorEvent) {
        // Events closer than 20 ms to the last accepted one are dropped, which caps processing
        // near 50 events per second.
        if (sensorEvent.timestamp - lastEventTimestamp < minIntervalNanos) {
            return
        }

        var x = sensorEvent.values[0]
        var y = sensorEvent.values[1]
        var z = sensorEvent.values[2]
        // Subtracting gravity from z makes a device lying flat read near zero on that axis.
        z -= SensorManager.GRAVITY_EARTH

        lastEventTimestamp = sensorEvent.timestamp
        // At most one reversal is counted per event, checked in the order x, y, z. The limit is
        // 1.33 × 9.80665 ≈ 13.04. Example: with lastX 0, x = 15 counts and stores 15; x = 14 next
        // does not, because the product is positive; x = -14 counts. A zero last value after a
        // reset always passes the sign test.
        if (isAboveThreshold(x) && lastX * x <= 0) {
            recordShake(sensorEvent.timestamp)
            lastX = x
        } else if (isAboveThreshold(y) && lastY * y <= 0) {
            recordShake(sensorEvent.timestamp)
            lastY = y
        } else if (isAboveThreshold(z) && lastZ * z <= 0) {
            recordShake(sensorEvent.timestamp)
            lastZ = z
        }

        checkShake(sensorEvent.timestamp)
    }

    private fun checkShake(timestamp: Long) {
        // With threshold 1, the eighth counted reversal fires onShake and clears the counts, but
        // lastShakeTime is kept.
        if (shakeCount >= threshold * 8) {
            resetCounters()
            mShakeListener.onShake()
        }
        // A gap of more than three seconds since the last recorded reversal drops a partial count.
        if (timestamp - lastShakeTime > resetTimeoutNanos) {
            resetCounters()
        }
    }

    override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {
    }


    companion object {
        private val minIntervalNanos: Long =
            TimeUnit.NANOSECONDS.convert(20L, TimeUnit.MILLISECONDS)
        private val resetTimeoutNanos: Long = TimeUnit.NANOSECONDS.convert(3, TimeUnit.SECONDS)
    }

}
