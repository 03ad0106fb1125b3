/*
 * Shows one day's events as a list under a date title, driven by a StatefulViewModel through
 * MVVMView. The view model pushes values into the @VMProperty setters (title, texts, the event
 * list, app-launch requests and the quick-action dialog), and the view sends user actions back
 * through viewModel.handle with numeric ids. loadData builds a new EventListAdapter for each
 * non-empty list, and its view holders bind each event map into one of three row layouts and
 * report taps, long presses, action-button taps and task check changes. A long press stores its
 * row's layout in anchorView, which showQuickAction later uses to place the StarMarkDialog, so
 * that dialog relies on a long press having come first.
 */
package com.tencent.wemeet.module.calendar.view.widget.monthview

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tencent.wemeet.ktextensions.getColorCompat
import com.tencent.wemeet.module.calendar.R
import com.tencent.wemeet.module.calendar.view.day.daylist.DayEventItem
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty
import com.tencent.wemeet.sdk.appcommon.mvvm.viewModel
import com.tencent.wemeet.sdk.display.dpToPx
import com.tencent.wemeet.sdk.star.StarAnimator
import com.tencent.wemeet.sdk.star.StarMarkDialog
import com.tencent.wemeet.sdk.util.AppUtil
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
import kotlinx.android.synthetic.main.calendar_month_view_event_fragment_list.view.*

@WemeetModule(name = "calendar")
class CalendarMonthViewEventListView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), MVVMView<StatefulViewModel> {

    // Fixed id the MVVM binding uses to pick this view's view model type; the number is used as
    // is.
    override val viewModelType: Int
        get() = 26

    var curState: Int = -1

    // Inflates the list layout into this ConstraintLayout and sets up the RecyclerView once.
    // loadData later removes only divider decorations, so the spacing decoration added here stays
    // for the life of the view.
    init {
        View.inflate(context, R.layout.calendar_month_view_event_fragment_list, this)
        rvEvent.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        // With no item animator, a new adapter or a rebound row is drawn at once, without change
        // animations.
        rvEvent.itemAnimator = null
        rvEvent.addItemDecoration(EventSpacingDecoration())
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // A tap on the add button sends action 680035 to the view model with no arguments.
        addEventIv.setOnClickListener {
            viewModel.handle(680035)
        }
    }

    @VMProperty(name = 680009)
    fun setTitleDate(data: String) {
        calendarTitleDate.text = data
    }

    // Opens the pushed scheme URL through AppUtil with this view's context.
    @VMProperty(name = 680015)
    fun onLaunchApp(url: String) {
        AppUtil.openScheme(context, url)
    }

    // Reads two strings from the map, keys 680028 and 680027, and passes them to
    // AppUtil.openSchemeOrMarket in that order.
    @VMProperty(name = 680018)
    fun onLaunchWeMeetApp(data: Variant.Map) {
        AppUtil.openSchemeOrMarket(
            context,
            data.getString(680028L),
            data.getString(680027L)
        )
    }

    @VMProperty(name = 680014)
    fun setCreateText(data: String) {
        // The create button is an icon, so its text is the button's description.
        addEventIv.contentDescription = data
    }

    @VMProperty(name = 680012)
    fun setNoEventDescText(data: String) {
        tvNoEventDesc.text = data
    }

    // Rebuilds the list from the Variant list under key 680022. A non-empty list gets a new
    // adapter and a divider bound to that adapter, and the list replaces the empty view. An empty
    // list only swaps visibility to show the empty view.
    @VMProperty(name = 680017)
    fun loadData(map: Variant.Map) {
        val list = map[680022L].copy().asList()
        if (list.sizeDeprecated() > 0) {
            // Each new adapter gets the long-press callback, so rows of every later list still
            // update anchorView.
            rvEvent.adapter = EventListAdapter(context, list, viewModel).also {
                it.longPressCallback = { view ->
                    anchorView = view
                }
            }
            // Walks the decorations from the last index down, so removing one never shifts the
            // index of those still to be checked.
            for (i in rvEvent.itemDecorationCount - 1 downTo 0) {
                if (rvEvent.getItemDecorationAt(i) is EventListAdapter.DividerItemDecoration) {
                    rvEvent.removeItemDecorationAt(i)
                }
            }
            // The divider holds its own adapter reference to read the item count, so it has to be
            // replaced whenever the adapter is.
            rvEvent.addItemDecoration(EventListAdapter.DividerItemDecoration((rvEvent.adapter as EventListAdapter)))
            rvEvent.visibility = View.VISIBLE
            clEmptyView.visibility = View.GONE
        } else {
            clEmptyView.visibility = View.VISIBLE
            rvEvent.visibility = View.GONE
        }
    }

