/*
 * Lists the libraries a shared object depends on by reading its ELF headers through positioned
 * reads on one FileChannel. The constructor checks the 16-byte identity and fixes the word size
 * and byte order, which every later read uses. parseNeededDependencies reads the program headers
 * and walks the PT_DYNAMIC entries, collecting DT_NEEDED string offsets and the DT_STRTAB address.
 * It then turns that address into a file offset through the PT_LOAD segment that maps it.
 * detectType only checks the magic and builds no parser.
 */
package com.tencent.wemeet.sdk.library.install.elf

import java.io.Closeable
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.channels.FileChannel

/**
 * Reads the ELF header and program headers of a shared library (32 or 64 bit, either byte order)
 * to list the libraries it needs (its DT_NEEDED entries, e.g. "libc++_shared.so"). The
 * constructor opens the file (FileNotFoundException when it is missing) and checks the ELF magic.
 */
class ElfParser(file: File) : Closeable {

    private val input = FileInputStream(file)
    private val channel: FileChannel = input.channel
    /**
     * Assigned once in init: identity byte 4 (the class) is 2 for 64-bit files, and anything else
     * is read as 32-bit.
     */
    private val is64: Boolean
    // Big endian until the header says otherwise, so the magic reads as 0x7F454C46.
    private var order: ByteOrder = ByteOrder.BIG_ENDIAN

    init {
        try {
            val ident = read(0, 16)
            if (ident.getInt(0) != ELF_MAGIC) {
                throw IOException("not an ELF file: $file")
            }
            is64 = ident.get(4).toInt() == 2
            // Byte 5 is 2 for big endian, and any other value falls to little endian; this runs
            // only after the magic passed its big-endian read.
            order = if (ident.get(5).toInt() == 2) ByteOrder.BIG_ENDIAN else ByteOrder.LITTLE_ENDIAN
        } catch (e: IOException) {
            // The caller gets no object to close when the constructor throws, so the stream is
            // released here.
            close()
            throw e
        }
    }

    private class Segment(val type: Long, val offset: Long, val vaddr: Long, val memsz: Long)

    fun parseNeededDependencies(): List<String> {
        val segments = readProgramHeaders()
        val dynamic = segments.firstOrNull { it.type == PT_DYNAMIC } ?: return emptyList()
        val neededOffsets = ArrayList<Long>()
        var strtabAddress = -1L
        /**
         * Each dynamic entry is a tag word then a value word, so the value starts halfway (offset
         * 8 of 16, or 4 of 8).
         */
        val entrySize = if (is64) 16 else 8
        var position = dynamic.offset
        /**
         * Only DT_NULL ends the walk; a section without one runs to end of file, where read throws
         * IOException.
         */
        while (true) {
            val entry = read(position, entrySize)
            val tag = word(entry, 0)
            val value = word(entry, entrySize / 2)
            when (tag) {
                DT_NULL -> break
                DT_NEEDED -> neededOffsets.add(value)
                DT_STRTAB -> strtabAddress = value
            }
            position += entrySize
        }
        /**
         * Without DT_NEEDED entries the string table is never consulted, so a missing DT_STRTAB is
         * no error.
         */
        if (neededOffsets.isEmpty()) {
            return emptyList()
        }
        if (strtabAddress < 0) {
            throw IOException("no string table in dynamic section")
        }
        // DT_STRTAB holds a virtual address; the loadable segment that maps it gives the file offset.
        val load = segments.firstOrNull {
            it.type == PT_LOAD && strtabAddress >= it.vaddr && strtabAddress < it.vaddr + it.memsz
        } ?: throw IOException("string table not mapped by any segment")
        /**
         * E.g. strtab address 0x2000 in a segment with vaddr 0x1000 and offset 0x800 gives file
         * offset 0x1800.
         */
        val strtabOffset = load.offset + (strtabAddress - load.vaddr)
        return neededOffsets.map { readString(strtabOffset + it) }
    }

