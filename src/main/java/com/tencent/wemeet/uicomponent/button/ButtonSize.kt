/*
 * Lists the preset button sizes plus CUSTOM, and maps an integer, such as a layout attribute
 * value, back to a size by its declaration position.
 */
package com.tencent.wemeet.uicomponent.button

enum class ButtonSize {

    /**
     * 非常小的按钮
     */
    SMALL,

    /**
     * 中等的按钮
     */
    MEDIUM,

    /**
     * 大的按钮
     */
    LARGE,

    /**
     * 大的块状按钮
     */
    BLOCK,

    /**
     * 自定义大小，不使用预设的内边距、图标大小和测量规格
     */
    CUSTOM;

    companion object ButtonSizeFactory {

        /**
         * 根据[ButtonSize]的ordinal创建对应的枚举
         *
         * @param value [ButtonSize]的ordinal
         *
         * @return ordinal对应的[ButtonSize]枚举
         */
        fun fromOrdinal(value: Int): ButtonSize {
            // An index outside 0..4 throws ArrayIndexOutOfBoundsException.
            return ButtonSize.values()[value]
        }
    }
}
