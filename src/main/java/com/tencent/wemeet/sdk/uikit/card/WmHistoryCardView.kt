/*
 * A clickable card layout that inflates wm_history_view_card into itself and exposes four text
 * properties, each backed by a lambda that finds its TextView by id. The number property is also
 * bound to the wm_title attribute of R.styleable.WmView through AttributeBinder. Styleable
 * handling is delegated to the instance from Styleable.create(), and applyStyleable runs only
 * after inflation.
 */
package com.tencent.wemeet.sdk.uikit.card

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.tencent.wemeet.sdk.uikit.styleable.AttributeBinder
import com.tencent.wemeet.sdk.uikit.styleable.BindingType
import com.tencent.wemeet.sdk.uikit.styleable.LazyViewProvider
import com.tencent.wemeet.sdk.uikit.styleable.PropertyDelegates
import com.tencent.wemeet.sdk.uikit.styleable.Styleable
import com.tencent.wemeet.sdk.uikit.styleable.applyStyleable
import com.tencent.wemeet.sdk.util.R

class WmHistoryCardView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    ConstraintLayout(context, attrs, defStyleAttr), Styleable by Styleable.create() {
    // Also settable through the wm_title attribute of R.styleable.WmView
    var number: CharSequence by AttributeBinder.bind(
        this,
        R.styleable.WmView_wm_title,
        LazyViewProvider { findViewById<TextView>(R.id.tv_number) },
        CharSequence::class.java,
        BindingType.UNKNOWN
    )

    /**
     * title, time and owner come only from code; unlike number, they have no XML attribute
     * binding.
     */
    var title: CharSequence by PropertyDelegates.of(LazyViewProvider { findViewById<TextView>(R.id.tv_title) })
    var time: CharSequence by PropertyDelegates.of(LazyViewProvider { findViewById<TextView>(R.id.tv_join_time) })
    var owner: CharSequence by PropertyDelegates.of(LazyViewProvider { findViewById<TextView>(R.id.tv_owner) })

    init {
        // Inflation comes first so that tv_number and the other TextViews the lambdas look up
        // exist before applyStyleable runs.
        LayoutInflater.from(context).inflate(R.layout.wm_history_view_card, this, true)
        isClickable = true

        applyStyleable(attrs, defStyleAttr, R.styleable.WmView)
    }
}
