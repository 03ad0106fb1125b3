/*
 * Tracks one section's half-open global range [start, end). Both start and count are computed from
 * the stored start and end, so shifting or resizing the section keeps them consistent.
 */
package com.tencent.wemeet.module.calendarevent.view.widget.inflater

/**
 * 用来存储一个[Section]的起始位置和持有的条目数量信息，用于辅助[SectionAdapter.getItemViewType]中决定条目类型是如何的，
 * 还可以被用来将全局的条目索引转换为[Section]内的局部索引辅助绑定。
 *
 * @param section 被持有的[Section]对象
 * @param start 该[section]作为[SectionAdapter]的组成部分，其中包含的首个条目在[SectionAdapter]中的全局索引值。
 * @param count 当前[section]包含的条目数量
 */
class SectionInfo<T>(
    val section: T,
    start: Int,
    count: Int
) {
    var start: Int = start
        set(value) {
            // Moving start shifts end by the same amount, keeping count: start 3 with count 2 (end
            // 5), set to 7, gives end 9.
            end += value - field
            field = value
        }
    var end: Int = start + count
        private set

    var count: Int
        get() = end - start
        set(value) {
            end = start + value
        }


    /**
     * 起始值为[SectionInfo.start]，结束值为[SectionInfo.end]的左闭右开区间
     * @return [position] 在不在该区间中
     */
    fun contains(position: Int) = position in start until end

    /**
     * 将输入的全局索引值[global]转换为该[section]内部的局部索引值
     */
    fun toLocal(global: Int) = global - start

    fun toGlobal(local: Int) = start + local
}
