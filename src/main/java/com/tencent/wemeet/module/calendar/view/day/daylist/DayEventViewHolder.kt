/*
 * Binds one DayEventItem into a row of the calendar day list and wires its touch callbacks.
 * onBindItem runs bindItem and then afterBindItem. bindItem picks one of two layouts: a multi-line
 * card for meeting, system-schedule, normal, holiday and task items, or a fixed-height single-line
 * card for birthdays and anniversaries. Because rows are recycled, each branch resets the views
 * the other branch changes. The owner sets the public listener properties, and the click, check
 * and long-press handlers read them when they fire. View lookups go through a per-holder id cache,
 * and a menu width loaded once into the companion is shared by every holder and stored on the row
 * under tag key -3.
 */
package com.tencent.wemeet.module.calendar.view.day.daylist

import android.content.res.ColorStateList
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.StrikethroughSpan
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.updateLayoutParams
import com.tencent.qapmsdk.impl.instrumentation.QAPMActionInstrumentation
import com.tencent.wemeet.module.calendar.R
import com.tencent.wemeet.sdk.base.widget.list.BindableViewHolder
import com.tencent.wemeet.sdk.display.dpToPx
import com.tencent.wemeet.sdk.star.StarAnimator
import com.tencent.wemeet.sdk.util.DrawableUtils
import com.tencent.wemeet.sdk.util.UrlRouter
import com.tencent.wemeet.sdk.view.getVisibleFullInUser
import com.tencent.wemeet.sdk.view.gone
import com.tencent.wemeet.sdk.view.visible
import com.tencent.wemeet.uicomponent.IconView
import com.tencent.wemeet.uicomponent.RoundCornerConstraintLayout
import com.tencent.wemeet.uicomponent.ViewInterceptListener
import com.tencent.wemeet.uicomponent.WCATextView
import com.tencent.wemeet.uicomponent.button.WCAButton
import com.tencent.wemeet.uicomponent.checkbox.WCARoundCheckBox
import java.util.HashMap

class DayEventViewHolder(itemView: View) : BindableViewHolder<DayEventItem>(itemView) {
    private val context = this.itemView.context
    /**
     * Called with the root item view after every bind, from afterBindItem.
     */
    var onItemBound: ((itemView: View, item: DayEventItem) -> Unit)? = null
    /**
     * Fired from the task checkbox interceptor with the new checked state; only task items install
     * that interceptor.
     */
    var checkedChangeListener: ((item: DayEventItem, isChecked: Boolean) -> Unit)? = null
    /**
     * Fired when the join button is tapped; the button is only shown when the item has button
     * text.
     */
    var joinClickListener: ((item: DayEventItem) -> Unit)? = null
    /**
     * Called during bind each time the join button is made visible, so it fires again whenever the
     * same item is rebound.
     */
    var joinButtonShownListener: (() -> Unit)? = null
    /**
     * Receives the eventParentLayout card rather than the root item view, and only when the row is
     * fully visible at long-press time.
     */
    var longClickListener: ((view: View, item: DayEventItem) -> Unit)? = null
    /**
     * Created on the first findView call; maps a view id to the view found for it.
     */
    private var viewCache: HashMap<Int, View?>? = null

    init {
        // menuWidth stays -1 until the first holder is created; later holders reuse that value,
        // which getDimension returns in pixels and toInt truncates.
        if (menuWidth == -1) {
            menuWidth = itemView.resources.getDimension(R.dimen.calendar_event_item_right_menu_layout_width).toInt()
        }
    }

    // Finds a child of the container view by id, caching each lookup
    @Suppress("UNCHECKED_CAST")
    private fun <T : View?> findView(id: Int): T {
        val cache = viewCache ?: HashMap<Int, View?>().also { viewCache = it }
        // A cached null counts as a miss, so an id that was not found is searched again on each
        // call.
        var view = cache[id]
        if (view == null) {
            // Without a containerView nothing is looked up or cached, and null is returned as T.
            val root = containerView ?: return null as T
            view = root.findViewById<View>(id)
            cache[id] = view
        }
        return view as T
    }

