/*
 * Lets a web page inside the in-app web view share its link to chat apps through an action sheet.
 * A ShareConfig built by chained calls goes to setUpConfig, which may add a nav bar share button
 * and splits the chosen channels into two sheet rows. A later handleSharingAction message from the
 * page supplies title, description, link and thumbnail, then builds the sheet on first use and
 * shows it. Tapping an item dismisses the sheet, reports the channel back to the page if a
 * callback method was given, and passes SharingParams to the activity's share implementation,
 * whose callbacks show toasts.
 */
package com.tencent.wemeet.sdk.webview

import android.view.View
import android.widget.AdapterView
import com.tencent.wemeet.ktextensions.OnThrottleClickListener
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.app.AppGlobals
import com.tencent.wemeet.sdk.base.widget.actionsheet.ShareActionSheet
import com.tencent.wemeet.sdk.base.widget.actionsheet.ShareActionSheet.ActionSheetItem
import com.tencent.wemeet.sdk.base.widget.actionsheet.ShareActionSheet.ActionSheetItemViewHolder
import com.tencent.wemeet.sdk.meeting.inmeeting.UIWebViewActivity
import com.tencent.wemeet.sdk.share2.SharingParams
import com.tencent.wemeet.sdk.share.model.Thumb
import com.tencent.wemeet.sdk.uikit.toast.WmToast
import com.tencent.wemeet.sdk.util.CommonUtil
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag
import java.lang.ref.WeakReference

/**
 * Holds the activity through a WeakReference, so each step reaches it via webAct.get() and skips
 * its work when that returns null; the class is also the sheet's item click listener.
 */
class WebUrlSharingToolKit(private val webAct: WeakReference<UIWebViewActivity>) : AdapterView.OnItemClickListener {

    companion object {
        /**
         * A new config starts disabled, with null channels, an empty title and the nav bar button
         * enabled.
         */
        fun newConfig() = ShareConfig()
    }

    /**
     * Created by configureSharingSheetByLazy on the first handleSharingAction that finds a live
     * activity; onItemClick reads it without checking that it was set.
     */
    private lateinit var sharingSheet: ShareActionSheet
    /**
     * Stays null until a page message carries image_url, image_path and share_url;
     * doSharingToThirdApp will not share while it is null.
     */
    private var sharingInfo: SharingInfo? = null
    /**
     * Always two rows, the first five channels and then the rest, rebuilt by setSharingApps
     * whenever the channels change.
     */
    private lateinit var sharingChannels: Array<List<ActionSheetItem>>

    private var config: ShareConfig = newConfig()
    /**
     * While empty, item taps are not reported back to the page.
     */
    private var callbackMethod: String = ""

    /**
     * Stores the config even when it is disabled, but a disabled config or null channels stop
     * here, so no nav button is added and no rows are built; an empty list only logs an error.
     */
    fun setUpConfig(config: ShareConfig) {
        LogRouter.log(6, LogTag.DEFAULT.name, "config setup, is enabled = ${config.enabled}", null,
            "WebUrlSharingToolKit.kt", "setUpConfig", 96)
        this.config = config
        if (!config.enabled) return
        config.channels?.let { channels ->
            if (channels.isNotEmpty()) {
                if (config.navBarEnabled) {
                    setupNavBarShareButton()
                }
                setSharingApps()
            } else {
                LogRouter.log(1, LogTag.DEFAULT.name, "you can`t open web sharing without providing sharing tunnels!",
                    null, "WebUrlSharingToolKit.kt", "setUpConfig", 110)
            }
        }
    }

