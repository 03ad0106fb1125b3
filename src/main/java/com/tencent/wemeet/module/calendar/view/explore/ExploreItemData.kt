/*
 * Turns a Variant list from the explore page into typed entries. Each map is read by fixed numeric
 * keys and wrapped with its type, its extra data and an event or calendar payload. parseList walks
 * the list in order and parseItem builds one entry, so each input element yields one entry in the
 * same position.
 */
package com.tencent.wemeet.module.calendar.view.explore

import com.tencent.wemeet.sdk.appcommon.Variant

/** 发现页配置信息实体*/
data class ExploreItemData(
    val type: ExploreItemType,
    val extData: Variant.Map,
    val value: Any,
) {

    /**
     * 解析[Variant]对象为[ExploreItemData]对象列表
     */
    companion object {

        /**
         * 从variant中解析列表
         *
         * @param selectedIndex 已选中的下标，默认未选中
         */
        fun parseList(list: Variant.List, selectedIndex: Int = -1): ArrayList<ExploreItemData> {
            return ArrayList<ExploreItemData>().apply {
                list.forEach {
                    add(parseItem(it, selectedIndex))
                }
            }
        }

        private fun parseItem(variant: Variant, selectedIndex: Int): ExploreItemData {
            return variant.asMap().run {

                val type = get(560018L).asInt()
                // The highlight words are copied into a plain string list in their original order;
                // an empty Variant list gives an empty list.
                val highlightWords = get(560025L).asList().let { list ->
                    val words = ArrayList<String>()
                    list.forEach { variant ->
                        words.add(variant.asString())
                    }
                    words
                }

                val title = get(560019L).asString()
                val coverUrl = get(560020L).asString()
                val text = get(560021L).asString()
                val desc = get(560022L).asString()
                val color = get(560023L).asInt()
                val highlightColor = get(560026L).asInt()
                // When there are no entries the time becomes an empty string, so index 0 is never
                // read on an empty list.
                val time = get(560024L).asList().let {
                    /**
                     * 多个时间段时仅取第一个时间段
                     */
                    if (it.size > 0) it[0].asString() else ""
                }
                val extData = get(560027L).copy().asMap()

                // The type number picks the payload. Any value other than the event or calendar
                // value throws IllegalArgumentException, which escapes parseList, so no list is
                // returned at all.
                when (type) {
                    ExploreItemType.EVENT.value -> {
                        // Events use the single color field for both the time text and the
                        // indicator, and only events carry the time.
                        ExploreItemData(
                            ExploreItemType.EVENT, extData,
                            ExploreItemDataEvent(
                                title = title, time = time, timeColor = color, desc = desc,
                                indicatorColor = color, coverUrl = coverUrl,
                                highlightWords = highlightWords, highlightColor = highlightColor
                            )
                        )
                    }
                    ExploreItemType.CALENDAR.value -> {
                        ExploreItemData(
                            ExploreItemType.CALENDAR, extData,
                            ExploreItemDataCalendar(
                                title = title, desc = desc, color = color, coverUrl = coverUrl,
                                highlightWords = highlightWords, highlightColor = highlightColor
                            ).apply {
                                // CALENDAR items get text set here. EVENT items ignore text.
                                this.text = text
                            }
                        )
                    }
                    else -> throw IllegalArgumentException("invalid type")
                }
            }
        }
    }
}
