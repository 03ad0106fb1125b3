/*
 * Lists the switch styles and maps an integer ordinal back to one.
 */
package com.tencent.wemeet.uikit.widget.switchbutton

enum class SwitchType {
    NORMAL,//普通开关
    TEXT,//文字开关
    ICON;//带图标开关


    companion object {
        fun fromOrdinal(value: Int): SwitchType = values()[value]
    }

}
