/*
 * Binds one event entry of the explore list to its row: Glide loads the cover, the time gets its
 * text and color, the title and description are highlighted, and the indicator is colored.
 */
package com.tencent.wemeet.module.calendar.view.explore

import android.view.View
import android.widget.ImageView
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.tencent.wemeet.module.calendar.R
import com.tencent.wemeet.uicomponent.RoundCornerConstraintLayout
import com.tencent.wemeet.uicomponent.WCATextView

/**
 * 发现页事件 item
 */
internal class EventItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * The time font is set once per holder rather than on every bind. If loading the bundled font
     * throws, the typeface is set to null, which leaves the default font.
     */
    init {
        // 字体加载失败时使用默认字体
        itemView.findViewById<WCATextView>(R.id.tvEventTime).typeface = try {
            ResourcesCompat.getFont(itemView.context, R.font.roboto_black)
        } catch (e: Throwable) {
            null
        }
    }

    fun bind(data: ExploreItemDataEvent){
        itemView.run {
            Glide.with(findViewById<ImageView>(R.id.ivEventCover))
                .load(data.coverUrl)
                .into(findViewById<ImageView>(R.id.ivEventCover))
            findViewById<WCATextView>(R.id.tvEventTime).text = data.time
            findViewById<WCATextView>(R.id.tvEventTime).setTextColor(data.timeColor)
            ExploreTextHighlighter.highlight(findViewById<WCATextView>(R.id.tvEventTitle), data.title, data.highlightWords, data.highlightColor)
            ExploreTextHighlighter.highlight(findViewById<WCATextView>(R.id.tvEventDesc), data.desc, data.highlightWords, data.highlightColor)
            findViewById<RoundCornerConstraintLayout>(R.id.rlEventIndicator).setBackgroundColor(data.indicatorColor)
            // Only the description hides when empty; the time row stays visible even when the time
            // string is empty.
            findViewById<WCATextView>(R.id.tvEventDesc).visibility =
                if (data.desc.isNotEmpty()) View.VISIBLE else View.GONE
        }
    }
}
