package com.tencent.wemeet.sdk.util

import java.io.Closeable
import java.io.File
import java.io.IOException
import java.io.RandomAccessFile
import java.nio.channels.FileChannel
import java.nio.channels.FileLock

/**
 * An exclusive lock on a lock file, held until [close]; other processes that lock the same file
 * wait for it.
 */
class FileLocker private constructor(
    private val raf: RandomAccessFile,
    private val channel: FileChannel,
    private val lock: FileLock
) : Closeable {

    override fun close() {
        try {
            lock.release()
        } finally {
            channel.close()
            raf.close()
        }
    }

    companion object {
        /**
         * Creates the lock file (and its folders) if needed and blocks until the lock is taken.
         */
        @JvmStatic
        @Throws(IOException::class)
        fun lock(lockFile: File): FileLocker {
            lockFile.parentFile?.mkdirs()
            val raf = RandomAccessFile(lockFile, "rw")
            try {
                val channel = raf.channel
                return FileLocker(raf, channel, channel.lock())
            } catch (e: Exception) {
                raf.close()
                throw e as? IOException ?: IOException("Failed to lock file " + lockFile.absolutePath, e)
            }
        }
    }
}
