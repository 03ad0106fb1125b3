package com.tencent.wemeet.util

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/**
 * The file rules TinkerWrapper applies to a received patch: it is copied to a fixed temp name
 * (FileCopier), copied again into the "dex" dir (FileHelper.copyFileBuffered) and its
 * assets/package_meta.txt is read (FileHelper.readFromJar).
 */
@RunWith(RobolectricTestRunner::class)
class PatchFileTest {

    @get:Rule
    val temp = TemporaryFolder()

    @Test
    fun copiesAndReadsAPatch() {
        val meta = "TINKER_ID=base1\nNEW_TINKER_ID=patch2\n".toByteArray()
        val patch = temp.newFile("patch.apk")
        ZipOutputStream(patch.outputStream()).use { zip ->
            zip.putNextEntry(ZipEntry("assets/package_meta.txt"))
            zip.write(meta)
            zip.closeEntry()
        }

        val tmp = File(temp.root, "tmpPatch.apk").apply { writeText("previous patch") }
        assertTrue(FileCopier.copyFile(patch, tmp))
        assertArrayEquals(patch.readBytes(), tmp.readBytes())
        // Neither a missing source nor a directory is copied.
        assertFalse(FileCopier.copyFile(File(temp.root, "missing.apk"), tmp))
        assertFalse(FileCopier.copyFile(temp.root, tmp))

        // The target's parent dirs are created.
        val inDex = File(temp.root, "dex/sub/patch.apk")
        assertTrue(FileHelper.copyFileBuffered(tmp, inDex))
        assertArrayEquals(patch.readBytes(), inDex.readBytes())
        assertFalse(FileHelper.copyFileBuffered(File(temp.root, "missing.apk"), inDex))

        assertArrayEquals(meta, FileHelper.readFromJar(inDex, "assets/package_meta.txt"))
        assertNull(FileHelper.readFromJar(inDex, "assets/none.txt"))
        assertNull(FileHelper.readFromJar(inDex, ""))
        assertNull(FileHelper.readFromJar(File(temp.root, "missing.apk"), "assets/package_meta.txt"))
        assertEquals(3, temp.root.listFiles()!!.size)
    }
}
