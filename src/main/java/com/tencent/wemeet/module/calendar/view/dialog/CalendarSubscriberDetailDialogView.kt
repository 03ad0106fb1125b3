/*
 * Fills a subscriber detail panel from one CalendarSubscriberDetail: avatar, name, subscribe time
 * and inviter text, a list of permission rows, a section of share-option switches and an optional
 * remove button. bind clears both row containers and inflates fresh rows on each call, so it can
 * run again with new data without stacking old rows. Row taps, switch changes and tips taps pass
 * the row's type to the optional ItemClickListener. The remove button calls the detail's own
 * lambda instead.
 */
package com.tencent.wemeet.module.calendar.view.dialog

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.core.widget.ImageViewCompat
import com.tencent.wemeet.module.calendar.R
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.base.widget.TextDrawable
import com.tencent.wemeet.sdk.display.DensityUtil
import com.tencent.wemeet.sdk.util.DelegatingImageLoader
import com.tencent.wemeet.sdk.util.ImagePlaceholder
import com.tencent.wemeet.sdk.view.setVisible
import com.tencent.wemeet.uicomponent.IconView
import com.tencent.wemeet.uicomponent.RoundCornerConstraintLayout
import com.tencent.wemeet.uicomponent.ViewStateChangeListener
import com.tencent.wemeet.uicomponent.switchx.WCASwitchButton

