/*
 * Maps an integer third-party calendar account type to its icon or label drawable. Both functions
 * use the same mapping, where types 1 to 4 pick a specific drawable and any other value falls back
 * to the exchange drawable. The file JvmName lets Java call them as AccountIcons.getAccountIcon
 * and AccountIcons.getAccountLabel.
 */
@file:JvmName("AccountIcons")

package com.tencent.wemeet.module.calendar.observer

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import com.tencent.wemeet.module.calendar.R

/**
 * 第三方日历账户类型对应的图标
 */
fun getAccountIcon(context: Context, accountType: Int): Drawable {
    // The trailing !! throws if ContextCompat returns null. Types 0 or 5 both take the else branch
    // and get the exchange icon.
    return when (accountType) {
        1 -> {
            ContextCompat.getDrawable(context, R.drawable.third_account_icon_qq)
        }
        2 -> {
            ContextCompat.getDrawable(context, R.drawable.third_account_icon_wework)
        }
        3 -> {
            ContextCompat.getDrawable(context, R.drawable.third_account_icon_outlook)
        }
        4 -> {
            ContextCompat.getDrawable(context, R.drawable.third_account_icon_tencent)
        }
        else -> ContextCompat.getDrawable(context, R.drawable.third_account_icon_exchange)
    }!!
}

/**
 * 第三方日历账户类型对应的标签
 */
fun getAccountLabel(context: Context, accountType: Int): Drawable {
    // This mapping mirrors getAccountIcon case for case, so a new account type needs a branch in
    // both.
    return when (accountType) {
        1 -> {
            ContextCompat.getDrawable(context, R.drawable.third_account_label_qq)
        }
        2 -> {
            ContextCompat.getDrawable(context, R.drawable.third_account_label_wework)
        }
        3 -> {
            ContextCompat.getDrawable(context, R.drawable.third_account_label_outlook)
        }
        4 -> {
            ContextCompat.getDrawable(context, R.drawable.third_account_label_tencent)
        }
        else -> ContextCompat.getDrawable(context, R.drawable.third_account_label_exchange)
    }!!
}
