/*
 * Describes one event block's position, size, fill color, four text lines and scale, filled by one
 * of two factories that read a Variant.Map by integer keys. parseEventData reads the color as a
 * string. parseEventValue reads it as an int, and leaves the subtitle, note and footer empty when
 * their keys are not valid.
 */
package com.tencent.wemeet.module.calendar.view.widget.eventblock

import android.graphics.Color
import com.tencent.wemeet.sdk.appcommon.Variant

class BlockStyle {
    var x = 0.0
    var y = 0.0
    var width = 0.0
    var height = 0.0
    /**
     * The ARGB literal is too large for Int, so it is written as a Long, and toInt keeps the same
     * bit pattern with alpha 0xFF.
     */
    var color: Int = 0xFFA4D0FF.toInt()
    var title: String = ""
    var subtitle: String = ""
    var note: String = ""
    var footer: String = ""
    var scale = 1.0

    companion object {
        fun parseEventData(data: Variant.Map): BlockStyle {
            val style = BlockStyle()
            style.x = data[540047].asDouble()
            style.y = data[540048].asDouble()
            style.width = data[540049].asDouble()
            style.height = data[540050].asDouble()
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so
            // the whole parse fails in that case.
            style.color = Color.parseColor(data[540051].asString())
            style.title = data[540053].asString()
            style.subtitle = data[540054].asString()
            style.note = data[540055].asString()
            style.footer = data[540056].asString()
            style.scale = data[540052].asDouble()
            return style
        }

        fun parseEventValue(value: Variant.Map): BlockStyle {
            val style = BlockStyle()
            style.x = value[610054].asDouble()
            style.y = value[610055].asDouble()
            style.width = value[610056].asDouble()
            style.height = value[610057].asDouble()
            // RGB from the value, always fully opaque
            style.color = (value[610058].asInt() and 0xffffff) or 0xff000000.toInt()
            style.title = value[610061].asString()
            // Missing optional keys keep the empty-string default instead of calling asString on
            // an invalid entry.
            if (value[610062].isValid()) {
                style.subtitle = value[610062].asString()
            }
            if (value[610063].isValid()) {
                style.note = value[610063].asString()
            }
            if (value[610064].isValid()) {
                style.footer = value[610064].asString()
            }
            style.scale = value[610059].asDouble()
            return style
        }
    }
}
