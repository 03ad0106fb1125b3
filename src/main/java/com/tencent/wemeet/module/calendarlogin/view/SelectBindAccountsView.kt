/*
 * Drives an account-binding screen: view-model property updates arrive through the annotated
 * onBind methods and set the title, subtitle, bottom hint and the state of the confirm and cancel
 * buttons, or finish the host activity. Clicks on the two buttons go back to the view model as
 * handle calls. All child lookups go through findViewByIdCached, which stores each view in
 * viewCache. onFinishInflate wires the click listener and sets up the account list with
 * AccountAdapter, which renders CorpInfo rows into AccountViewHolder items.
 */
package com.tencent.wemeet.module.calendarlogin.view

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tencent.wemeet.module.calendarlogin.R
import com.tencent.wemeet.sdk.account.view.TwoLineText
import com.tencent.wemeet.sdk.account.view.WebImageView
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty
import com.tencent.wemeet.sdk.appcommon.mvvm.getActivity
import com.tencent.wemeet.sdk.appcommon.mvvm.getViewModel
import com.tencent.wemeet.sdk.appcommon.toVariant
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag
import com.tencent.wemeet.uicomponent.button.WCAButton

@WemeetModule(name = "calendar_login")
class `SelectBindAccountsView`(context: Context, attrs: AttributeSet) : ConstraintLayout(context, attrs),
    View.OnClickListener, MVVMView<StatefulViewModel> {

    /**
     * Map from view id to the view found for it. It stays null until the first findViewByIdCached
     * call creates it.
     */
    private var viewCache: HashMap<Int, View?>? = null
    /**
     * Set in onFinishInflate. Any use before inflation finishes throws, because the property is
     * lateinit.
     */
    private lateinit var adapter: AccountAdapter

    /**
     * Sets the title and re-applies bold on every update. A null typeface with Typeface.BOLD keeps
     * the default font family and makes it bold.
     */
    @VMProperty(name = 1090009)
    fun onBindTextTitle(title: String) {
        findViewByIdCached<TextView>(R.id.tvTitle).text = title
        findViewByIdCached<TextView>(R.id.tvTitle).setTypeface(null, Typeface.BOLD)
    }


    @VMProperty(name = 1090010)
    fun onBindTextSubtitle(subtitle: String) {
        findViewByIdCached<TextView>(R.id.tvSubtitle).text = subtitle
    }

    @VMProperty(name = 1090012)
    fun onBindBtnConfirmText(text: String) {
        findViewByIdCached<WCAButton>(R.id.btnConfirm).setText(text)
    }

    /**
     * Toggles the button's loading state separately from its enabled flag, which
     * onBindBtnConfirmEnable sets.
     */
    @VMProperty(name = 1090014)
    fun onBindBtnConfirmInProgress(enable: Boolean) {
        findViewByIdCached<WCAButton>(R.id.btnConfirm).setLoading(enable)
    }

    @VMProperty(name = 1090015)
    fun onBindBtnConfirmEnable(enable: Boolean) {
        findViewByIdCached<WCAButton>(R.id.btnConfirm).isEnabled = enable
    }

    @VMProperty(name = 1090013)
    fun onBindBtnCanelText(text: String) {
        findViewByIdCached<TextView>(R.id.btnCancel).text = text
        findViewByIdCached<TextView>(R.id.btnCancel).setTypeface(null, Typeface.BOLD)
    }

    @VMProperty(name = 1090017)
    fun onBindBtnCancelEnable(enable: Boolean) {
        findViewByIdCached<TextView>(R.id.btnCancel).isEnabled = enable
    }

    /**
     * Only true finishes the host activity. False does nothing.
     */
    @VMProperty(name = 1090019)
    fun onBindFinishBindPopView(finish: Boolean) {
        if (finish) getActivity().finish()
    }

    @VMProperty(name = 1090018)
    fun onBindBottomHit(text: String) {
        findViewByIdCached<TextView>(R.id.bottomHit).text = text
    }

    /**
     * Runs after the layout's children are inflated, so the cached lookups below find real views.
     * The intent extras are converted only to be logged, and params is null when the activity has
     * no intent or no extras.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        val params = getActivity().intent?.extras?.toVariant()

        val list = mutableListOf<CorpInfo>()

        LogRouter.log(
            7, LogTag.defaultTag().tagName(), "onFinishInflate params: $params", null,
            "SelectBindAccountsView.kt", "onFinishInflate", 114
        )
        // The adapter keeps a reference to this list, and the list view is hidden right after it
        // is configured.
        adapter = AccountAdapter(list)
        findViewByIdCached<RecyclerView>(R.id.rvAccountList).adapter = adapter
        findViewByIdCached<RecyclerView>(R.id.rvAccountList).layoutManager =
            LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        findViewByIdCached<RecyclerView>(R.id.rvAccountList).visibility = View.GONE

        // Both buttons share this listener, and onClick tells them apart by view id.
        findViewByIdCached<WCAButton>(R.id.btnConfirm).setOnClickListener(this)
        findViewByIdCached<TextView>(R.id.btnCancel).setOnClickListener(this)
    }

    /**
     * Confirm and cancel each send their own command number to the view model with an empty
     * Variant. Clicks from any other id are ignored.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.btnConfirm -> {
                getViewModel().handle(1090025, Variant())
            }

            R.id.btnCancel -> {
                getViewModel().handle(1090026, Variant())
            }
        }
    }

    override val viewModelType: Int
        get() = 17


    /**
     * One account row. Its fields are private, so the four getters are the only way the adapter
     * reads them.
     */
    private data class CorpInfo(
        private val corp_id: String?,
        private val uid: String?,
        private val user_avatar_url: String?,
        private val user_nick_name: String?,
        private val corp_name: String?,
        private val corp_type: Int
    ) {
        fun getAvatarUrl(): String? {
            return user_avatar_url
        }

        fun getNickName(): String? {
            return user_nick_name
        }

        fun getCorpName(): String? {
            return corp_name
        }

        fun getCorpType(): Int {
            return corp_type
        }
    }

    /**
     * Shows each CorpInfo as an item with an avatar, two lines of text and a selection frame.
     */
    private class AccountAdapter(private val data: List<CorpInfo>) :
        RecyclerView.Adapter<AccountViewHolder>() {
        companion object {}

        private var labels: List<String> = ArrayList()

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int,
        ): AccountViewHolder {
            val view =
                LayoutInflater.from(parent.context).inflate(R.layout.item_bind_account_crop, parent, false)
            return AccountViewHolder(view)
        }

        /**
         * The tag records the position this holder last bound. A full bind at the same position
         * returns early: a holder tagged 3 skips a bind at 3 but rebinds at 4. onViewRecycled
         * clears the tag so that reused holders bind again.
         */
        override fun onBindViewHolder(holder: AccountViewHolder, position: Int) {
            if (holder.itemView.tag == position) {
                return
            }

            holder.itemView.tag = position

            val corpInfo = data[position]

            holder.getTitleAndInfo().setFirstText(corpInfo.getNickName())
            holder.getTitleAndInfo().setSecondText(corpInfo.getCorpName())

            // The avatar is requested only when the URL is non-null and non-empty. Otherwise
            // setImageUrl is not called for this row.
            if (!corpInfo.getAvatarUrl().isNullOrEmpty()) holder.getLogo().setImageUrl(corpInfo.getAvatarUrl()!!)
            holder.getRedDot().visibility = View.GONE
            holder.getFrameContainer().isSelected = true
            holder.getTitleAndInfo().setMFirstColor(ContextCompat.getColor(
                holder.getItemLayout().context,
                R.color.account_select_personal_item_first_color
            ))
        }

        /**
         * A non-empty payload list only updates the frame's selection from the first payload:
         * [false] deselects it, and a non-Boolean such as "x" also yields false. Without payloads,
         * the base call falls through to the full two-argument bind.
         */
        override fun onBindViewHolder(holder: AccountViewHolder, position: Int, payloads: MutableList<Any>) {
            if (payloads.isNotEmpty()) {
                holder.getFrameContainer().apply {
                    isSelected = payloads.first() as? Boolean ?: false
                }
            } else super.onBindViewHolder(holder, position, payloads)
        }

        /**
         * Corp type 2 maps to view type 0 and every other type to 1. onCreateViewHolder inflates
         * the same layout for both.
         */
        override fun getItemViewType(position: Int): Int {
            return if (data[position].getCorpType() == 2) 0 else 1
        }

        /**
         * Clearing the tag stops the next bind from being skipped. Cancelling the load keeps a
         * pending avatar from appearing on the reused row.
         */
        override fun onViewRecycled(holder: AccountViewHolder) {
            super.onViewRecycled(holder)
            holder.itemView.tag = null
            holder.getLogo().cancelLoad()
        }

        override fun getItemCount(): Int {
            return data.size
        }
    }

    /**
     * Finds each child view once, when the holder is created, so binds do not search the item
     * layout again.
     */
    private class AccountViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val logo: WebImageView = view.findViewById(R.id.ivLogo)
        private val titleAndInfo: TwoLineText = view.findViewById(R.id.tvTitleAndInfo)
        private val redDot: View = view.findViewById(R.id.redDot)
        private val frame = view.findViewById<View>(R.id.frame)
        private val itemLayout = view.findViewById<ConstraintLayout>(R.id.item_account_layout)
        private val frameContainer = view.findViewById<View>(R.id.frame_container)

        fun getLogo(): WebImageView = logo

        fun getTitleAndInfo(): TwoLineText = titleAndInfo

        fun getRedDot(): View = redDot

        fun getItemLayout(): ConstraintLayout = itemLayout

        fun getFrameContainer(): View = frameContainer
    }

    /**
     * Memoises findViewById per id. A null result is stored but looked up again on the next call,
     * since null counts as a miss. The cast is unchecked, so the caller's T must match the view's
     * real class, or the error shows up where the value is used.
     */
    fun <T : View?> findViewByIdCached(id: Int): T {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![id] as T
        if (view == null) {
            view = findViewById(id)
            viewCache!![id] = view
        }
        return view
    }
}
