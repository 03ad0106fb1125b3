/*
 * Builds a meeting settings panel whose ViewSwitcher flips between a main side and a detail side.
 * The host-setting list reports a tapped row index to switchToPage, which makes one of four detail
 * views visible and slides forward. Each detail view's own back callback calls returnToMain(0) to
 * slide back. The header back button is passed on to the outer Callback. All child lookups go
 * through findCachedViewById, so the child views must exist in the layout inflated by the
 * constructor.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView
import android.widget.ViewSwitcher
import androidx.constraintlayout.widget.ConstraintLayout
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.meeting.inmeeting.view.settings.ChatSettingView
import com.tencent.wemeet.sdk.meeting.inmeeting.view.settings.MembershipMenuView
import com.tencent.wemeet.sdk.meeting.inmeeting.view.settings.MuteOnJoinSelectView

@WemeetModule(name = "app")
class UserChatModeSettingView : ConstraintLayout {

    /**
     * Stays null until setCallBack is called, and the header back tap is ignored until then.
     */
    private var callBack: Callback? = null

    interface Callback {
        fun onBack()
    }

    /**
     * The four animations are loaded in onFinishInflate and are null before it runs. Passing null
     * to the switcher means a page change runs without animation.
     */
    private var slideInFromLeftAnim: Animation? = null
    private var slideInFromRightAnim: Animation? = null
    private var slideOutToLeftAnim: Animation? = null
    private var slideOutToRightAnim: Animation? = null
    /**
     * Created on the first findCachedViewById call. It maps a resource id to the child view found
     * for it.
     */
    private var viewCache: HashMap<Int, View>? = null

    /**
     * Inflating with this as the root attaches the layout's children directly to this
     * ConstraintLayout, so findViewById can reach them afterwards.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        inflate(context, R.layout.view_user_chat_mode_setting, this)
    }

    /**
     * Wires every child callback once the view is inflated. The non-null casts for the chat,
     * mute-on-join and host-setting views throw if those ids are missing. The membership view and
     * the header views use nullable casts and are skipped if absent.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        slideInFromLeftAnim =
            AnimationUtils.loadAnimation(context, R.anim.chat_setting_slide_in_from_left)
        slideInFromRightAnim =
            AnimationUtils.loadAnimation(context, R.anim.chat_setting_slide_in_from_right)
        slideOutToLeftAnim =
            AnimationUtils.loadAnimation(context, R.anim.chat_setting_slide_out_to_left)
        slideOutToRightAnim =
            AnimationUtils.loadAnimation(context, R.anim.chat_setting_slide_out_to_right)
        (findCachedViewById(R.id.user_chat_mode_setting_view) as ChatSettingView).setCallBack(object :
            ChatSettingView.ChatSettingCallback {
            override fun onAction() {
                // Every detail view returns through index 0, which is the only index returnToMain
                // handles.
                returnToMain(0)
            }
        })
        (findCachedViewById(R.id.membership_setting_view) as MembershipMenuView?)?.setCallBack(object :
            MembershipMenuView.MembershipMenuCallback {
            override fun onAction() {
                returnToMain(0)
            }
        })
        (findCachedViewById(R.id.muteonjoin_setting_view) as MuteOnJoinSelectView).setCallBack(object :
            MuteOnJoinSelectView.BackCallback {
            override fun onBack() {
                returnToMain(0)
            }
        })
        (findCachedViewById(R.id.rvHostSetting) as UserListHostSettingRecyclerView).setCallBack(object :
            UserListHostSettingRecyclerView.SettingActionListener {
            override fun onSettingAction(index: Int) {
                // The row index is forwarded unchanged. Indexes outside 0..3 match no branch, so
                // nothing changes.
                switchToPage(index)
            }
        })
        (findCachedViewById(R.id.userheadviewback) as ImageView?)?.setOnClickListener {
            callBack?.onBack()
        }
        (findCachedViewById(R.id.userheadviewtitle) as TextView?)?.text = context.getString(R.string.meeting_settings_title)

    }

    // Pages: 0 chat mode, 1 membership, 2 record mode, 3 mute on join
    fun switchToPage(index: Int) {
        // Each branch shows exactly one detail view and hides the other three. It then sets the
        // animations so the old side leaves to the left and the new side enters from the right,
        // and flips the switcher. For example, index 2 shows only the record-mode view. The
        // record-mode view is looked up with findViewById on every call instead of through the
        // cache.
        when (index) {
            0 -> {
                (findCachedViewById(R.id.user_chat_mode_setting_view) as ChatSettingView).visibility = VISIBLE
                (findViewById<View>(R.id.user_record_mode_setting_view)).visibility = GONE
                (findCachedViewById(R.id.membership_setting_view) as MembershipMenuView).visibility = GONE
                (findCachedViewById(R.id.muteonjoin_setting_view) as MuteOnJoinSelectView).visibility = GONE
                (findCachedViewById(R.id.user_chat_mode_settingswitcher) as ViewSwitcher).setOutAnimation(
                    slideOutToLeftAnim
                )
                (findCachedViewById(R.id.user_chat_mode_settingswitcher) as ViewSwitcher).setInAnimation(
                    slideInFromRightAnim
                )
                (findCachedViewById(R.id.user_chat_mode_settingswitcher) as ViewSwitcher).showNext()
            }
            1 -> {
                (findCachedViewById(R.id.user_chat_mode_setting_view) as ChatSettingView).visibility = GONE
                (findViewById<View>(R.id.user_record_mode_setting_view)).visibility = GONE
                (findCachedViewById(R.id.membership_setting_view) as MembershipMenuView).visibility = VISIBLE
                (findCachedViewById(R.id.muteonjoin_setting_view) as MuteOnJoinSelectView).visibility = GONE
                (findCachedViewById(R.id.user_chat_mode_settingswitcher) as ViewSwitcher).setOutAnimation(
                    slideOutToLeftAnim
                )
                (findCachedViewById(R.id.user_chat_mode_settingswitcher) as ViewSwitcher).setInAnimation(
                    slideInFromRightAnim
                )
                (findCachedViewById(R.id.user_chat_mode_settingswitcher) as ViewSwitcher).showNext()
            }
            2 -> {
                (findCachedViewById(R.id.user_chat_mode_setting_view) as ChatSettingView).visibility = GONE
                (findViewById<View>(R.id.user_record_mode_setting_view)).visibility = VISIBLE
                (findCachedViewById(R.id.membership_setting_view) as MembershipMenuView).visibility = GONE
                (findCachedViewById(R.id.muteonjoin_setting_view) as MuteOnJoinSelectView).visibility = GONE
                (findCachedViewById(R.id.user_chat_mode_settingswitcher) as ViewSwitcher).setOutAnimation(
                    slideOutToLeftAnim
                )
                (findCachedViewById(R.id.user_chat_mode_settingswitcher) as ViewSwitcher).setInAnimation(
                    slideInFromRightAnim
                )
                (findCachedViewById(R.id.user_chat_mode_settingswitcher) as ViewSwitcher).showNext()
            }
            3 -> {
                (findCachedViewById(R.id.user_chat_mode_setting_view) as ChatSettingView).visibility = GONE
                (findViewById<View>(R.id.user_record_mode_setting_view)).visibility = GONE
                (findCachedViewById(R.id.membership_setting_view) as MembershipMenuView).visibility = GONE
                (findCachedViewById(R.id.muteonjoin_setting_view) as MuteOnJoinSelectView).visibility = VISIBLE
                (findCachedViewById(R.id.user_chat_mode_settingswitcher) as ViewSwitcher).setOutAnimation(
                    slideOutToLeftAnim
                )
                (findCachedViewById(R.id.user_chat_mode_settingswitcher) as ViewSwitcher).setInAnimation(
                    slideInFromRightAnim
                )
                (findCachedViewById(R.id.user_chat_mode_settingswitcher) as ViewSwitcher).showNext()
            }
        }
    }

    /**
     * ViewSwitcher.showNext alternates between its two children, so this goes back only when the
     * detail side is showing. Called on the main side, it would flip to the detail side instead.
     * The right-moving animations mirror the ones used in switchToPage.
     */
    fun returnToMain(index: Int) {
        when (index) {
            0 -> {
                (findCachedViewById(R.id.user_chat_mode_settingswitcher) as ViewSwitcher).setOutAnimation(
                    slideOutToRightAnim
                )
                (findCachedViewById(R.id.user_chat_mode_settingswitcher) as ViewSwitcher).setInAnimation(
                    slideInFromLeftAnim
                )
                (findCachedViewById(R.id.user_chat_mode_settingswitcher) as ViewSwitcher).showNext()
            }
        }
    }

    /**
     * Replaces any earlier callback. Only one listener is held.
     */
    fun setCallBack(callback: Callback) {
        this.callBack = callback
    }

    /**
     * Returns the cached view for id, or looks it up once and stores the result.
     */
    fun findCachedViewById(id: Int): View? {
        if (viewCache==null) {
            viewCache = HashMap()
        }
        var view = viewCache!![id]
        // A missing id stores null. The next call sees null again and repeats the findViewById
        // search instead of caching the miss.
        if (view==null) {
            view = findViewById(id)
            viewCache!![id] = view
        }
        return view
    }
}