    private fun readProgramHeaders(): List<Segment> {
        val header = read(0, if (is64) 64 else 52)
        // 32-bit fields are masked to unsigned, so an offset above 0x7FFFFFFF does not turn
        // negative.
        val phoff = if (is64) header.getLong(0x20) else header.getInt(0x1C).toLong() and 0xFFFFFFFFL
        val phentsize = header.getShort(if (is64) 0x36 else 0x2A).toInt() and 0xFFFF
        var phnum = header.getShort(if (is64) 0x38 else 0x2C).toInt() and 0xFFFF
        // PN_XNUM in e_phnum means the count did not fit in 16 bits.
        if (phnum == PN_XNUM) {
            // The real count is in sh_info of section header 0.
            val shoff = if (is64) header.getLong(0x28) else header.getInt(0x20).toLong() and 0xFFFFFFFFL
            // sh_info sits at 0x2C of a 64-bit section header and 0x1C of a 32-bit one.
            phnum = read(shoff + if (is64) 0x2C else 0x1C, 4).getInt(0)
        }
        val segments = ArrayList<Segment>(phnum)
        for (i in 0 until phnum) {
            // E.g. phoff 64 and phentsize 56 put header 2 at offset 176.
            val ph = read(phoff + i.toLong() * phentsize, phentsize)
            segments += if (is64) {
                // 64-bit layout: p_offset 0x08, p_vaddr 0x10, p_memsz 0x28; 32-bit: 0x04, 0x08,
                // 0x14.
                Segment(ph.getInt(0).toLong() and 0xFFFFFFFFL, ph.getLong(0x08), ph.getLong(0x10), ph.getLong(0x28))
            } else {
                Segment(
                    ph.getInt(0).toLong() and 0xFFFFFFFFL,
                    ph.getInt(0x04).toLong() and 0xFFFFFFFFL,
                    ph.getInt(0x08).toLong() and 0xFFFFFFFFL,
                    ph.getInt(0x14).toLong() and 0xFFFFFFFFL
                )
            }
        }
        return segments
    }

    private fun word(buffer: ByteBuffer, index: Int): Long =
        if (is64) buffer.getLong(index) else buffer.getInt(index).toLong() and 0xFFFFFFFFL

    private fun readString(offset: Long): String {
        val bytes = StringBuilder()
        var position = offset
        while (true) {
            // Reads one byte per call until the terminating zero.
            val b = read(position++, 1).get(0).toInt()
            if (b == 0) break
            bytes.append(b.toChar())
        }
        return bytes.toString()
    }

    private fun read(offset: Long, length: Int): ByteBuffer {
        val buffer = ByteBuffer.allocate(length)
        buffer.order(order)
        var position = offset
        while (buffer.hasRemaining()) {
            // A positional read leaves the channel position alone and may return fewer bytes,
            // hence the loop.
            val n = channel.read(buffer, position)
            if (n < 0) throw IOException("unexpected end of ELF file at $position")
            position += n
        }
        // flip caps the limit at the bytes filled, ready for the absolute gets.
        buffer.flip()
        return buffer
    }

    override fun close() {
        input.close()
    }

    companion object {
        private const val ELF_MAGIC = 0x7F454C46
        private const val PT_LOAD = 1L
        private const val PT_DYNAMIC = 2L
        private const val DT_NULL = 0L
        private const val DT_NEEDED = 1L
        private const val DT_STRTAB = 5L
        private const val PN_XNUM = 0xFFFF

        /**
         * 1 when the file starts with the ELF magic, 0 otherwise; IOException when it cannot be
         * read.
         */
        @JvmStatic
        @Throws(IOException::class)
        fun detectType(file: File): Int {
            FileInputStream(file).use { input ->
                val magic = ByteArray(4)
                // A read returning fewer than 4 bytes, as for a file shorter than the magic,
                // counts as not ELF.
                if (input.read(magic) != 4) return 0
                val isElf = magic[0] == 0x7F.toByte() && magic[1] == 'E'.code.toByte() &&
                        magic[2] == 'L'.code.toByte() && magic[3] == 'F'.code.toByte()
                return if (isElf) 1 else 0
            }
        }
    }
}
