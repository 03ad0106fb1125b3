/*
 * Each call of the factory as a no-argument function builds a new LoadMoreFooter on the stored
 * context.
 */
package com.tencent.wemeet.module.calendar.view.task

import android.content.Context

private class FooterItemFactory(private val context: Context) : () -> LoadMoreFooter {

    override fun invoke(): LoadMoreFooter = create()

    fun create(): LoadMoreFooter {
        return LoadMoreFooter(context)
    }

}
