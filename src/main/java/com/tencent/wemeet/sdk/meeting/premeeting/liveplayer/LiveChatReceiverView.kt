/*
 * Turns chat message elements pushed by the view model into ChatMessageBatch objects for the live
 * player chat. Each bound map is read for a merge flag, nickname, position and a list of content
 * items, then converted into one batch. The batch is appended to the batch list that
 * LiveChatController holds, and the controller is then told to refresh. The host activity is
 * looked up once, after inflation finishes.
 */
package com.tencent.wemeet.sdk.meeting.premeeting.liveplayer

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty
import com.tencent.wemeet.sdk.appcommon.mvvm.getActivity

@WemeetModule(name = "app")
class LiveChatReceiverView @JvmOverloads constructor(
        context: Context? = null,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr), MVVMView<StatefulViewModel> {

    override fun getViewModelType() = 161
    /**
     * ViewModel是否已经绑定到View
     */
    private var viewModelAttached = false

    private var activity: LivePlayerActivity? = null

    override fun onViewModelAttached(vm: StatefulViewModel) {
        super.onViewModelAttached(vm)
        viewModelAttached = true
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // The lookup runs after inflation, when the view is already attached to its hosting
        // context; the cast assumes that host is a LivePlayerActivity.
        activity = getActivity() as LivePlayerActivity
    }

    /**
     * Each call makes exactly one new batch, even when the content list is empty, in which case
     * the batch has no items but still carries nickname, position and merge flag.
     */
    @VMProperty(name = 774)
    fun onBindMessageElem(data: Variant.Map) {
        val mergeMessage = data.getBoolean(781)
        val nickname = data.get(782).asString()
        val content = data.get(780).asList()
        val pos = data.getInteger(779).toInt()
        var mMessageBatch = ChatMessageBatch()
        content.forEach {
            // Every content entry must be a map holding "item_content" and "item_type"; one
            // ChatMessageItem is added per entry, keeping the list order.
            val item = it.asMap()
            val chatMessageItem = ChatMessageItem()
            chatMessageItem.setContent(item.getString("item_content"))
            chatMessageItem.setType(item.getInteger("item_type"))
            mMessageBatch.getItems().add(chatMessageItem)
        }
        mMessageBatch.setMergeMessage(mergeMessage)
        mMessageBatch.setPosition(pos)
        mMessageBatch.setNickname(nickname)
        // The batch is added before notifying, so whatever refreshes on notifyMessagesChanged
        // already sees it; one notification follows every bound element.
        LiveChatController.getMessageBatches().add(mMessageBatch)
        LiveChatController.notifyMessagesChanged()
    }
}
