/*
 * Wraps an inflated collapsing toolbar layout in an AppBarLayout. Both the collapsed and the
 * expanded title get weight 600, derived from their current typefaces.
 */
package com.tencent.wemeet.uicomponent.appbar

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.Toolbar

import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.tencent.wemeet.uicomponent.FontWeightUtils
import com.tencent.wemeet.uicomponent.R

class WCACollapsedAppBar(context: Context, attrs: AttributeSet?) : AppBarLayout(context, attrs) {

    init {
        AppBarLayout.inflate(context, R.layout.wca_collapsed_appbar_view, this)

        val collapsedToolBarLayout = findViewById<CollapsingToolbarLayout>(R.id.collapseToolbarLayout)
        collapsedToolBarLayout.setCollapsedTitleTypeface(FontWeightUtils.createTypeface(
            600,
            findViewById<CollapsingToolbarLayout>(R.id.collapseToolbarLayout).collapsedTitleTypeface
        ))
        findViewById<CollapsingToolbarLayout>(R.id.collapseToolbarLayout).setExpandedTitleTypeface(
            FontWeightUtils.createTypeface(
                600,
                findViewById<CollapsingToolbarLayout>(R.id.collapseToolbarLayout).expandedTitleTypeface
            ))
    }

    /**
     * Sets the title on the collapsing layout, which draws it in its expanded or collapsed style.
     */
    fun setTitle(title: CharSequence) {
        findViewById<CollapsingToolbarLayout>(R.id.collapseToolbarLayout).title = title
    }

    /**
     * Runs backAction on each tap of the toolbar's navigation button.
     */
    fun setBackAction(backAction: () -> Unit) {
        findViewById<Toolbar>(R.id.appBar).setNavigationOnClickListener { backAction() }
    }
}
