/*
 * A RecyclerView that stacks its items in a vertical linear list with item animations turned off;
 * it sets no adapter or data itself.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting.view

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

@WemeetModule(name = "app")
class InMeetingPrivateChatUserListView(context: Context, attrs: AttributeSet): RecyclerView(context, attrs){
    init {
        layoutManager = LinearLayoutManager(context)
        itemAnimator = null
    }

    companion object
}