    // Row layout of the most recent long press. The adapter callback sets it, and showQuickAction
    // reads it.
    private var anchorView: View? = null

    // Opens the quick-action dialog anchored at the last long-pressed row. The row's long-press
    // handler sets anchorView before it sends its event to the view model, so a dialog pushed in
    // reply finds the anchor already set.
    @VMProperty(name = 680016)
    fun showQuickAction(data: Variant) {
        StarMarkDialog(context, data.copy(), anchorView!!).show()
    }

    // Adapter over the Variant list, where each row is one event map. It keeps the view model so
    // rows can send events directly. longPressCallback is passed into bind at bind time, so it
    // must be set before rows bind.
    class EventListAdapter(
        private val context: Context,
        private val dataList: Variant.List,
        val viewModel: StatefulViewModel
    ) : RecyclerView.Adapter<EventListAdapter.EventViewHolder>() {

        /**
         * Receives the row's parent layout on each long press that passes the visibility check.
         */
        var longPressCallback: ((View) -> Unit)? = null

        /**
         * Every row uses the same item layout; bind chooses the layout variant, not the view type.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EventViewHolder {
            val itemView = LayoutInflater.from(parent.context).inflate(R.layout.calendar_item_month_view_event, parent, false)
            return EventViewHolder(itemView)
        }

        /**
         * Title and subtitle are set from keys 550053 and 550054 before bind runs. bind may hide
         * the subtitle view but never rewrites either text.
         */
        override fun onBindViewHolder(holder: EventViewHolder, position: Int) {
            holder.titleView.text = dataList[position].asMap().getString(550053L)
            holder.subTitleView.text = dataList[position].asMap().getString(550054L)
            holder.bind(dataList[position].asMap(), position, context, viewModel, longPressCallback, dataList)
        }

        /**
         * The divider compares row positions against this count.
         */
        override fun getItemCount(): Int {
            return dataList.sizeDeprecated()
        }

        /**
         * Caches the row's child views once per holder. Views that bind reaches only through
         * findViewById are looked up again on every bind.
         */
        class EventViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val titleView: TextView = itemView.findViewById(R.id.eventTitleView)
            val anniversaryIcon: IconView = itemView.findViewById(R.id.homeAnniversaryIcon)
            val anniversaryLogo: FrameLayout = itemView.findViewById(R.id.anniversaryLogo)
            val subTitleView: TextView = itemView.findViewById(R.id.eventSubTitleView)
            val subTitleLogo: IconView = itemView.findViewById(R.id.subTitleLogo)
            val colorPin: RoundCornerConstraintLayout = itemView.findViewById(R.id.eventColorPin)
            val labelTimeStart: TextView = itemView.findViewById(R.id.labelTimeStartTv)
            val labelTimeEnd: TextView = itemView.findViewById(R.id.labelTimeEndTv)
            val timeDescView: TextView = itemView.findViewById(R.id.timeDesc)
            val labelTimeLayout: LinearLayout = itemView.findViewById(R.id.llLabelTime)
            val inMeetingButton: WCAButton = itemView.findViewById(R.id.getInMeetingBtn)

            // 任务
            val eventTimeTag: View = itemView.findViewById(R.id.eventTimeTag)
            val taskDoneTag: View = itemView.findViewById(R.id.taskDoneTag)
            val doneCheckBox: WCARoundCheckBox = itemView.findViewById(R.id.doneCheckBox)

            /**
             * Binds one event map into the row. All fields are read first through the extension
             * getters below, and each falls back to an empty string, false or 0 when its key is
             * missing. The time type under key 550038 then picks one of three branches. Each
             * branch sets height, border, pin, title constraint and listeners itself, because a
             * recycled holder keeps whatever the previous branch left. The listeners read
             * dataList[position] again when they fire, using the position passed to this bind.
             */
            fun bind(eventItem: Variant.Map, position: Int, context: Context, viewModel: StatefulViewModel, longPressCallback: ((View) -> Unit)?, dataList: Variant.List) {
                val eventId = eventItem.getEventId()
                val isSubscribe = eventItem.isSubscribed()
                val sourceType = eventItem.getSourceType()
                val isHoliday = eventItem.isHoliday()
                val isInvited = eventItem.isInvited()
                val isDecline = eventItem.isDecline()
                val isCancel = eventItem.isCancel()
                val eventColor = eventItem.getEventColor()
                val isGreyBlock = eventItem.isPastEvent()
                val timeStart = eventItem.getStartTimeLabel()
                val timeEnd = eventItem.getEndTimeLabel()
                val timeDesc = eventItem.getTimeDesc()
                val eventSubtitle = eventItem.getEventSubtitle()
                val linkUrl = eventItem.getLinkUrl()
                val listActionType = eventItem.getStarTypeKey()
                val isTaskEvent = eventItem.isTaskType()
                val subTitle = eventItem.getSubTitle()

                // Example: time type 12 takes the first branch and 11 the second. Every other
                // value, 10 included, takes the full row.
                val timeType = eventItem.getInt(550038L)
                // Wraps the same map. The done check box reads and writes its extTask.hasDone.
                val dayEventItem = DayEventItem(eventItem)
                // The time type picks the layout: 12 and 11 use the compact single-line row,
                // 10 shows the done check box instead of the time tag.
                val isTodo = timeType == 12
                val isAnniversary = timeType == 11
                val showDoneCheckBox = timeType == 10
                // Example: type 1 always allows the action button. Types 0 and 8 allow it only
                // when the nested action URL is non-empty. Any other type leaves the decision to
                // the subscription check further down.
                val showActionButton = when (timeType) {
                    1 -> true
                    0, 8 -> eventItem.hasActionUrl()
                    else -> false
                }

                // The compact row is fixed at 48dp tall, with one ellipsized title line, a
                // zero-width border and a 1dp pin with square corners in a fixed color. The
                // title's end is constrained to the side subtitle text, and the logo frame shows
                // an icon where the time area would be.
                if (isTodo) {
                    titleView.isSingleLine = true
                    titleView.ellipsize = TextUtils.TruncateAt.END
                    itemView.findViewById<RoundCornerConstraintLayout>(R.id.eventParentLayout).apply {
                        val layoutParams = layoutParams
                        layoutParams.height = 48.dpToPx()
                        this.layoutParams = layoutParams
                    }
                    itemView.findViewById<RoundCornerConstraintLayout>(R.id.eventParentLayout)
                        .setBorder(0f, ColorStateList.valueOf(context.getColorCompat(R.color.G_1)), 0f, 0f)
                    // Stores the row position on the title view as a tag under the subtitle id.
                    titleView.setTag(R.id.subTitle, position)
                    subTitleLogo.gone()
                    subTitleView.gone()
                    colorPin.apply {
                        val params = layoutParams
                        params.width = 1.dpToPx()
                        this.layoutParams = params
                    }
                    colorPin.setBackgroundColor(Color.parseColor("#141E2126"))
                    colorPin.setCornerRadius(0f)
                    anniversaryLogo.visible()
                    this.anniversaryIcon.setIcon(21)
                    this.inMeetingButton.gone()
                    itemView.findViewById<IconView>(R.id.ivStarType).gone()
                    this.eventTimeTag.gone()
                    this.taskDoneTag.gone()
                    // This side subtitle is a separate view from the subtitle line hidden above.
                    // It shows the value from key 550106 next to the title.
                    val tvSubTitle = itemView.findViewById<WCATextView>(R.id.subTitle)
                    tvSubTitle.visible()
                    tvSubTitle.text = subTitle
                    val layoutParams = titleView.layoutParams as ConstraintLayout.LayoutParams
                    layoutParams.endToStart = R.id.subTitle
                    titleView.layoutParams = layoutParams

                    // A tap sends 680037 with the row's event id and false under 680045.
                    itemView.setOnClickListener {
                        viewModel.handle(
                            680037,
                            Variant.ofLongMap(680044L to dataList[position].asMap().getEventId(), 680045L to false)
                        )
                    }

                    // The long press acts only when getVisibleFullInUser passes for the row. It
                    // first stops the parent from intercepting the rest of the gesture, then hands
                    // the row layout to the callback so anchorView is set. Next it starts the hide
                    // animation, with show started from hide's callback, and finally sends 680037
                    // with true under 680045. It returns true in every case, which consumes the
                    // press so no tap follows.
                    itemView.setOnLongClickListener {
                        if (it.getVisibleFullInUser()) {
                            (itemView.parent as? ViewGroup)?.requestDisallowInterceptTouchEvent(true)
                            longPressCallback?.invoke(itemView.findViewById<RoundCornerConstraintLayout>(R.id.eventParentLayout))
                            StarAnimator.Companion.hide(itemView.findViewById<RoundCornerConstraintLayout>(R.id.eventParentLayout)) {
                                StarAnimator.Companion.show(itemView.findViewById<RoundCornerConstraintLayout>(R.id.eventParentLayout)) { }
                            }
                            viewModel.handle(
                                680037,
                                Variant.ofLongMap(680044L to dataList[position].asMap().getEventId(), 680045L to true)
                            )
                        }
                        true
                    }
                } else if (isAnniversary) {
                    // Same compact layout and listeners as the type 12 branch; only the logo icon
                    // differs. Several views are looked up by id here rather than through the
                    // cached fields, but the ids are the same children.
                    titleView.isSingleLine = true
                    titleView.ellipsize = TextUtils.TruncateAt.END
                    itemView.findViewById<RoundCornerConstraintLayout>(R.id.eventParentLayout).apply {
                        val layoutParams = layoutParams
                        layoutParams.height = 48.dpToPx()
                        this.layoutParams = layoutParams
                    }
                    itemView.findViewById<RoundCornerConstraintLayout>(R.id.eventParentLayout)
                        .setBorder(0f, ColorStateList.valueOf(context.getColorCompat(R.color.G_1)), 0f, 0f)
                    titleView.setTag(R.id.subTitle, position)
                    itemView.findViewById<IconView>(R.id.subTitleLogo).gone()
                    itemView.findViewById<WCATextView>(R.id.eventSubTitleView).gone()
                    itemView.findViewById<RoundCornerConstraintLayout>(R.id.eventColorPin).apply {
                        val params = layoutParams
                        params.width = 1.dpToPx()
                        this.layoutParams = params
                    }
                    colorPin.setBackgroundColor(Color.parseColor("#141E2126"))
                    colorPin.setCornerRadius(0f)
                    itemView.findViewById<FrameLayout>(R.id.anniversaryLogo).visible()
                    itemView.findViewById<IconView>(R.id.homeAnniversaryIcon).setIcon(20)
                    this.inMeetingButton.gone()
                    itemView.findViewById<IconView>(R.id.ivStarType).gone()
                    this.eventTimeTag.gone()
                    this.taskDoneTag.gone()
                    val tvSubTitle = itemView.findViewById<WCATextView>(R.id.subTitle)
                    tvSubTitle.visible()
                    tvSubTitle.text = subTitle
                    val layoutParams = titleView.layoutParams as ConstraintLayout.LayoutParams
                    layoutParams.endToStart = R.id.subTitle
                    titleView.layoutParams = layoutParams

                    itemView.setOnClickListener {
                        viewModel.handle(
                            680037,
                            Variant.ofLongMap(680044L to dataList[position].asMap().getEventId(), 680045L to false)
                        )
                    }

                    itemView.setOnLongClickListener {
                        if (it.getVisibleFullInUser()) {

                            (itemView.parent as? ViewGroup)?.requestDisallowInterceptTouchEvent(true)
                            longPressCallback?.invoke(itemView.findViewById<RoundCornerConstraintLayout>(R.id.eventParentLayout))

                            StarAnimator.Companion.hide(itemView.findViewById<RoundCornerConstraintLayout>(R.id.eventParentLayout)) {
                                StarAnimator.Companion.show(itemView.findViewById<RoundCornerConstraintLayout>(R.id.eventParentLayout)) { }
                            }

                            viewModel.handle(
                                680037,
                                Variant.ofLongMap(680044L to dataList[position].asMap().getEventId(), 680045L to true)
                            )

                        }
                        true
                    }
                } else {
                    // Full row. Height wraps content, the title may wrap to two lines without
                    // ellipsis, and the compact-only views (logo frame and side subtitle) are
                    // hidden again. The title's end moves back to the star-type icon.
                    itemView.findViewById<RoundCornerConstraintLayout>(R.id.eventParentLayout).apply {
                        val layoutParams = layoutParams
                        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                        this.layoutParams = layoutParams
                    }
                    titleView.isSingleLine = false
                    titleView.maxLines = 2
                    titleView.ellipsize = null
                    itemView.findViewById<RoundCornerConstraintLayout>(R.id.eventParentLayout).setBorderDash(0f, 0f)
                    itemView.findViewById<FrameLayout>(R.id.anniversaryLogo).gone()
                    itemView.findViewById<WCATextView>(R.id.subTitle).gone()
                    val titleLayoutParams = titleView.layoutParams as ConstraintLayout.LayoutParams
                    titleLayoutParams.endToStart = R.id.ivStarType
                    titleView.layoutParams = titleLayoutParams
                    // Task events, meaning type 3 or 4 under key 550064, get a border of width 1
                    // with two 5dp arguments. All other events get width 0.
                    if (isTaskEvent) {
                        itemView.findViewById<RoundCornerConstraintLayout>(R.id.eventParentLayout)
                            .setBorder(1f, ColorStateList.valueOf(Color.parseColor("#661E2126")), 5f.dpToPx(), 5f.dpToPx())
                    } else {
                        itemView.findViewById<RoundCornerConstraintLayout>(R.id.eventParentLayout)
                            .setBorder(0f, ColorStateList.valueOf(context.getColorCompat(R.color.G_1)), 0f, 0f)
                    }

                    if (eventSubtitle.isEmpty()) {
                        subTitleView.visibility = View.GONE
                    } else {
                        subTitleView.visibility = View.VISIBLE
                    }
                    // mapActionStarType turns the star-type key into an icon id. When the id fails
                    // the non-negative check, the icon becomes INVISIBLE, which keeps its space in
                    // the layout that the title's end constraint points at.
                    val iconId = DrawableUtils.mapActionStarType(listActionType)
                    if (DrawableUtils.isNonNegative(iconId)) {
                        itemView.findViewById<IconView>(R.id.ivStarType).setIcon(iconId)
                        itemView.findViewById<IconView>(R.id.ivStarType).visibility = View.VISIBLE
                    } else {
                        itemView.findViewById<IconView>(R.id.ivStarType).visibility = View.INVISIBLE
                    }

                    // Only one status logo is shown, checked in this order: holiday, invited,
                    // subscribed, cancelled, declined. Example: an event that is both subscribed
                    // and cancelled gets the subscription icon, chosen by source type 1 to 5, or a
                    // default icon for any other value.
                    if (isHoliday) {
                        subTitleLogo.visibility = View.VISIBLE
                        subTitleLogo.setIcon(35)
                    } else if (isInvited) {
                        subTitleLogo.visibility = View.VISIBLE
                        subTitleLogo.setIcon(118)
                    } else if (isSubscribe) {
                        subTitleLogo.visibility = View.VISIBLE
                        when (sourceType) {
                            1 -> {
                                subTitleLogo.setIcon(213)
                            }
                            2 -> {
                                subTitleLogo.setIcon(75)
                            }
                            3 -> {
                                subTitleLogo.setIcon(77)
                            }
                            4 -> {
                                subTitleLogo.setIcon(79)
                            }
                            5 -> {
                                subTitleLogo.setIcon(83)
                            }
                            else -> subTitleLogo.setIcon(186)
                        }
                    } else if (isCancel) {
                        subTitleLogo.visibility = View.VISIBLE
                        subTitleLogo.setIcon(222)
                    } else if (isDecline) {
                        subTitleLogo.visibility = View.VISIBLE
                        subTitleLogo.setIcon(28)
                    } else {
                        subTitleLogo.visibility = View.GONE
                    }

                    // The compact rows narrow the pin and square its corners, so a recycled row
                    // sets both back.
                    colorPin.apply {
                        val params = layoutParams
                        params.width = 3.dpToPx()
                        this.layoutParams = params
                    }
                    colorPin.setCornerRadius(2f.dpToPx())
                    // withAlpha makes the pin fully opaque, whatever alpha the stored color had.
                    colorPin.setBackgroundColor(eventColor.withAlpha())

                    // Past events dim all three time texts and other events use the normal color.
                    // Both colors are set on every bind, so a recycled row never keeps the wrong
                    // one.
                    if (isGreyBlock) {
                        labelTimeStart.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.G_4))
                        labelTimeEnd.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.G_4))
                        timeDescView.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.G_4))
                    } else {
                        labelTimeStart.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.G_7))
                        labelTimeEnd.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.G_7))
                        timeDescView.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.G_7))
                    }
                    // A non-empty time description replaces the start and end labels. An empty one
                    // hides the description and shows both labels.
                    if (timeDesc.isEmpty()) {
                        timeDescView.visibility = View.GONE
                        labelTimeLayout.visibility = View.VISIBLE
                        labelTimeStart.text = timeStart
                        labelTimeEnd.text = timeEnd
                    } else {
                        timeDescView.visibility = View.VISIBLE
                        labelTimeLayout.visibility = View.GONE
                        timeDescView.text = timeDesc
                    }

                    // Hidden first so a recycled row never keeps the button from its previous
                    // event. It is shown again only further down.
                    inMeetingButton.visibility = View.GONE
                    // Type 10 rows swap the time tag for the done check box, with the border color
                    // following hasDone. A check change updates the border, writes hasDone into
                    // the DayEventItem and sends 580047 with the event id and the new state.
                    if (showDoneCheckBox) {
                        eventTimeTag.visibility = View.GONE
                        taskDoneTag.visibility = View.VISIBLE
                        val color = if (dayEventItem.extTask.hasDone) {
                            androidx.core.content.ContextCompat.getColor(context, R.color.G_4)
                        } else {
                            androidx.core.content.ContextCompat.getColor(context, R.color.G_5)
                        }
                        doneCheckBox.checkedColor = androidx.core.content.ContextCompat.getColor(context, R.color.G_4)
                        doneCheckBox.setUnCheckedColor(Color.WHITE)
                        doneCheckBox.setCheckDrawableColor(Color.WHITE)
                        doneCheckBox.borderColor = color
                        doneCheckBox.isChecked = dayEventItem.extTask.hasDone
                        // The interceptor is replaced on every bind, so it always refers to this
                        // bind's event id and DayEventItem.
                        doneCheckBox.setOnCheckedChangeInterceptor(object : ViewInterceptListener {
                            override fun shouldIntercept(view: View, isChecked: Boolean): Boolean {
                                val textColor = if (isChecked) {
                                    androidx.core.content.ContextCompat.getColor(context, R.color.G_4)
                                } else {
                                    androidx.core.content.ContextCompat.getColor(context, R.color.G_5)
                                }
                                doneCheckBox.borderColor = textColor
                                dayEventItem.extTask.hasDone = isChecked
                                viewModel.handle(
                                    580047, Variant.ofLongMap(
                                        580068L to eventId,
                                        580069L to isChecked
                                    )
                                )
                                return false
                            }
                        })
                    } else {
                        eventTimeTag.visibility = View.VISIBLE
                        taskDoneTag.visibility = View.GONE
                    }


                    // The button needs both a reason and a label. The reason is either the
                    // time-type rule above or a subscribed event whose link UrlRouter says to
                    // handle externally. The label is the non-empty text from the nested path
                    // under key 550046. A tap sends 680040 with the event id.
                    if (showActionButton ||
                        (isSubscribe && UrlRouter.shouldHandleExternally(context, linkUrl))
                    ) {
                        if (TextUtils.isEmpty(eventItem.getActionLabel())) {
                            // do nothing
                        } else {
                            inMeetingButton.visibility = View.VISIBLE
                            inMeetingButton.text = eventItem.getActionLabel()
                            inMeetingButton.setOnClickListener {
                                viewModel.handle(
                                    680040,
                                    Variant.ofLongMap(680060L to dataList[position].asMap().getEventId())
                                )
                            }
                        }
                    }

                    // Same tap and long-press behavior as the compact rows: 680037 with false on a
                    // tap, and with true after a long press.
                    itemView.setOnClickListener {
                        viewModel.handle(
                            680037,
                            Variant.ofLongMap(680044L to dataList[position].asMap().getEventId(), 680045L to false)
                        )
                    }

                    itemView.setOnLongClickListener {
                        if (it.getVisibleFullInUser()) {

                            (itemView.parent as? ViewGroup)?.requestDisallowInterceptTouchEvent(true)
                            longPressCallback?.invoke(itemView.findViewById<RoundCornerConstraintLayout>(R.id.eventParentLayout))

                            StarAnimator.Companion.hide(itemView.findViewById<RoundCornerConstraintLayout>(R.id.eventParentLayout)) {
                                StarAnimator.Companion.show(itemView.findViewById<RoundCornerConstraintLayout>(R.id.eventParentLayout)) { }
                            }
                            viewModel.handle(
                                680037,
                                Variant.ofLongMap(680044L to dataList[position].asMap().getEventId(), 680045L to true)
                            )

                        }
                        true
                    }
                }
            }

            /**
             * Empty when key 550145 is missing.
             */
            private fun Variant.Map.getEventId(): String {
                return this.takeIf { it.has(550145L) }?.getString(550145L).orEmpty()
            }

            /**
             * The string under 550105, or an empty string when the key is missing or the value is
             * empty.
             */
            private fun Variant.Map.getStarTypeKey(): String {
                return this.takeIf { it.has(550105L) }
                    ?.getString(550105L)?.takeIf { it.isNotEmpty() } ?: ""
            }

            private fun Variant.Map.getEventSubtitle(): String {
                return this.takeIf { it.has(550054L) }
                    ?.getString(550054L).orEmpty()
            }

            private fun Variant.Map.getLinkUrl(): String {
                return this.takeIf { it.has(550077L) }
                    ?.getString(550077L).orEmpty()
            }

            /**
             * True only for type 3 or 4 under key 550064. A missing key gives false.
             */
            private fun Variant.Map.isTaskType(): Boolean {
                return this.takeIf { it.has(550064L) }
                    ?.getInt(550064L)?.let {
                        it == 4 || it == 3
                    } ?: false
            }

            private fun Variant.Map.getSubTitle(): String {
                return this.takeIf { it.has(550106L) }
                    ?.getString(550106L)?.takeIf { it.isNotEmpty() } ?: ""
            }

            /**
             * Walks three levels, 550046, then 550157, then 550174. If any level is missing the
             * label is empty, which keeps the action button hidden.
             */
            private fun Variant.Map.getActionLabel(): String {
                return this.takeIf { it.has(550046L) }
                    ?.get(550046L)?.asMap()
                    ?.takeIf { it.has(550157L) }
                    ?.get(550157L)?.asMap()
                    ?.takeIf { it.has(550174L) }
                    ?.getString(550174L).orEmpty()
            }

            private fun Variant.Map.getEventColor(): Int {
                return this.takeIf { it.has(550039L) }?.getInt(550039L) ?: 0
            }

            private fun Variant.Map.isHoliday(): Boolean {
                return this.takeIf { it.has(550079L) }?.getBoolean(550079L) ?: false
            }

            private fun Variant.Map.isSubscribed(): Boolean {
                return this.takeIf { it.has(550078L) }?.getBoolean(550078L) ?: false
            }
            /**
             * Read as an integer and narrowed to Int. A missing key gives 0, which falls to the
             * default subscription icon.
             */
            private fun Variant.Map.getSourceType(): Int {
                return this.takeIf { it.has(550076L) }?.getInteger(550076L)?.toInt() ?: 0
            }

            private fun Variant.Map.isCancel(): Boolean {
                return this.takeIf { it.has(550081L) }?.getBoolean(550081L) ?: false
            }

            private fun Variant.Map.isDecline(): Boolean {
                return this.takeIf { it.has(550082L) }?.getBoolean(550082L) ?: false
            }

            private fun Variant.Map.isInvited(): Boolean {
                return this.takeIf { it.has(550080L) }?.getBoolean(550080L) ?: false
            }

            private fun Variant.Map.isPastEvent(): Boolean {
                return this.takeIf { it.has(550063L) }?.getBoolean(550063L) ?: false
            }

            /**
             * Start and end labels default to empty strings and are shown only when the time
             * description is empty.
             */
            private fun Variant.Map.getStartTimeLabel(): String {
                return this.takeIf { it.has(550094L) }?.getString(550094L).orEmpty()
            }

            /**
             * An empty stored description is treated the same as a missing one.
             */
            private fun Variant.Map.getTimeDesc(): String {
                return this.takeIf { it.has(550093L) }?.getString(550093L)?.takeIf { it.isNotEmpty() }.orEmpty()
            }

            private fun Variant.Map.getEndTimeLabel(): String {
                return this.takeIf { it.has(550095L) }?.getString(550095L).orEmpty()
            }

            /**
             * True only when the nested string under 550046 and then 550159 exists and is
             * non-empty.
             */
            private fun Variant.Map.hasActionUrl(): Boolean {
                return this.takeIf { it.has(550046L) }
                    ?.get(550046L)?.asMap()
                    ?.takeIf { it.has(550159L) }
                    ?.get(550159L)?.asString()
                    ?.isNotEmpty() ?: false
            }

            /**
             * Keeps the low 24 color bits and replaces the top byte with alpha. Example:
             * 0x80336699 with the default 255 becomes 0xFF336699.
             */
            private fun Int.withAlpha(alpha: Int = 255): Int {
                return (this and 0x00FFFFFF) or (alpha shl 24)
            }
        }

        /**
         * Draws a thin line under every row except the last, inset 16dp on both sides. The Paint
         * is created on the first draw and reused after that.
         */
        class DividerItemDecoration(private val adapter: EventListAdapter) : RecyclerView.ItemDecoration() {
            private val paintLazy = lazy {
                Paint().apply {
                    isAntiAlias = true
                    isDither = true
                    color = Color.parseColor("#141E2126")
                }
            }

            /**
             * Runs in onDraw, so the lines are painted beneath the row views. Each line runs from
             * 0.5dp above a row's bottom edge down to that edge.
             */
            override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
                super.onDraw(c, parent, state)
                val childCount = parent.childCount
                val right = parent.width
                for (i in 0 until childCount) {
                    val view = parent.getChildAt(i)
                    val left = 16f.dpToPx()
                    // Example: with 5 items, positions 0 to 3 pass the check position + 1 < 5 and
                    // get a line; position 4 does not.
                    val top = view.bottom - 0.5f.dpToPx()
                    // no divider below the last item
                    if (parent.getChildAdapterPosition(view) + 1 < adapter.itemCount) {
                        c.drawRect(
                            left, top, right - 16f.dpToPx(), view.bottom.toFloat(), getDividerPaint()
                        )
                    }
                }
            }

            private fun getDividerPaint(): Paint {
                return paintLazy.value
            }
        }
    }
}
