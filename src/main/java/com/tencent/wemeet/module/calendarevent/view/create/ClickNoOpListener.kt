/*
 * A single shared listener whose onClick is empty, so any view given it consumes taps.
 */
package com.tencent.wemeet.module.calendarevent.view.create

import android.view.View

/**
 * 空点击，防止点到下层view
 */
internal class ClickNoOpListener : View.OnClickListener {
    companion object {
        val instance = ClickNoOpListener()
    }

    override fun onClick(view: View) {
    }
}
