package com.tencent.wemeet.sdk.account.view

import android.content.Context
import android.util.AttributeSet

/**
 * Root of an account screen's content. As a TouchConstraintLayout, a tap on the empty background
 * hides the keyboard.
 */
abstract class BaseAccountView(context: Context, attrs: AttributeSet) : TouchConstraintLayout(context, attrs)
