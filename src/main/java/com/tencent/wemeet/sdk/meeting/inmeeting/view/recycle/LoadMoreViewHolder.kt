/*
 * Abstract generic view holder base whose constructor passes null as the item view.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting.view.recycle

import com.chad.library.adapter.base.viewholder.BaseViewHolder

abstract class LoadMoreViewHolder<T> protected constructor() : BaseViewHolder(null)