    /**
     * Wraps the text in a SpannableString and, when isRejected is true, strikes through its full
     * length; the span is exclusive at both ends, so text later inserted at either edge is not
     * struck.
     */
    private fun createStrikethroughText(text: CharSequence, isRejected: Boolean): SpannableString {
        val spannableString = SpannableString(text)
        if (isRejected) {
            spannableString.setSpan(StrikethroughSpan(), 0, spannableString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return spannableString
    }

    /**
     * Same strikethrough rule, used here for the subtitle text.
     */
    private fun createStrikethroughSpannable(charSequence: CharSequence, shouldStrikeThrough: Boolean): SpannableString {
        val spannableString = SpannableString(charSequence)
        if (shouldStrikeThrough) {
            spannableString.setSpan(StrikethroughSpan(), 0, spannableString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return spannableString
    }

    // Avoids leaving only one to three characters on the second line of the title
    private fun bindTitleWithEllipsis(position: Int, item: DayEventItem) {
        // The title is set synchronously so the row shows text at once; the line-balancing step
        // below can only run after layout.
        val spannableTitle = createStrikethroughText(item.mainTitle, item.isEventReject)
        findView<WCATextView>(R.id.eventTitleView).text = spannableTitle
        // Posted so it runs after the TextView has laid out the new text, when the line ends are
        // known.
        findView<WCATextView>(R.id.eventTitleView).post {
            // The eventTimeTag tag holds the position from the latest bind; if the holder was
            // rebound to another position before this ran, the title is left alone.
            val titleTag = findView<WCATextView>(R.id.eventTitleView).getTag(R.id.eventTimeTag)
            if (titleTag != position) {
                return@post
            }
            // layout is null until the view has been laid out, so nothing can be measured yet.
            if (findView<WCATextView>(R.id.eventTitleView).layout == null) {
                return@post
            }
            // With lineEnd = getLineEnd(0) and tail = length - lineEnd, the split point is lineEnd
            // - (4 - tail); a negative split means line one is too short to give up characters,
            // e.g. lineEnd 1 and tail 2 give -1.
            if (findView<WCATextView>(R.id.eventTitleView).layout.getLineEnd(0) - (4 - (spannableTitle.length - findView<WCATextView>(R.id.eventTitleView).layout.getLineEnd(0))) < 0) {
                return@post
            }
            val lastWordLength = spannableTitle.length - findView<WCATextView>(R.id.eventTitleView).layout.getLineEnd(0)
            // Only a tail of one to three characters is rebalanced: 4 - tail characters move off
            // line one so line two holds exactly four. For example, length 20 and lineEnd 18 give
            // tail 2 and a split at 16, so the lines hold 16 and 4 characters. A tail of 0, or of
            // 4 or more, leaves the text unchanged.
            if (lastWordLength in 1..3) {
                val firstLine = spannableTitle.subSequence(
                    0,
                    findView<WCATextView>(R.id.eventTitleView).layout.getLineEnd(0) - (4 - (spannableTitle.length - findView<WCATextView>(R.id.eventTitleView).layout.getLineEnd(0)))
                )
                val secondLine = spannableTitle.subSequence(
                    findView<WCATextView>(R.id.eventTitleView).layout.getLineEnd(0) - (4 - (spannableTitle.length - findView<WCATextView>(R.id.eventTitleView).layout.getLineEnd(0))),
                    spannableTitle.length
                )
                // The rebuilt title is a SpannableStringBuilder with an explicit line break; the two
                // halves keep their spans.
                val result = SpannableStringBuilder(firstLine).append("\n").append(secondLine)
                findView<WCATextView>(R.id.eventTitleView).text = result
            }
        }
    }

    /**
     * Keeps the low 24 RGB bits and replaces the top byte with alpha; e.g.
     * 0x80336699.applyAlpha(255) gives 0xFF336699.
     */
    private fun Int.applyAlpha(alpha: Int): Int = (this and 0xffffff) or (alpha shl 24)

    override fun onBindItem(position: Int, item: DayEventItem) {
        // bindItem finishes before onItemBound fires, so the callback sees the fully bound row.
        bindItem(position, item)
        afterBindItem(position, item)
    }

    private fun bindItem(position: Int, item: DayEventItem) {
        // Set for every item kind, before the branch on kind.
        findView<RedPointView>(R.id.pointView).setVisible(item.showRedPoint)
        // The posted title runnable compares against this position to skip work for a row that has
        // since been rebound.
        findView<WCATextView>(R.id.eventTitleView).setTag(R.id.eventTimeTag, position)

        // Any of these five flags selects the multi-line card; they are checked before isBirthday
        // and isAnniversary, so they take precedence.
        if (item.isMeetingEvent ||
            item.isSystemSchedule ||
            item.isNormalEvent ||
            item.isHoliday ||
            item.isTask
        ) {
            // The steps up to endToStart undo what the birthday and anniversary branches set,
            // since a recycled row may last have shown one of those.
            itemView.findViewById<RoundCornerConstraintLayout>(R.id.eventParentLayout).setBorderDash(0f, 0f)
            itemView.findViewById<FrameLayout>(R.id.anniversaryLogo).gone()
            itemView.findViewById<WCATextView>(R.id.subTitle).gone()
            itemView.findViewById<WCATextView>(R.id.eventTitleView).setSingleLine(false)
            itemView.findViewById<WCATextView>(R.id.eventTitleView).maxLines = 2
            itemView.findViewById<WCATextView>(R.id.eventTitleView).ellipsize = null
            itemView.findViewById<RoundCornerConstraintLayout>(R.id.eventParentLayout).updateLayoutParams {
                height = ViewGroup.LayoutParams.WRAP_CONTENT
            }
            itemView.findViewById<WCATextView>(R.id.eventTitleView).updateLayoutParams<ConstraintLayout.LayoutParams> {
                endToStart = R.id.ivStarType
            }
            // Tasks swap the time block for the done checkbox; other kinds in this branch do the
            // reverse.
            if (item.isTask) {
                findView<ConstraintLayout>(R.id.eventTimeTag).visibility = View.GONE
                findView<FrameLayout>(R.id.taskDoneTag).visibility = View.VISIBLE
                // The border is G_4 when the task is done and G_5 when not; the checked fill is
                // always G_4, with a white check and a white unchecked fill.
                val unCheckedColor = ContextCompat.getColor(itemView.context, if (item.extTask.hasDone) R.color.G_4 else R.color.G_5)
                itemView.findViewById<WCARoundCheckBox>(R.id.doneCheckBox).setCheckedColor(ContextCompat.getColor(itemView.context, R.color.G_4))
                itemView.findViewById<WCARoundCheckBox>(R.id.doneCheckBox).setUnCheckedColor(Color.WHITE)
                itemView.findViewById<WCARoundCheckBox>(R.id.doneCheckBox).setCheckDrawableColor(Color.WHITE)
                itemView.findViewById<WCARoundCheckBox>(R.id.doneCheckBox).setBorderColor(unCheckedColor)
                itemView.findViewById<WCARoundCheckBox>(R.id.doneCheckBox).setChecked(item.extTask.hasDone)
                // A new interceptor is installed on each bind so it captures the current item; it
                // recolors the border by the same done rule and reports the new state before
                // returning false.
                itemView.findViewById<WCARoundCheckBox>(R.id.doneCheckBox).setOnCheckedChangeInterceptor(object : ViewInterceptListener {
                    override fun shouldIntercept(view: View, checked: Boolean): Boolean {
                        val unCheckedColor = ContextCompat.getColor(itemView.context, if (checked) R.color.G_4 else R.color.G_5)
                        itemView.findViewById<WCARoundCheckBox>(R.id.doneCheckBox).setBorderColor(unCheckedColor)
                        checkedChangeListener?.invoke(item, checked)
                        return false
                    }
                })
            } else {
                findView<ConstraintLayout>(R.id.eventTimeTag).visibility = View.VISIBLE
                findView<FrameLayout>(R.id.taskDoneTag).visibility = View.GONE
            }
            // Rows of this branch carry the shared menuWidth under key -3; rows matching no kind
            // get 0 there.
            itemView.setTag(-3, menuWidth)
            bindTitleWithEllipsis(position, item)
            // isShowLunar picks the background without a stroke and shows tentativeBorderView;
            // otherwise the stroked background is used and that view is hidden.
            if (item.isShowLunar) {
                findView<RoundCornerConstraintLayout>(R.id.eventParentLayout).setBackgroundResource(R.drawable.bg_white_cornered)
                findView<View>(R.id.tentativeBorderView).visibility = View.VISIBLE
            } else {
                findView<RoundCornerConstraintLayout>(R.id.eventParentLayout).setBackgroundResource(R.drawable.bg_white_cornered_stroke)
                findView<View>(R.id.tentativeBorderView).visibility = View.GONE
            }
            if (item.subTitle.isEmpty()) {
                findView<WCATextView>(R.id.eventSubTitleView).visibility = View.GONE
            } else {
                findView<WCATextView>(R.id.eventSubTitleView).visibility = View.VISIBLE
            }
            // Subtitle icon glyph ids depend on the event kind
            if (item.showMeetingIcon) {
                // The first true flag in the order meeting, description, creator, recurrence,
                // address picks the glyph; if none is true the icon is hidden.
                findView<IconView>(R.id.subTitleLogo).visibility = View.VISIBLE
                findView<IconView>(R.id.subTitleLogo).setIcon(35)
            } else if (item.showDescIcon) {
                findView<IconView>(R.id.subTitleLogo).visibility = View.VISIBLE
                findView<IconView>(R.id.subTitleLogo).setIcon(118)
            } else if (item.showCreatorIcon) {
                findView<IconView>(R.id.subTitleLogo).visibility = View.VISIBLE
                // meetingIconType values 1 to 5 each map to their own glyph; any other value falls
                // back to the else glyph.
                when (item.meetingIconType) {
                    1 -> findView<IconView>(R.id.subTitleLogo).setIcon(213)
                    2 -> findView<IconView>(R.id.subTitleLogo).setIcon(75)
                    3 -> { findView<IconView>(R.id.subTitleLogo).setIcon(77) }
                    4 -> { findView<IconView>(R.id.subTitleLogo).setIcon(79) }
                    5 -> { findView<IconView>(R.id.subTitleLogo).setIcon(83) }
                    else -> { findView<IconView>(R.id.subTitleLogo).setIcon(186) }
                }
            } else if (item.showRecurrenceIcon) {
                findView<IconView>(R.id.subTitleLogo).visibility = View.VISIBLE
                findView<IconView>(R.id.subTitleLogo).setIcon(222)
            } else if (item.showAddressIcon) {
                findView<IconView>(R.id.subTitleLogo).visibility = View.VISIBLE
                findView<IconView>(R.id.subTitleLogo).setIcon(28)
            } else {
                findView<IconView>(R.id.subTitleLogo).visibility = View.GONE
            }
            // Past events draw all three time texts in G_4; otherwise the start time and
            // description use G_7 and the end time uses G_5.
            if (item.isBeforeToday) {
                findView<WCATextView>(R.id.labelTimeStartTv).setTextColor(ContextCompat.getColor(context, R.color.G_4))
                findView<WCATextView>(R.id.labelTimeEndTv).setTextColor(ContextCompat.getColor(context, R.color.G_4))
                findView<WCATextView>(R.id.timeDesc).setTextColor(ContextCompat.getColor(context, R.color.G_4))
            } else {
                findView<WCATextView>(R.id.labelTimeStartTv).setTextColor(ContextCompat.getColor(context, R.color.G_7))
                findView<WCATextView>(R.id.labelTimeEndTv).setTextColor(ContextCompat.getColor(context, R.color.G_5))
                findView<WCATextView>(R.id.timeDesc).setTextColor(ContextCompat.getColor(context, R.color.G_7))
            }
            // An empty timeDesc shows the start and end labels; any non-empty value replaces them
            // with the single description.
            if (item.timeDesc.isEmpty()) {
                findView<WCATextView>(R.id.timeDesc).visibility = View.GONE
                findView<LinearLayout>(R.id.llLabelTime).visibility = View.VISIBLE
                findView<WCATextView>(R.id.labelTimeStartTv).text = item.labelStartTime
                findView<WCATextView>(R.id.labelTimeEndTv).text = item.labelEndTime
            } else {
                findView<WCATextView>(R.id.timeDesc).visibility = View.VISIBLE
                findView<LinearLayout>(R.id.llLabelTime).visibility = View.GONE
                findView<WCATextView>(R.id.timeDesc).text = item.timeDesc
            }
            val starType = DrawableUtils.mapActionStarType(item.actionStarType)
            // Negative mapped values mean no star. The icon then becomes INVISIBLE, not GONE, so
            // it still takes its space and the title, which ends at ivStarType, keeps the same
            // width.
            if (DrawableUtils.isNonNegative(starType)) {
                itemView.findViewById<IconView>(R.id.ivStarType).setIcon(starType)
                itemView.findViewById<IconView>(R.id.ivStarType).visibility = View.VISIBLE
            } else {
                itemView.findViewById<IconView>(R.id.ivStarType).visibility = View.INVISIBLE
            }

            findView<WCATextView>(R.id.eventSubTitleView).text = createStrikethroughSpannable(item.subTitle, item.isEventReject)
            itemView.findViewById<RoundCornerConstraintLayout>(R.id.eventColorPin).updateLayoutParams {
                width = 3.dpToPx()
            }
            itemView.findViewById<RoundCornerConstraintLayout>(R.id.eventColorPin).setCornerRadius(2f.dpToPx())
            // Forcing alpha to 255 makes the pin opaque whatever alpha bgColor carries.
            findView<RoundCornerConstraintLayout>(R.id.eventColorPin).setBackgroundColor(item.bgColor.applyAlpha(255))
            // Hidden on each bind first, so a recycled row never keeps a previous item's button.
            findView<WCAButton>(R.id.getInMeetingBtn).visibility = View.GONE
            // Meeting events always qualify; creator-icon items qualify only when UrlRouter says
            // metUrl should be handled externally. In either case an empty btnText keeps the
            // button hidden.
            if (item.isMeetingEvent ||
                (item.showCreatorIcon && UrlRouter.instance.shouldHandleExternally(itemView.context, item.metUrl))
            ) {
                if (!TextUtils.isEmpty(item.btnText)) {
                    findView<WCAButton>(R.id.getInMeetingBtn).visibility = View.VISIBLE
                    joinButtonShownListener?.invoke()
                    findView<WCAButton>(R.id.getInMeetingBtn).text = item.btnText
                    findView<WCAButton>(R.id.getInMeetingBtn).setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            // The QAPM enter and exit calls bracket the listener call, so the
                            // click is recorded around it.
                            QAPMActionInstrumentation.onClickEventEnter(v, this)
                            joinClickListener?.invoke(item)
                            QAPMActionInstrumentation.onClickEventExit()
                        }
                    })
                }
            }
            // The long press acts only when getVisibleFullInUser reports the row as fully visible,
            // but it returns true in every case, so the press is consumed even when ignored.
            itemView.setOnLongClickListener(object : View.OnLongClickListener {
                override fun onLongClick(view: View): Boolean {
                    QAPMActionInstrumentation.onLongClickEventEnter(view, this)
                    if (getVisibleFullInUser(view)) {
                        (itemView.parent as? ViewGroup)?.requestDisallowInterceptTouchEvent(true)
                        // The parent was just asked not to intercept touches, which keeps the rest
                        // of the gesture on this row; the star animation then hides and shows
                        // again from the hide callback.
                        longClickListener?.invoke(this@DayEventViewHolder.itemView.findViewById<RoundCornerConstraintLayout>(R.id.eventParentLayout), item)
                        itemView.let {
                            StarAnimator.hide(it) {
                                StarAnimator.show(it) { }
                            }
                        }
                    }
                    QAPMActionInstrumentation.onLongClickEventExit()
                    return true
                }

            })
        } else {
            // Birthday and anniversary rows share one layout: 48dp height, a single-line
            // ellipsized title, a 1dp square pin, a bordered background, the anniversary logo, and
            // anniversaryTimeDesc in subTitle. They differ only in background drawable and logo
            // glyph.
            if (item.isBirthday) {
                findView<WCATextView>(R.id.eventTitleView).setTag(R.id.subTitle, position)
                bindTitleWithEllipsis(position, item)
                itemView.findViewById<RoundCornerConstraintLayout>(R.id.eventParentLayout).updateLayoutParams {
                    height = 48.dpToPx()
                }
                itemView.findViewById<WCATextView>(R.id.eventTitleView).setSingleLine(true)
                itemView.findViewById<WCATextView>(R.id.eventTitleView).ellipsize = TextUtils.TruncateAt.END
                itemView.findViewById<IconView>(R.id.subTitleLogo).gone()
                itemView.findViewById<WCATextView>(R.id.eventSubTitleView).gone()
                itemView.findViewById<RoundCornerConstraintLayout>(R.id.eventColorPin).updateLayoutParams {
                    width = 1.dpToPx()
                }
                // The pin and border colors are fixed ARGB literals here, not the item's bgColor.
                itemView.findViewById<RoundCornerConstraintLayout>(R.id.eventColorPin).setBackgroundColor(Color.parseColor("#141E2126"))
                itemView.findViewById<RoundCornerConstraintLayout>(R.id.eventColorPin).setCornerRadius(0f)
                itemView.findViewById<RoundCornerConstraintLayout>(R.id.eventParentLayout).background = context.getDrawable(R.drawable.calendar_event_anniversary_birthday_bg)
                itemView.findViewById<RoundCornerConstraintLayout>(R.id.eventParentLayout).setBorder(0.5f.dpToPx(), ColorStateList.valueOf(Color.parseColor("#0A1E2126")), 0f, 0f)

                itemView.findViewById<FrameLayout>(R.id.anniversaryLogo).visible()
                itemView.findViewById<IconView>(R.id.homeAnniversaryIcon).setIcon(21)

                // The join button, star and time block are hidden, so a recycled multi-line row
                // shows none of them here.
                findView<WCAButton>(R.id.getInMeetingBtn).gone()
                findView<IconView>(R.id.ivStarType).gone()
                findView<ConstraintLayout>(R.id.eventTimeTag).gone()
                itemView.findViewById<WCATextView>(R.id.subTitle).visible()
                itemView.findViewById<WCATextView>(R.id.subTitle).text = item.anniversaryTimeDesc
                // With the star icon gone, the title's end constraint moves to the subTitle view.
                itemView.findViewById<WCATextView>(R.id.eventTitleView).updateLayoutParams<ConstraintLayout.LayoutParams> {
                    endToStart = R.id.subTitle
                }
                // Same long-press behaviour as the multi-line branch.
                itemView.setOnLongClickListener(object : View.OnLongClickListener {
                    override fun onLongClick(view: View): Boolean {
                        QAPMActionInstrumentation.onLongClickEventEnter(view, this)
                        if (getVisibleFullInUser(view)) {
                            (itemView.parent as? ViewGroup)?.requestDisallowInterceptTouchEvent(true)
                            longClickListener?.invoke(this@DayEventViewHolder.itemView.findViewById<RoundCornerConstraintLayout>(R.id.eventParentLayout), item)
                            itemView.let {
                                StarAnimator.hide(it) {
                                    StarAnimator.show(it) { }
                                }
                            }
                        }
                        QAPMActionInstrumentation.onLongClickEventExit()
                        return true
                    }
                })
            } else if (item.isAnniversary) {
                // The same steps as the birthday branch in a different order, with the anniversary
                // background and logo glyph.
                itemView.findViewById<WCATextView>(R.id.eventTitleView).setSingleLine(true)
                itemView.findViewById<WCATextView>(R.id.eventTitleView).ellipsize = TextUtils.TruncateAt.END
                itemView.findViewById<RoundCornerConstraintLayout>(R.id.eventParentLayout).updateLayoutParams {
                    height = 48.dpToPx()
                }
                findView<WCATextView>(R.id.eventTitleView).setTag(R.id.subTitle, position)
                bindTitleWithEllipsis(position, item)
                itemView.findViewById<IconView>(R.id.subTitleLogo).gone()
                itemView.findViewById<WCATextView>(R.id.eventSubTitleView).gone()
                itemView.findViewById<RoundCornerConstraintLayout>(R.id.eventColorPin).updateLayoutParams {
                    width = 1.dpToPx()
                }
                itemView.findViewById<RoundCornerConstraintLayout>(R.id.eventColorPin).setBackgroundColor(Color.parseColor("#141E2126"))
                itemView.findViewById<RoundCornerConstraintLayout>(R.id.eventColorPin).setCornerRadius(0f)
                itemView.findViewById<RoundCornerConstraintLayout>(R.id.eventParentLayout).background = context.getDrawable(R.drawable.calendar_event_anniversary_bg)
                itemView.findViewById<RoundCornerConstraintLayout>(R.id.eventParentLayout).setBorder(0.5f.dpToPx(), ColorStateList.valueOf(Color.parseColor("#0A1E2126")), 0f, 0f)

                itemView.findViewById<FrameLayout>(R.id.anniversaryLogo).visible()
                itemView.findViewById<IconView>(R.id.homeAnniversaryIcon).setIcon(20)

                findView<WCAButton>(R.id.getInMeetingBtn).gone()
                findView<IconView>(R.id.ivStarType).gone()
                findView<ConstraintLayout>(R.id.eventTimeTag).gone()
                itemView.findViewById<WCATextView>(R.id.subTitle).visible()
                itemView.findViewById<WCATextView>(R.id.subTitle).text = item.anniversaryTimeDesc
                itemView.findViewById<WCATextView>(R.id.eventTitleView).updateLayoutParams<ConstraintLayout.LayoutParams> {
                    endToStart = R.id.subTitle
                }
                itemView.setOnLongClickListener(object : View.OnLongClickListener {
                    override fun onLongClick(view: View): Boolean {
                        QAPMActionInstrumentation.onLongClickEventEnter(view, this)
                        if (getVisibleFullInUser(view)) {
                            (itemView.parent as? ViewGroup)?.requestDisallowInterceptTouchEvent(true)
                            longClickListener?.invoke(this@DayEventViewHolder.itemView.findViewById<RoundCornerConstraintLayout>(R.id.eventParentLayout), item)
                            itemView.let {
                                StarAnimator.hide(it) {
                                    StarAnimator.show(it) { }
                                }
                            }
                        }
                        QAPMActionInstrumentation.onLongClickEventExit()
                        return true

                    }

                })
            } else {
                // Items with none of the kind flags only get menu width 0 under key -3; no other
                // view is touched.
                itemView.setTag(-3, 0)
            }
        }
    }

    /**
     * onItemBound runs once the row is bound for the same item.
     */
    private fun afterBindItem(position: Int, item: DayEventItem) {
        // Runs after bindItem on every bind and passes the root itemView, whereas
        // longClickListener receives the card.
        onItemBound?.invoke(this.itemView, item)
    }

    companion object {
        /**
         * Shared by all holders; -1 means it has not yet been read from resources.
         */
        private var menuWidth = -1
    }
}
