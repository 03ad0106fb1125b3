/*
 * Lists the actions an app bar button can take and turns a stored integer back into one by its
 * declaration position.
 */
package com.tencent.wemeet.uicomponent.appbar

enum class AppBarAction {

    /**
     * 返回
     */
    BACK,

    /**
     * 关闭
     */
    CLOSE,

    /**
     * 无（没有该按钮）
     */
    NONE;

    companion object AppBarActionFactory {

        /**
         * 根据[AppBarAction]的ordinal创建对应的枚举
         *
         * @param value [AppBarAction]的ordinal
         *
         * @return ordinal对应的[AppBarAction]枚举
         */
        fun fromOrdinal(value: Int): AppBarAction {
            // An index outside 0..2 throws ArrayIndexOutOfBoundsException.
            return AppBarAction.values()[value]
        }
    }
}
