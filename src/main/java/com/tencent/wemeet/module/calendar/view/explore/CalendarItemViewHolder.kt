/*
 * Binds one calendar entry of the explore list to its row. Glide loads the cover, the title,
 * custom text and description get the shared highlight words and color, and the indicator takes
 * the entry color.
 */
package com.tencent.wemeet.module.calendar.view.explore

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.tencent.wemeet.module.calendar.R
import com.tencent.wemeet.uicomponent.RoundCornerConstraintLayout
import com.tencent.wemeet.uicomponent.WCATextView

/**
 * 发现页日历 item
 */
internal class CalendarItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    fun bind(data: ExploreItemDataCalendar){
        itemView.run {
            Glide.with(findViewById<ImageView>(R.id.ivCalCover))
                .load(data.coverUrl)
                .into(findViewById<ImageView>(R.id.ivCalCover))
            ExploreTextHighlighter.highlight(findViewById<WCATextView>(R.id.tvCalTitle), data.title, data.highlightWords, data.highlightColor)
            ExploreTextHighlighter.highlight(findViewById<WCATextView>(R.id.tvCalCustom), data.text, data.highlightWords, data.highlightColor)
            ExploreTextHighlighter.highlight(findViewById<WCATextView>(R.id.tvCalDesc), data.desc, data.highlightWords, data.highlightColor)
            findViewById<RoundCornerConstraintLayout>(R.id.rlCalIndicator).setBackgroundColor(data.color)
            // The custom text row collapses with GONE when the text is empty, so it takes no
            // space, although it was still passed through the highlighter just before.
            findViewById<WCATextView>(R.id.tvCalCustom).visibility =
                if (data.text.isNotEmpty()) View.VISIBLE else View.GONE
        }
    }

}
