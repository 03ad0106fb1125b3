/*
 * Builds thread pools whose threads are named by a numbered factory. Each createExecutor call
 * makes a fixed pool of threadCount threads with an unbounded queue, so extra tasks wait instead
 * of adding threads or being rejected. Core timeout lets every thread exit after 60 idle seconds.
 */
package com.tencent.wemeet.sdk.app

import java.util.concurrent.ExecutorService
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

public object VmLaunchExecutors {
    private var threadCount: Int = 3
    private class VmLaunchThreadFactory : ThreadFactory {
        /**
         * A new factory comes with each executor, so thread numbering starts again at 1.
         */
        private val threadNumber = AtomicInteger(1)

        override fun newThread(r: Runnable): Thread {
            return Thread(r, "VmLaunch Thread #${threadNumber.getAndIncrement()}")
        }
    }

    public fun createThreadFactory(): ThreadFactory {
        return VmLaunchThreadFactory()
    }

    public fun createExecutor(): ExecutorService {
        return ThreadPoolExecutor(
            threadCount, threadCount,
            60, TimeUnit.SECONDS, LinkedBlockingQueue(),
            createThreadFactory()
        ).also {
            it.allowCoreThreadTimeOut(true)
        }
    }
}
