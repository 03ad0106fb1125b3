/*
 * Click listener that finishes the Context given at construction when that Context is an Activity;
 * with any other Context, clicks do nothing.
 */
package com.tencent.wemeet.sdk.base.widget

import android.app.Activity
import android.content.Context
import android.view.View

internal class FinishClickListener(private val context: Context): View.OnClickListener {
    override fun onClick(v: View?) {
        if (context is Activity) {
            context.finish()
        }
    }
}