    fun handleSharingAction(newValue: Map<String, Any?>) {
        // Throws if the message has no "param" map.
        val param = newValue["param"] as Map<*, *>
        LogRouter.log(6, LogTag.DEFAULT.name, "handleSharingAction param:$param", null,
            "WebUrlSharingToolKit.kt", "handleSharingAction", 120)
        // The channel mask arrives as a Long; it replaces the config's channels and rebuilds the
        // rows without checking config.enabled.
        if (param.containsKey("channels") && (param["channels"]) is Long) {
            config.setChannels((param["channels"] as Long).toInt())
            setSharingApps()
        }
        if (param.containsKey("callbackMethod") && (param["callbackMethod"]) is String) {
            callbackMethod = param["callbackMethod"] as String
        }
        // Any of these keys missing ends the call here, after channels and callback were already
        // applied, so a message can update them without showing the sheet.
        if (!param.containsKey("image_url")) return
        if (!param.containsKey("image_path")) return
        if (!param.containsKey("share_url")) return

        val imgUrl = param["image_url"] as String
        val imgPath = param["image_path"] as String
        LogRouter.log(6, LogTag.DEFAULT.name, "get sharing info url=$imgUrl path=$imgPath", null,
            "WebUrlSharingToolKit.kt", "handleSharingAction", 135)
        // title and desc are cast without a key check, so a message lacking either throws here.
        sharingInfo = SharingInfo(
            param["title"] as String, param["desc"] as String, param["share_url"] as String,
            Thumb("message_detail_thumb", R.mipmap.ic_logo, imgUrl, imgPath)
        )
        // Must run before sharingSheet is used, since it creates the sheet on the first call.
        configureSharingSheetByLazy()
        sharingSheet.run {
            // The sheet is titled and shown only while the activity is neither finishing nor
            // destroyed.
            webAct.get()?.let { actFromRef ->
                if (!actFromRef.isFinishing && !actFromRef.isDestroyed) {
                    setMainTitle(config.title)
                    show()
                }
            }
        }
    }