@WemeetModule(name = "calendar")
class CalendarSubscriberDetailDialogView constructor(
    context: Context,
    attributeSet: AttributeSet
) : RoundCornerConstraintLayout(context, attributeSet) {

    fun bind(detail: CalendarSubscriberDetail, listener: CalendarSubscriberDetailDialog.ItemClickListener?) {
        loadAvatar(detail.avatarUrl, detail.subscriberName)
        findViewById<TextView>(R.id.subscriberNameTv).text = detail.subscriberName
        findViewById<TextView>(R.id.subscriberTimeTv).text = detail.subscribeTimeStr
        findViewById<TextView>(R.id.subscriberInviterTv).text = detail.inviterStr
        // Clearing first stops repeated binds, such as the one from the dialog's update, from
        // appending rows after the previous ones.
        findViewById<LinearLayout>(R.id.permissionContainer).removeAllViews()
        findViewById<LinearLayout>(R.id.shareOptionsContainer).removeAllViews()
        detail.permissionItemDatas.forEachIndexed { index, permissionItemData ->
            val item: View = LayoutInflater.from(context)
                .inflate(R.layout.calendar_share_permission_item, findViewById<LinearLayout>(R.id.permissionContainer), false)
            item.findViewById<TextView>(R.id.permissionTitleTv).text = permissionItemData.title
            item.findViewById<TextView>(R.id.permissionDescTv).text = permissionItemData.desc
            val view = item.findViewById<IconView>(R.id.selectView)
            // A tip icon takes precedence over the selected mark. A row with both flags shows icon
            // 202, a selected row without a tip shows icon 66, and any other row hides the icon
            // view.
            when {
                permissionItemData.showTipIcon -> {
                    view.setIcon(202)
                    view.visibility = View.VISIBLE
                }
                permissionItemData.isSelect -> {
                    view.setIcon(66)
                    view.visibility = View.VISIBLE
                }
                else -> {
                    view.visibility = View.GONE
                }
            }
            // Only the row at index 0 hides its divider, so dividers appear only between rows.
            item.findViewById<View>(R.id.permissionTipsDivider).isVisible = index != 0

            val type = permissionItemData.type
            // Disabled rows get the disabled colour on both texts and no click listener, so
            // tapping them does nothing.
            if (permissionItemData.enabled) {
                item.findViewById<TextView>(R.id.permissionTitleTv)
                    .setTextColor(ContextCompat.getColor(context, R.color.calendar_text_black))
                item.findViewById<TextView>(R.id.permissionDescTv)
                    .setTextColor(ContextCompat.getColor(context, R.color.calendar_text_gray))
                item.setOnClickListener {
                    listener?.onPermissionClick(type)
                }
            } else {
                item.findViewById<TextView>(R.id.permissionTitleTv)
                    .setTextColor(ContextCompat.getColor(context, R.color.calendar_text_black_disabled))
                item.findViewById<TextView>(R.id.permissionDescTv)
                    .setTextColor(ContextCompat.getColor(context, R.color.calendar_text_black_disabled))
            }
            // The tint follows the same precedence as the icon. A tip row is tinted G_6 whatever
            // its enabled flag; otherwise enabled rows use calendar_selected_blue and disabled
            // rows C_2.
            val colorId = when {
                permissionItemData.showTipIcon -> R.color.G_6
                else -> {
                    if (permissionItemData.enabled) {
                        R.color.calendar_selected_blue
                    } else {
                        R.color.C_2
                    }
                }
            }
            ImageViewCompat.setImageTintList(view, ColorStateList.valueOf(ContextCompat.getColor(context, colorId)))
            findViewById<LinearLayout>(R.id.permissionContainer).addView(item)
        }

        // With no share options the whole section is hidden. Otherwise it is made visible again,
        // which matters when a later bind brings options back after an empty one.
        if (detail.shareOptions.isEmpty()) {
            findViewById<RoundCornerConstraintLayout>(R.id.shareOptionsLayout).isVisible = false
        } else {
            findViewById<RoundCornerConstraintLayout>(R.id.shareOptionsLayout).isVisible = true
            detail.shareOptions.forEachIndexed { index, shareOption ->
                val itemView: View = LayoutInflater.from(context)
                    .inflate(R.layout.calendar_share_switch_setting_item, findViewById<LinearLayout>(R.id.shareOptionsContainer), false)
                itemView.findViewById<TextView>(R.id.switchTitleTv).text = shareOption.title
                val switch = itemView.findViewById<WCASwitchButton>(R.id.switchCb)
                // The checked state is set before the change listener is attached, so setting the
                // initial value cannot call onSwitchChanged.
                switch.setCheckedWithAnimation(shareOption.selected, false)
                switch.setOnCheckedChangeListener(object : ViewStateChangeListener {
                    override fun onViewStateChanged(view: View, isChecked: Boolean) {
                        // Only the option type is reported, not isChecked, so the receiver has to
                        // work out the new state itself.
                        listener?.onSwitchChanged(shareOption.optionType)
                    }
                })
                itemView.findViewById<View>(R.id.ivTipsIcon).setVisible(shareOption.showTipsIcon)
                // The tips click handler is attached only when the tips icon is visible.
                if (shareOption.showTipsIcon) {
                    itemView.findViewById<View>(R.id.ivTipsIcon).setOnClickListener {
                        listener?.onTipsClick(shareOption.optionType)
                    }
                }
                itemView.findViewById<View>(R.id.divider).setVisible(index != 0)
                findViewById<LinearLayout>(R.id.shareOptionsContainer).addView(itemView)
            }
        }

        // The click handler and label are set only when the button is shown. A null
        // removeBtnListener makes the tap do nothing.
        findViewById<ConstraintLayout>(R.id.removeSubscriberBtn).setVisible(detail.showRemoveBtn)
        if (detail.showRemoveBtn) {
            findViewById<ConstraintLayout>(R.id.removeSubscriberBtn).setOnClickListener {
                detail.removeBtnListener?.invoke()
            }
            findViewById<TextView>(R.id.removeSubscriberBtnText).text = detail.removeBtnText
        }
    }

    /**
     * A non-empty URL is loaded through DelegatingImageLoader with the default avatar as
     * placeholder.
     */
    private fun loadAvatar(avatarUrl: String, subscriberName: String) {
        // Without an avatar URL, show a drawable built from the first letter of the name
        if (avatarUrl.isEmpty()) {
            // The drawable is 32dp square and built from the name's first character, so a name
            // "abc" draws "a". An empty name gives null, and the builder is also given
            // wca_icon_touxiang as its fallback.
            findViewById<ImageView>(R.id.subscriberAvatarIv).setImageDrawable(
                TextDrawable.newBuilder()
                    .apply { width = DensityUtil.dp2pxF(32.0f).toInt(); height = width }
                    .buildWithFallback(subscriberName.firstOrNull()?.toString(), R.drawable.wca_icon_touxiang)
            )
            // Returning here keeps the image loader away from the view, so it cannot replace the
            // text drawable.
            return
        }

        findViewById<ImageView>(R.id.subscriberAvatarIv).let {
            val placeholder = ImagePlaceholder(it, R.drawable.wca_icon_touxiang)
            DelegatingImageLoader.engine.loadImage(context, avatarUrl, placeholder, true)
        }
    }
}
