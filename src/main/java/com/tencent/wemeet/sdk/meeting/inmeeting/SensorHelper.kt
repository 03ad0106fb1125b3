/*
 * Turns the screen off with a proximity wake lock during a meeting. AccelerometerListener decides
 * on each reading whether to take or drop the lock. It reads the isFar flag that ProximityListener
 * keeps and the sensorState that ProximityListener and ScreenActionReceiver set.
 * setListening(true) registers both listeners and the receiver and marks the meeting active, and
 * setListening(false) undoes this and drops the lock. setWakeLockHeld is the only place the lock
 * changes.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.Build
import android.os.PowerManager
import com.tencent.wemeet.sdk.util.DeviceUtil
import com.tencent.wemeet.sdk.util.logging.Logger
import java.lang.ref.WeakReference

class SensorHelper(context: Context) {

    companion object {
        // Range of the squared acceleration magnitude treated as the device being still
        private const val ACCELEROMETER_UP_BOUND: Int = 106
        private const val ACCELEROMETER_LOW_BOUND: Int = 77

        // -1: not checked yet, 1: excluded model, 0: otherwise
        private var samsungCache = -1
        /**
         * Matched case-insensitively against DeviceUtil.deviceModel; the result lives in the
         * companion, so it is worked out once for all instances.
         */
        private val specialModels = listOf("GT-I9200", "GT-I8262D", "SM-N9008")
    }

    /**
     * Held weakly so the helper does not keep the context alive; once it is cleared, setListening
     * returns without acting and initSensors leaves sensorManager null.
     */
    private val contextRef = WeakReference(context)

    private var sensorManager: SensorManager? = null
    private var accelerometer: Sensor? = null
    private var proximitySensor: Sensor? = null
    private var accelerometerListener: AccelerometerListener? = null
    private var proximityListener: ProximityListener? = null
    private var screenReceiver: ScreenActionReceiver? = null

    /**
     * 0 lets the lock follow the sensors. 3 is set when the first proximity event reads near, and
     * 1 when the screen turns on or the home key is pressed while the lock is held.
     * ProximityListener sets it back to 0 once isFar differs from wasNear.
     */
    private var sensorState = 0
    private var inMeeting = false
    /**
     * Lets setListening register the sensors and receiver at most once per enable/disable cycle.
     */
    private var registered: Boolean
    private var wasNear = true
    private var isFar = true
    /**
     * True while the device has moved within the last 300 ms, as judged by AccelerometerListener.
     */
    private var nearNow = false
    private var wakeLockHeld = false
    private var wakeLock: PowerManager.WakeLock? = null

    /**
     * Checks the system state as well as the flag: a lock taken with a timeout stops being held
     * when it expires, so this turns false and setWakeLockHeld may acquire again.
     */
    fun isWakeLockHeld() = wakeLockHeld && wakeLock?.isHeld == true

    init {
        registered = false
        initSensors()
    }

    fun setListening(enable: Boolean) {
        val accelerometerListener = accelerometerListener ?: return
        val proximityListener = proximityListener ?: return
        val context = contextRef.get() ?: return

        if (enable) {
            if (!registered) {
                registered = true
                sensorManager?.registerListener(accelerometerListener, accelerometer, SensorManager.SENSOR_DELAY_NORMAL)
                sensorManager?.registerListener(proximityListener, proximitySensor, SensorManager.SENSOR_DELAY_NORMAL)

                if (screenReceiver == null) {
                    val filter = IntentFilter()
                    filter.addAction(Intent.ACTION_SCREEN_OFF)
                    filter.addAction(Intent.ACTION_SCREEN_ON)
                    filter.addAction(Intent.ACTION_USER_PRESENT)
                    filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)
                    screenReceiver = ScreenActionReceiver()
                    context.registerReceiver(screenReceiver, filter)
                }

                setInMeeting(true)
            }
        } else {
            if (registered) {
                sensorManager?.unregisterListener(accelerometerListener)
                sensorManager?.unregisterListener(proximityListener)

                // The sensor listeners are already unregistered here, so no further reading can
                // re-acquire the lock after this release.
                setWakeLockHeld(false)
                setInMeeting(false)

                if (screenReceiver != null) {
                    context.unregisterReceiver(screenReceiver)
                    screenReceiver = null
                }
            }
            registered = false
        }
    }

    @Synchronized
    fun setInMeeting(inMeeting: Boolean) {
        this.inMeeting = inMeeting
    }

    // Cached check for the Samsung models that never take the proximity wake lock
    private fun isSpecialSamsungModel(): Boolean {
        if (samsungCache == -1) {
            val model = DeviceUtil.deviceModel
            samsungCache = if (Build.MANUFACTURER.equals("samsung", true)
                && specialModels.any { model.equals(it, true) }) 1 else 0
        }
        return samsungCache == 1
    }

    @Synchronized
    fun setWakeLockHeld(held: Boolean) {
        val isSamsung = isSpecialSamsungModel()
        // Returns when the lock already matches the request, when an acquire is asked for outside
        // a meeting, or on an excluded model. A release outside a meeting still goes through.
        if (isWakeLockHeld() == held || !inMeeting && held || isSamsung) {
            return
        }

        if (wakeLock == null) {
            val powerManager = contextRef.get()?.getSystemService(Context.POWER_SERVICE) as PowerManager
            // Created on first use and then kept. With reference counting off, one release undoes
            // any number of acquires. While this lock is held, the system turns the screen off
            // whenever the proximity sensor reads near.
            wakeLock = powerManager.newWakeLock(android.os.PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, "WeMeeting:WakeLockController")
            wakeLock?.setReferenceCounted(false)
        }

        if (wakeLock == null) {
            return
        }

        val oldHeld = wakeLock!!.isHeld
        if (held && !oldHeld) {
            // 600000 ms is a 10 minute timeout, after which the system releases the lock itself.
            wakeLock!!.acquire(600000L)
        } else if (!held && oldHeld) {
            wakeLock!!.release()
        }
        wakeLockHeld = held
    }

    private fun initSensors() {
        contextRef.get()?.let {
            if (sensorManager == null) {
                sensorManager = it.getSystemService(Context.SENSOR_SERVICE) as SensorManager
            }
        }
        if (accelerometer == null) {
            accelerometer = sensorManager?.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
        }
        if (proximitySensor == null) {
            proximitySensor = sensorManager?.getDefaultSensor(Sensor.TYPE_PROXIMITY)
        }
        if (accelerometerListener == null) {
            accelerometerListener = AccelerometerListener()
        }
        if (proximityListener == null) {
            proximityListener = ProximityListener()
        }
    }

    inner class AccelerometerListener : SensorEventListener {
        private var lastMotionTime: Long = 0

        override fun onSensorChanged(event: SensorEvent) {
            if (event.sensor.type != Sensor.TYPE_ACCELEROMETER) {
                return
            }
            val now = System.currentTimeMillis()
            // Squared magnitude of the acceleration. A device lying still reads about (0, 0, 9.8),
            // which gives 96.04, inside 77..106. A jolt to (0, 3, 10) gives 109 and counts as
            // motion.
            val range =
                event.values[0] * event.values[0] + event.values[1] * event.values[1] + event.values[2] * event.values[2]
            if (range < ACCELEROMETER_LOW_BOUND || range > ACCELEROMETER_UP_BOUND) {
                lastMotionTime = now
                nearNow = true
            } else {
                // A still reading clears nearNow only after 300 ms without motion, so brief calm
                // between movements keeps it set.
                if (now - lastMotionTime > 300) {
                    nearNow = false
                }
            }

            var checkMotion = false
            var checkBlackScreen = false
            // The lock is released when not in a meeting, when far, or in state 1 or 3 (unless the
            // state is 2). Otherwise it is taken only if the device moved in the last 300 ms.
            // Example: in a meeting, near, state 0, a reading of 109 takes the lock, while the
            // same reading in state 1 drops it.
            if (!inMeeting || isFar || sensorState == 1 || sensorState == 3) {
                checkMotion = sensorState != 2
            } else {
                checkBlackScreen = nearNow
            }

            if (checkMotion) {
                if (isWakeLockHeld()) {
                    setWakeLockHeld(false)
                }
            } else if (checkBlackScreen && !isWakeLockHeld()) {
                setWakeLockHeld(true)
            }
        }

        override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {

        }
    }

    inner class ScreenActionReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            Logger.log(7, "Log", "receive action: $action", null, "SensorHelper.kt", "onReceive", 137)
            if (Intent.ACTION_SCREEN_ON == action) {
                if (isWakeLockHeld()) {
                    // Saving the current isFar keeps state 1, and so keeps the lock released,
                    // until the proximity reading changes.
                    sensorState = 1
                    wasNear = isFar
                }
            } else if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS == action) {
                val reason = intent.getStringExtra("reason")
                // A missing reason extra does not match.
                if ("homekey".equals(reason, ignoreCase = true) && isWakeLockHeld()) {
                    sensorState = 1
                    wasNear = isFar
                }
            }
        }
    }

    inner class ProximityListener : SensorEventListener {
        private var firstEvent = true
        private var proximityThreshold = 3.1f

        override fun onSensorChanged(event: SensorEvent) {
            if (event.sensor.type != Sensor.TYPE_PROXIMITY) {
                return
            }
            val distance = event.values[0]
            // Clamps the threshold to the sensor's maximum range. For a sensor reporting only 0 or
            // 1.0, the threshold drops from 3.1 to 1.0, so 0 reads near and 1.0 reads far.
            if (proximityThreshold > (proximitySensor?.maximumRange ?: 3.1f)) {
                proximityThreshold =
                    if (proximitySensor?.maximumRange != null) proximitySensor!!.maximumRange else 3.1f
            }
            // Negative distances count as far.
            val newIsFar = !(distance >= 0.0f && distance < proximityThreshold)
            if (firstEvent) {
                firstEvent = false
                if (!newIsFar) {
                    // Starting near blocks the lock in state 3. Because wasNear now equals isFar,
                    // the state holds until the sensor first reads far.
                    sensorState = 3
                    wasNear = newIsFar
                }
            }
            if (this@SensorHelper.proximitySensor == null) {
                return
            }
            isFar = newIsFar
            // wasNear is not updated here, so after the reset to 0, a later flip back to the saved
            // value leaves the state at 0.
            if (wasNear != isFar) {
                sensorState = 0
            }
        }

        override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {
        }
    }
}