    /**
     * The item view's tag is its view holder; taps on views without a tag do nothing. The channel
     * is reported before sharing starts, so the page hears of the choice even if the share is then
     * refused or fails.
     */
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, l: Long) {
        view?.tag?.let { viewTag ->
            if (sharingSheet.isShowing()) {
                sharingSheet.dismiss()
            }
            reportAction((viewTag as ActionSheetItemViewHolder).item.appendId)
            doSharingToThirdApp(viewTag.item.appendId)
        }
    }

    /**
     * Sends the mapped channel code and the page's callback name to the activity under
     * CommonPlugin action 22; for example the Moments item, action 7, is reported as channel 8.
     */
    private fun reportAction(action: Int) {
        if (callbackMethod.isNotEmpty()) {
            webAct.get()?.apply {
                handleExternalAction(
                    "CommonPlugin",
                    22,
                    mapOf(
                        "channel" to getShareChannelWithItemAction(action),
                        "method_name" to callbackMethod
                    )
                )
            }
        }
    }

    /**
     * Sets the listener and items again on every call, so a sheet created earlier picks up
     * channels changed by a later message.
     */
    private fun configureSharingSheetByLazy() {
        webAct.get()?.apply {
            if (!::sharingSheet.isInitialized) {
                sharingSheet = ShareActionSheet(this)
            }
            sharingSheet.setItemClickListener(this@WebUrlSharingToolKit)
            // Not yet built when setUpConfig stopped early, for example on a disabled config; the
            // sheet's items are then left unset.
            if (::sharingChannels.isInitialized) {
                sharingSheet.setActionSheetItems(sharingChannels)
            } else {
                LogRouter.log(1, LogTag.DEFAULT.name, "ready to configure sharing sheet with empty sharing channels!",
                    null, "WebUrlSharingToolKit.kt", "configureSharingSheetByLazy", 224)
            }
        } ?: LogRouter.log(6, LogTag.DEFAULT.name, "resultActivity = null", null,
            "WebUrlSharingToolKit.kt", "configureSharingSheetByLazy", 227)
    }

    /**
     * Turns on the activity's right nav button as a share icon; its throttled click, with a 300
     * interval, sends the config's scene, scene_source and url to CommonPlugin action 7.
     */
    private fun setupNavBarShareButton() {
        webAct.get()?.apply {
            rightBtnIcon = R.drawable.share_normal
            rightBtnDesc = R.string.abt_common_share
            rightBtnMode = 2
            rightBtnVisible = true
            // With no web container or no cached header view, the button is set visible but gets
            // no click listener.
            webContainer?.let { container ->
                (container.findCachedView(R.id.webHeaderView) as WebViewNavBar?)?.setRightBtnClickLister(
                    OnThrottleClickListener(View.OnClickListener {
                        handleExternalAction(
                            "CommonPlugin", 7,
                            mapOf(
                                "scene" to config.scene,
                                "scene_source" to config.sceneSource,
                                "url" to config.url
                            )
                        )
                    }, 300)
                )
            }
        }
    }

    private fun setSharingApps() {
        val rowOne = mutableListOf<ActionSheetItem>()
        val rowTwo = mutableListOf<ActionSheetItem>()
        // Callers reach this only with non-null channels. Example: six channels give rows of 5 and
        // 1; the factory offers four channels, so a config built by setChannels or
        // useDefaultChannels leaves row two empty.
        config.channels!!.forEachIndexed { index, actionSheetItem ->
            if (index < 5) {
                rowOne.add(actionSheetItem)
            } else {
                rowTwo.add(actionSheetItem)
            }
        }
        sharingChannels = arrayOf(rowOne, rowTwo)
        LogRouter.log(6, LogTag.DEFAULT.name,
            "total sharing app channels = ${config.channels!!.size} with rowOne = ${rowOne.size} and rowTwo = ${rowTwo.size}",
            null, "WebUrlSharingToolKit.kt", "setSharingApps", 271)
    }

    /**
     * Checks run in order: live activity, sharing info present, config enabled.
     * handleSharingAction can show the sheet for a disabled config, and a tap is then refused
     * here.
     */
    private fun doSharingToThirdApp(action: Int) {
        webAct.get()?.apply {
            if (isFinishing || isDestroyed) return
            if (sharingInfo == null) {
                LogRouter.log(1, LogTag.DEFAULT.name, "ready to share but sharing-info is empty!", null,
                    "WebUrlSharingToolKit.kt", "doSharingToThirdApp", 284)
                return
            }
            if (!config.enabled) {
                LogRouter.log(1, LogTag.DEFAULT.name, "sharing switch is not enabled!", null,
                    "WebUrlSharingToolKit.kt", "doSharingToThirdApp", 289)
                return
            }
            val params = sharingInfo!!.run {
                SharingParams(
                    title, summary, url, thumb,
                    AppGlobals.application.packageName,
                    AppGlobals.application.getString(R.string.wemeet_app_name),
                    "", ""
                )
            }
            // Returns null when the activity has no share implementation for this item action.
            val sharingImp = onShareRequest(action, params)
            if (sharingImp == null) {
                LogRouter.log(1, LogTag.DEFAULT.name,
                    "can`t find corresponding sharingImp for action : $action, check your action <-> with sharing impl mappings!",
                    null, "WebUrlSharingToolKit.kt", "doSharingToThirdApp", 307)
                return
            }
            // Both callbacks are attached before share(this) starts the share.
            sharingImp.onSuccess {
                WmToast.makeText(AppGlobals.application, R.string.meeting_sharing_success, 0)
                    .show()
                LogRouter.log(6, LogTag.DEFAULT.name, "share COMPLETE for action : $action", null,
                    "WebUrlSharingToolKit.kt", "invoke", 315)
            }.onError {
                LogRouter.log(4, LogTag.DEFAULT.name, it.errorMessage, null,
                    "WebUrlSharingToolKit.kt", "invoke", 317)
                // error code 3 shows the implementation's own hint text
                if (it.errorCode == 3) {
                    val errorTipRes = sharingImp.errorTipRes
                    // A code 3 error whose implementation has no positive tip resource throws from
                    // inside the error callback.
                    if (errorTipRes > 0) {
                        WmToast.makeText(AppGlobals.application, errorTipRes, 0)
                            .show()
                    } else {
                        throw IllegalArgumentException(
                            "unknown sharing type: ${it.webpageSharing}"
                        )
                    }
                } else {
                    // Every other error code shows the same generic failure toast.
                    WmToast.makeText(AppGlobals.application, R.string.message_center_share_error, 0)
                        .show()
                }
                LogRouter.log(6, LogTag.DEFAULT.name, "share ERROR for action : $action", null,
                    "WebUrlSharingToolKit.kt", "invoke", 328)
            }.share(this)
            // Logged once share returns, which may come before either callback.
            LogRouter.log(6, LogTag.DEFAULT.name, "do share for action : $action", null,
                "WebUrlSharingToolKit.kt", "doSharingToThirdApp", 330)
        }
    }

    // sheet item actions: 3 WeChat, 7 Moments, 4 WeWork, 1 QQ
    private fun getShareChannelWithItemAction(action: Int) =
        when (action) {
            // Maps each sheet item action to the bit that selects it in setChannels: WeChat 3 to
            // 1, WeWork 4 to 2, QQ 1 to 4, Moments 7 to 8, so the page gets back its own mask bit;
            // unknown actions give -1.
            3 -> 1
            7 -> 8
            4 -> 2
            1 -> 4
            else -> {
                LogRouter.log(1, LogTag.DEFAULT.name, "unknow item action on ShareActionSheet", null,
                    "WebUrlSharingToolKit.kt", "getShareChannelWithItemAction", 196)
                -1
            }
        }

    /**
     * Plain holder of what the page sent, read once per share to build SharingParams.
     */
    class SharingInfo(
        val title: String,
        val summary: String,
        val url: String,
        val thumb: Thumb
    )

    /**
     * Each item gets a label, an icon, true and an action code; onItemClick reads that code back
     * as appendId.
     */
    object ShareChannelFactory {
        fun getWechatChannel() = CommonUtil.createActionSheetItem(
            AppGlobals.application.getString(R.string.invite_member_first_row_wechat),
            R.drawable.action_icon_wechat_default, true,
            3
        )


        fun getWeworkChannel() = CommonUtil.createActionSheetItem(
            AppGlobals.application.getString(R.string.invite_member_first_row_wework),
            R.drawable.action_icon_wechatwork_default, true,
            4
        )

        fun getQqChannel() = CommonUtil.createActionSheetItem(
            AppGlobals.application.getString(R.string.invite_member_first_row_qq),
            R.drawable.action_icon_qq_default, true,
            1
        )

        fun getMomentChannel() = CommonUtil.createActionSheetItem(
            AppGlobals.application.getString(R.string.invite_member_first_row_moment),
            R.drawable.action_icon_wechat_moment, true,
            7
        )
    }

    /**
     * Properties can be changed only through the chained methods, each of which returns this.
     */
    class ShareConfig {

        var enabled: Boolean = false
            private set

        var scene: Int = 0
            private set

        var sceneSource: Int = 0
            private set

        var title: String = ""
            private set

        var url: String = ""
            private set

        var channels: ArrayList<ActionSheetItem>? = null
            private set

        var navBarEnabled = true
            private set

        fun enable(): ShareConfig {
            this.enabled = true
            return this
        }

        fun setSceneSource(sceneSource: Int): ShareConfig {
            this.sceneSource = sceneSource
            return this
        }

        /**
         * The title is shown by setMainTitle when the sheet opens and is empty unless this is
         * called.
         */
        fun setDefaultTitle(): ShareConfig {
            this.title = AppGlobals.application.getString(R.string.message_center_share_title)
            return this
        }

        fun setUrl(url: String): ShareConfig {
            this.url = url
            return this
        }

        fun setScene(scene: Int): ShareConfig {
            this.scene = scene
            return this
        }

        /**
         * Replaces any earlier list, adding WeChat, WeWork, QQ and Moments in that order. Example:
         * mask 13 (0b1101) gives WeChat, QQ, Moments; bits above 8 are ignored, and mask 0 yields
         * an empty list, which setUpConfig rejects.
         */
        fun setChannels(channelMask: Int): ShareConfig {
            channels = arrayListOf()
            if (channelMask and 0b0001 == 1) {
                channels!!.add(ShareChannelFactory.getWechatChannel())
            }
            // WeWork needs its bit and a drawable found for the com.tencent.wework package.
            if (channelMask and 0b0010 == 2 && CommonUtil.getAppDrawable(AppGlobals.application, "com.tencent.wework") != null) {
                channels?.add(ShareChannelFactory.getWeworkChannel())
            }
            if (channelMask and 0b0100 == 4) {
                channels?.add(ShareChannelFactory.getQqChannel())
            }
            if (channelMask and 0b1000 == 8) {
                channels?.add(ShareChannelFactory.getMomentChannel())
            }
            return this
        }

        /**
         * Unlike setChannels, this puts WeWork first when its drawable is found, ahead of WeChat,
         * QQ and Moments.
         */
        fun useDefaultChannels(): ShareConfig {
            channels = arrayListOf(
                ShareChannelFactory.getWechatChannel(),
                ShareChannelFactory.getQqChannel(),
                ShareChannelFactory.getMomentChannel()
            )
            if (CommonUtil.getAppDrawable(AppGlobals.application, "com.tencent.wework") != null)
                channels!!.add(0, ShareChannelFactory.getWeworkChannel())
            return this
        }

        fun setNavBarEnabled(enabled: Boolean): ShareConfig {
            this.navBarEnabled = enabled
            return this
        }

    }
}
