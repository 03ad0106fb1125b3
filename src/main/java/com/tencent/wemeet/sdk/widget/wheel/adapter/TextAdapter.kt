/*
 * Shows a list of TextItem entries in list order, using each item's text as the wheel row. The
 * index inside a TextItem is separate from its list position and is not used for lookup.
 */
package com.tencent.wemeet.sdk.widget.wheel.adapter

class TextAdapter(private val textList: List<TextItem>) : WheelAdapter {

    override fun getItemsCount(): Int {
        return textList.size
    }

    override fun getItemLabel(index: Int): String? {
        return null
    }

    override fun getItem(index: Int): Any {
        return textAt(index)
    }

    /**
     * A negative or too-large index throws from the list.
     */
    fun textAt(index: Int): String {
        return textList[index].text
    }

    /**
     * Two items are equal only when both text and index match. hashCode mixes the same two fields,
     * so equal items hash alike in sets and maps.
     */
    class TextItem(val text: String, val index: Int) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is TextItem) return false

            if (text != other.text) return false
            if (index != other.index) return false

            return true
        }

        override fun hashCode(): Int {
            var result = text.hashCode()
            result = 31 * result + index
            return result
        }

        override fun toString(): String {
            return "TextItem(text=$text, index=$index)"
        }
    }
}
