/*
 * Shows webinar search results as a layout holding a result list and an empty-state text, and
 * links them to a view model bound through viewModelType. Search keys, item clicks and reaching
 * the end of the list go to the view model as actions. The view model pushes state back through
 * the @VMProperty handlers. Result groups are flattened in setResults into header and item rows,
 * which replace the list, and the row count goes to the callback. setCallback must run before any
 * results arrive, because setResults reads mCallback directly.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting.view.webinar.search

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty
import com.tencent.wemeet.sdk.appcommon.mvvm.getViewModel
import com.tencent.wemeet.sdk.app.AppGlobals
import com.tencent.wemeet.sdk.meeting.inmeeting.view.SearchContract
import com.tencent.wemeet.sdk.util.logging.Logger
import com.tencent.wemeet.sdk.view.gone
import com.tencent.wemeet.sdk.view.setVisible

@WemeetModule(name = "app")
class WebinarSearchResultView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), MVVMView<StatefulViewModel>, SearchContract.SearchEngine {
    companion object {
        /**
         * Returned by viewModelType, so it picks the view model that this view binds to.
         */
        const val viewType: Int = 186
    }

    /**
     * A lateinit property throws if it is read before setCallback. onUIUpdate checks
     * isInitialized, but setResults does not.
     */
    private lateinit var mCallback: SearchContract.ResultCallback

    init {
        inflate(context, R.layout.webinar_search_result, this)
        findViewById<WebinarSearchResultRecyclerView>(R.id.webinarSearchResultList).setSearchVMInterface(object :
            WebinarSearchResultRecyclerView.SearchVMInterface {
            // Sends the item's btn_action as the action code, with the item's type entry as its
            // payload.
            override fun onItemClicked(item: Variant.Map) {
                val action = item.getInt("btn_action")
                this@WebinarSearchResultView.getViewModel().handle(action, item["type"])
            }

            override fun onReachEnd() {
                this@WebinarSearchResultView.getViewModel().handle(1630033)
            }
        })
        // A clickable view consumes the taps on the empty-state text, so they do not reach the
        // views below it.
        findViewById<TextView>(R.id.userSearchResultNone).isClickable = true
    }

    override val viewModelType: Int get() {
        return viewType
    }

    override fun search(key: String) {
        Logger.log(6, "Log", "search $key", null, "WebinarSearchResultView.kt", "search", 48)
        // The key is sent inside a long-keyed map under 1630037.
        getViewModel().handle(1630034, Variant.ofLongMap(1630037L to key))
    }

    override fun setCallback(callback: SearchContract.ResultCallback) {
        mCallback = callback
    }

    @VMProperty(name = 1630011)
    fun onSearchResultVisible(isVisible: Boolean) {
        // The empty-state text is hidden on both show and hide. onNoResults can make it visible
        // again after this.
        findViewById<View>(R.id.userSearchResultNone).gone()
        setVisible(isVisible)
    }

    @VMProperty(name = 1630009)
    fun onReceiveAllResults(results: Variant.List) {
        Logger.log(6, "Log", "$results", null, "WebinarSearchResultView.kt", "onReceiveAllResults", 66)
        setResults(results)
    }

    @VMProperty(name = 1630010)
    fun onReceiveSingleResults(result: Variant) {
        Logger.log(6, "Log", "$result", null, "WebinarSearchResultView.kt", "onReceiveSingleResults", 72)
        // A single result is wrapped in a list so it goes through the same flattening, and it
        // replaces the whole list rather than being appended.
        setResults(listOf(result))
    }

    @VMProperty(name = 1630013)
    fun onUIUpdate(info: Variant.Map) {
        findViewById<TextView>(R.id.userSearchResultNone).text = info.getString(1630024L)
        // The posted block runs later on the main thread, so it works on this copy rather than on
        // the map passed in.
        val infoCopy = info.copy()
        AppGlobals.postToMainThread {
            // If no callback is set yet when the block runs, the update is dropped.
            if (this::mCallback.isInitialized) {
                mCallback.onUIUpdate(infoCopy.variant)
            }
        }
    }

    @VMProperty(name = 1630012)
    fun onNoResults(isVisible: Boolean) {
        findViewById<View>(R.id.userSearchResultNone).setVisible(isVisible)
    }

    // Flattens each result group into a header row followed by one row per matched index.
    private fun setResults(results: List<Variant>) {
        val list = Variant.newList()
        // Each result is copied before view_type is written, so the caller's variants stay
        // unchanged.
        val uiList = results.map { it.copy().asMap() }
        uiList.forEach {
            it["view_type"] = 2
            list.add(it.variant)
            var viewType = 0
            // Type 0 gives item rows view type 0, and any other type gives 1. Headers are always
            // 2.
            if (it.getInt("type") == 0) {
                viewType = 0
            } else {
                viewType = 1
            }
            // For example, [{type 0, result_list [3,5]}, {type 1, result_list [7]}] becomes
            // header, {3,0}, {5,0}, header, {7,1}.
            it["result_list"].asList().forEach {
                list.add(Variant.ofMap("index" to it.asInteger(), "view_type" to viewType).variant)
            }
        }
        findViewById<WebinarSearchResultRecyclerView>(R.id.webinarSearchResultList).replaceList(list)
        // The count includes header rows, so the example above reports 5.
        mCallback.onResultCount(list.sizeDeprecated())
    }

}
