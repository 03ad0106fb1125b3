/*
 * Samples memory on a repeating ten-minute timer and each time a URL is enqueued, then logs the
 * snapshots. Both paths send OomRecord values into one unbuffered channel that is drained by a
 * single coroutine, so handleMessage runs one message at a time and is the only code that touches
 * records and loadCount. start must run once before any message is received, since sends suspend
 * until that consumer receives them. Timer records dump the retained history, while URL records
 * log themselves and pass the load time, the load count and recent RSS figures on the main thread.
 */
package com.tencent.wemeet.sdk.webview

import com.tencent.feedback.eup.b_2
import com.tencent.wemeet.sdk.app.AppGlobals
import com.tencent.wemeet.sdk.util.ProcessUtil
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag
import java.text.SimpleDateFormat
import java.util.ArrayDeque
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.channels.Channel

object WebviewOomDetector {
    private val scope = CoroutineScope(Dispatchers.Default)
    /**
     * Rendezvous channel: each send suspends until the consumer receives it, which keeps records
     * and loadCount confined to one coroutine.
     */
    private val channel = Channel<OomRecord>()
    private val records = ArrayDeque<OomRecord>()
    private var loadCount = 0
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
    fun start() {
        scope.launch {
            launch {
                for (message in channel) {
                    handleMessage(message)
                }
            }
            withContext(Dispatchers.Main) {
                b_2.a(
                        AppGlobals.getApplication(),
                        "pstart",
                        SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(Date())
                )
            }
            // 10 * 60 * 1000 = 600000 ms, so the first timer record arrives ten minutes after
            // start.
            delay(10 * 60 * 1000)
            while (true) {
                channel.send(OomRecord(true))
                delay(10 * 60 * 1000)
            }
        }
    }

    fun enqueueUrl(url: String) {
        scope.launch {
            channel.send(OomRecord(false, url))
        }
    }

    private suspend fun handleMessage(record: OomRecord) {
        val runtime = Runtime.getRuntime()
        record.loadTime = dateFormat.format(Date())
        // Heap bytes currently in use by the JVM.
        record.usedMemory = runtime.totalMemory() - runtime.freeMemory()
        // When usage is null, vssKbSize and rssKbSize keep their previous values.
        ProcessUtil.getProcessMemoryUsage()?.let { usage ->
            record.vssKbSize = usage.vssKbSize
            record.rssKbSize = usage.rssKbSize
        }
        records.addLast(record)
        if (record.isOom) {
            // A timer record logs the whole retained history, itself included.
            records.forEach {
                LogRouter.log(6, LogTag.DEFAULT.name, "$it", null, "WebviewOOMDetector.kt", "handleMessage", 73)
            }
        } else {
            LogRouter.log(6, LogTag.DEFAULT.name, "$record", null, "WebviewOOMDetector.kt", "handleMessage", 76)
        }
        // The add happens before this trim, so the deque briefly holds 11 entries and keeps at
        // most 10 afterwards.
        if (records.size > 10) {
            records.removeFirst()
        }
        if (!record.isOom) {
            ++loadCount
            //统计最近3次打开页面的内存使用情况。
            val tmpList = ArrayList<Long>()
            // Walks newest first and takes up to three records of either kind, so timer snapshots
            // can appear in the list.
            val iterator = records.descendingIterator()
            for (i in 0 until 3) {
                if (iterator.hasNext()) {
                    //转换为MB
                    tmpList.add(iterator.next().rssKbSize / 1024)
                }
            }
            // Restores oldest-first order, so RSS values of 204800 KB and then 307200 KB yield
            // "200,300".
            val memList = tmpList.asReversed().joinToString(",")
            withContext(Dispatchers.Main) {
                val context = AppGlobals.getApplication()
                b_2.a(
                        context,
                        "lastLoad",
                        record.loadTime
                )
                b_2.a(
                        context,
                        "loadCount",
                        loadCount.toString()
                )
                b_2.a(
                        context,
                        "memList",
                        memList
                )
            }
        }
    }
}
