package com.tencent.wemeet.sdk.view

import android.widget.CompoundButton
import java.util.WeakHashMap

/**
 * Keeps the checked-change listener of each button, so that the state can be set from data without
 * the listener hearing it.
 */
object CheckBoxUtils {
    private val listeners = WeakHashMap<CompoundButton, CompoundButton.OnCheckedChangeListener?>()

    @JvmStatic
    fun setOnCheckedChangeListener(button: CompoundButton, listener: CompoundButton.OnCheckedChangeListener?) {
        listeners[button] = listener
        button.setOnCheckedChangeListener(listener)
    }

    @JvmStatic
    fun setListener(button: CompoundButton, listener: CompoundButton.OnCheckedChangeListener?) =
        setOnCheckedChangeListener(button, listener)

    @JvmStatic
    fun setCheckedChangeListener(button: CompoundButton, listener: (CompoundButton, Boolean) -> Unit) =
        setOnCheckedChangeListener(button, CompoundButton.OnCheckedChangeListener(listener))

    @JvmStatic
    fun setCheckListener(button: CompoundButton, listener: (CompoundButton, Boolean) -> Unit) =
        setOnCheckedChangeListener(button, CompoundButton.OnCheckedChangeListener(listener))

    /**
     * With [notify] false the listener set here is detached while the state changes.
     */
    @JvmStatic
    fun setChecked(button: CompoundButton, checked: Boolean, notify: Boolean) {
        if (notify) {
            button.isChecked = checked
            return
        }
        button.setOnCheckedChangeListener(null)
        button.isChecked = checked
        button.setOnCheckedChangeListener(listeners[button])
    }
}
