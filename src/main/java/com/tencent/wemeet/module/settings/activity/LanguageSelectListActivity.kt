/*
 * Shows the language selection screen, setting up only its header here: a title and a text-only
 * cancel button that share one text size, with the cancel text shifted sideways by the common
 * spacing.
 */
package com.tencent.wemeet.module.settings.activity

import com.tencent.wemeet.module.settings.R
import com.tencent.wemeet.sdk.base.BaseActivity
import com.tencent.wemeet.sdk.util.DensityUtil
import kotlinx.android.synthetic.main.settings_activity_language_select_list.*

class LanguageSelectListActivity(
    private val layoutId: Int = R.layout.settings_activity_language_select_list
) : BaseActivity() {
    override fun getLayoutId() = layoutId

    override fun initViews() {
        initHeader()
    }

    private fun initHeader() {
        val fontSize = DensityUtil.getDimen(R.dimen.schedule_common_text_size).toFloat()
        val space = DensityUtil.getDimen(R.dimen.schedule_common_space)
        // One fontSize is used for both the title and the cancel text, so the two stay the same
        // size.
        detailInfoHeaderView.apply {
            setMiddleText(getString(R.string.language_select_list_activity_select_language))
            setMiddleTextSize(fontSize)
            setLeftOnlyText(context.getString(R.string.cancel))
            setLeftOnlyTextSize(fontSize)
            setLeftOnlyTextXOffset(space)
            // Cancel only calls finish(), so it closes the screen without choosing a language.
            setLeftClickListener { finish() }
        }
    }

}
