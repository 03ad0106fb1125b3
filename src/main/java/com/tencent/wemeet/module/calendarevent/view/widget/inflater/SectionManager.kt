/*
 * Maps global positions to sections, keeping only each section's range, not its items. The list
 * holds SectionInfos in order with contiguous ranges, and a hash map gives each section's list
 * index. Inserting or resizing a section shifts the start of every later section. Lookups try the
 * last hit and its neighbours before a binary search. Callers must call changeCount whenever a
 * section's real item count changes.
 */
package com.tencent.wemeet.module.calendarevent.view.widget.inflater

import java.util.HashMap

/**
 *
 * 用来将不可空的集合类型的条目进行管理，自动维护每个条目在一个更大的集合中的位置信息，能够高效处理
 * 该更大集合的索引值与每个条目内的局部索引值之间的双向转换。
 * 该类型没有直接持有并管理实际的项目集合数据，只维护项目的数量信息。
 * 因此必须在操作后手动同步数据。
 */
internal class SectionManager<T : Any> {
    private val sectionInfos = mutableListOf<SectionInfo<T>>()
    private val indexes = HashMap<T, Int>()

    // 缓存项，辅助快速查找
    private val lastHit = HitInfo<T>()

    fun insertSection(index: Int, section: T, count: Int) {
        if (indexes.containsKey(section)) {
            changeCount(section, count)
            return
        }
        // A negative index, or one at or past the current size, appends at the end.
        val idx = if (index < 0 || sectionInfos.size <= index) {
            sectionInfos.size
        } else {
            index
        }
        indexes[section] = idx
        // 更新内部索引
        for (i in idx until sectionInfos.size) {
            // Example: A [0,3) and B [3,5), inserting C with count 4 at index 1, makes B index 2
            // with range [7,9].
            val info = sectionInfos[i]
            indexes[info.section] = i + 1
            // 更新后续 section 的起始位置
            info.start += count
        }

        // The new section starts where its predecessor ends, or at 0 when it comes first.
        val start = sectionInfos.getOrNull(idx - 1)?.end ?: 0
        sectionInfos.add(idx, SectionInfo(section, start, count))
    }

    fun changeCount(section: T, count: Int) {
        val idx = indexes[section] ?: throw RuntimeException("$section is not register!")
        val info = sectionInfos[idx]
        val previousCount = info.count
        val incrementCount = count - previousCount
        // 如果数量变化了，则需要更新在这之后的 section
        if (incrementCount != 0) {
            for (i in idx + 1 until sectionInfos.size) {
                val nextInfo = sectionInfos[i]
                nextInfo.start += incrementCount
            }
        }
        info.count = count
    }

    fun getInfo(section: T): SectionInfo<T>? = indexes[section]?.let { sectionInfos[it] }

    fun getTotalCount() = if (sectionInfos.isEmpty()) 0 else sectionInfos.last().end

    fun findByPosition(position: Int): SectionInfo<T>? {
        if (position < 0 || getTotalCount() <= position) {
            return null
        }
        return findInfo(position)
    }

    private fun findInfo(position: Int): SectionInfo<T> {
        val hitInfo = lastHit.sectionInfo

        // Sequential scrolling usually stays in the same section or moves to a neighbour, so these
        // checks avoid a search. advance records the last move's direction and decides which
        // neighbour is tried first.
        if (hitInfo != null) {
            // 上次命中的 section 同样包含该位置，直接返回
            if (hitInfo.contains(position)) {
                return hitInfo
            } else {
                // 没命中，则按上次的查找方向依次尝试相邻的 section
                val hitIndex = lastHit.index
                val orders = if (lastHit.advance) intArrayOf(1, -1) else intArrayOf(-1, 1)
                for (order in orders) {
                    val searchIndex = hitIndex + order
                    val info = sectionInfos.getOrNull(searchIndex)
                    if (info != null && info.contains(position)) {
                        // 命中，更新命中信息并返回
                        lastHit.sectionInfo = info
                        lastHit.index = searchIndex
                        lastHit.advance = searchIndex > hitIndex
                        return info
                    }
                }
            }
        }

        // Ranges are sorted and contiguous, so a binary search on start finds the section; lastHit
        // is then updated.
        var left = 0
        var right = sectionInfos.size - 1

        while (left <= right) {
            val middle = (left + right).ushr(1)
            val info = sectionInfos[middle]
            when {
                info.contains(position) -> {
                    lastHit.sectionInfo = info
                    lastHit.index = middle
                    return info
                }
                position < info.start -> right = middle - 1
                else -> left = middle + 1
            }
        }
        throw RuntimeException("section not found! pos = $position")
    }


    private data class HitInfo<T>(
        var sectionInfo: SectionInfo<T>? = null, var index: Int = -1,
        var advance: Boolean = true
    )
}
