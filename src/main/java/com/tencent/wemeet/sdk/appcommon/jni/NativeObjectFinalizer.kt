/*
 * Frees native memory after the Kotlin wrappers that own it are garbage collected. NativeObject's
 * companion starts a single daemon-less thread through startFinalizerThreadIfNeeded, and each
 * wrapper's constructor then calls onNativeObjectCreate to register a phantom reference on the
 * shared queue. The thread blocks on that queue, calls the reference's finalizer with any non-zero
 * pointer, and drops the reference from the tracking set.
 */
package com.tencent.wemeet.sdk.appcommon.jni

import android.util.Log
import com.tencent.wemeet.sdk.appcommon.pooling.SimpleVariantPool
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag
import java.lang.ref.ReferenceQueue
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap

interface NativeObjectFinalizer {

    companion object {
        private const val DEBUG = false

        private const val TAG = "NativeObjectFinalizer"

        private val refQueue = ReferenceQueue<NativeObject>()
        /**
         * Keeps every registered phantom reference strongly reachable; a reference that was itself
         * collected would never be enqueued. It is concurrent because threads that create objects
         * add to it while the finalizer thread removes from it.
         */
        private val references =
            Collections.newSetFromMap(ConcurrentHashMap<NativeObjectReference, Boolean>())

        @Volatile
        private var threadStarted = false

        private var finalizerThreadId: Long = 0L

        fun onNativeObjectCreate(nativeObject: NativeObject) {
            // Objects not flagged for release get no phantom reference, so their pointer is never
            // freed here and their reference field stays null.
            if (!nativeObject.shouldRelease) {
                return
            }
            val nativeObjectReference = NativeObjectReference(nativeObject, refQueue)
            references.add(nativeObjectReference)
            if (isDebug()) {
                nativeObjectReference.stack = Thread.currentThread().stackTrace
            }
        }

        /**
         * The volatile flag is the fast path; the synchronized method checks it again so racing
         * callers start only one thread.
         */
        internal fun startFinalizerThreadIfNeeded() {
            if (threadStarted) {
                return
            }
            startFinalizerThread()
        }

        @Synchronized
        private fun startFinalizerThread() {
            if (threadStarted) {
                return
            }
            val finalizerThread = Thread {
                doFinalization()
            }
            finalizerThread.name = "NativeObjectFinalizer"
            finalizerThread.start()
            threadStarted = true
            finalizerThreadId = finalizerThread.id
        }

        private fun doFinalization() {
            LogRouter.log(6, LogTag.Companion.getDefault().name, "start finalization", null, "NativeObjectFinalizer.kt", "doFinalization", 76)
            while (!Thread.currentThread().isInterrupted) {
                // Blocks until the garbage collector enqueues a reference whose wrapper has become
                // unreachable.
                val nativeObjectReference = refQueue.remove() as NativeObjectReference
                val pointer = nativeObjectReference.pointer
                if (isDebug()) {
                    Log.d(TAG, "release: pointer = $pointer, reference = $nativeObjectReference")
                }
                // A zero pointer means NativeObject.release already detached it; zeroing after the
                // native release guards against freeing the same pointer twice.
                if (pointer != 0L) {
                    nativeObjectReference.finalizer.release(pointer)
                    nativeObjectReference.pointer = 0L
                }
                SimpleVariantPool.report.recordGc()
                nativeObjectReference.clear()
                // Once it leaves the set, the reference object itself can be collected.
                references.remove(nativeObjectReference)
            }
        }

        private fun isDebug() = DEBUG
    }

    /**
     * Implementations free the native resource behind the given pointer; it is called only on the
     * finalizer thread.
     */
    fun release(pointer: Long)
}
