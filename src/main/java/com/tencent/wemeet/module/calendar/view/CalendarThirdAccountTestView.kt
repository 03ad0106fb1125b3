/*
 * Lets a tester pick a calendar from a spinner and send create-event and delete-event requests to
 * its view model. The view model pushes the calendar list through getCalendarInfos, which refills
 * calendarDataList in place. The spinner adapter holds that same list, so notifyDataSetChanged is
 * enough to redraw it. Choosing a spinner row stores its calendar id in selectCalendarId and
 * reports it at once, and the create button later sends that stored id along with the typed title
 * and count. Listeners are wired only in onFinishInflate, so the view must come from a layout
 * holding all the referenced ids.
 */
package com.tencent.wemeet.module.calendar.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.SpinnerAdapter
import android.widget.TextView
import com.tencent.wemeet.module.calendar.R
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMStatefulView
import com.tencent.wemeet.sdk.appcommon.mvvm.ViewModelMetadata
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty
import com.tencent.wemeet.sdk.appcommon.mvvm.getViewModel
import com.tencent.wemeet.sdk.uikit.toast.WmToast
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag

@WemeetModule(name = "calendar")
class CalendarThirdAccountTestView(context: Context, attr: AttributeSet) : LinearLayout(context, attr), MVVMStatefulView {

    /**
     * Stays null until initViews runs, so list pushes that arrive earlier still fill
     * calendarDataList but skip the redraw through the safe call.
     */
    var calendarAdapter: CalendarListAdapter? = null

    override val viewModelMetadata: ViewModelMetadata get() = ViewModelMetadata.of(24)

    data class CalendarInfo(
        val calendarName: String = "",
        val accountName: String = "",
        val calendarId: String = "",
    )

    /**
     * Shared by reference with the adapter, so it must be changed in place; assigning a new list
     * here would leave the spinner showing the old one.
     */
    var calendarDataList = mutableListOf<CalendarInfo>()
    /**
     * Empty until a row is selected, and the create button sends whatever it holds at that moment.
     */
    var selectCalendarId = ""

    override fun onFinishInflate() {
        super.onFinishInflate()

        // 初始化视图
        initViews()
    }

    fun initViews() {
        calendarAdapter = CalendarListAdapter(context, calendarDataList)
        findViewById<Spinner>(R.id.calendarListSpinner).adapter = calendarAdapter
        findViewById<Spinner>(R.id.calendarListSpinner).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                LogRouter.log(
                    6,
                    LogTag.DEFAULT.name,
                    " position: $position, calendarDataList: ${calendarDataList.size}, str: testd",
                    null,
                    "CalendarThirdAccountTestView.kt",
                    "onItemSelected",
                    47
                )
                // The position indexes calendarDataList directly, which lines up because the
                // adapter reads that same list.
                val info = calendarDataList[position]
                selectCalendarId = info.calendarId
                getViewModel().handle(840037, Variant.ofString(selectCalendarId))
                LogRouter.log(
                    6,
                    LogTag.DEFAULT.name,
                    "selectCalendarId: $selectCalendarId",
                    null,
                    "CalendarThirdAccountTestView.kt",
                    "onItemSelected",
                    51
                )

            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
                TODO("Not yet implemented")
            }

        }
        findViewById<Button>(R.id.createEventBtn).setOnClickListener {
            val summary = findViewById<EditText>(R.id.summaryEt).text.toString()
            if (summary.isEmpty()) {
                WmToast.makeText(context, "请输入事件标题", 0).show()
                return@setOnClickListener
            }
            // toInt throws for blank or non-numeric text such as "" or "3a", which shows a toast
            // and abandons the click; "-2" parses and is sent as -2.
            val count = try {
                findViewById<EditText>(R.id.countEt).text.toString().toInt()
            } catch (e: Exception) {
                WmToast.makeText(context, "请输入条数", 0).show()
                return@setOnClickListener
            }
            // The request map bundles the stored calendar id, the title and the count under the
            // numeric keys the view model reads.
            val map = Variant.ofMap()
            map.set(840044L, selectCalendarId)
            map.set(840045L, summary)
            map.set(840046L, count)
            getViewModel().handle(840035, map)
        }

        findViewById<Button>(R.id.deleteEventBtn).setOnClickListener {
            val deleteKeyword = findViewById<EditText>(R.id.keywordEt).text.toString()
            // A blank keyword stops the click with a toast, so the view model never receives an
            // empty delete request.
            if (deleteKeyword.isEmpty()) {
                WmToast.makeText(context, "请输入删除的关键字", 0).show()
                return@setOnClickListener
            }
            val map = Variant.ofMap()
            map.set(840050L, deleteKeyword)
            getViewModel().handle(840036, map)
        }
    }

    @VMProperty(name = 840009)
    fun getCalendarInfos(dataList: Variant.List) {
        // Clearing first makes each push replace the list, so two pushes of three calendars leave
        // three entries, not six.
        calendarDataList.clear()
        dataList.forEach {
            val map = it.asMap()
            val accountName = map.getString(840014L)
            val calendarId = map.getString(840016L)
            val calendarName = map.getString(840015L)
            val info = CalendarInfo(calendarName, accountName, calendarId)
            LogRouter.log(
                6,
                LogTag.DEFAULT.name,
                "accountName: $accountName, calendarId: $calendarId, calendarName: $calendarName",
                null,
                "CalendarThirdAccountTestView.kt",
                "getCalendarInfos",
                105
            )
            calendarDataList.add(info)
        }
        calendarAdapter?.notifyDataSetChanged()
    }

    class CalendarListAdapter(
        context: Context,
        private val dataList: List<CalendarInfo>,
    ) :
        BaseAdapter(), SpinnerAdapter {
        private val context: Context = context

        override fun getCount(): Int {
            return dataList.size
        }

        override fun getItem(position: Int): Any {
            return dataList[position]
        }

        /**
         * Ids are just positions, so the same id can point at a different calendar after the list
         * is refilled.
         */
        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getView(
            position: Int,
            convertView: View?,
            parent: ViewGroup?,
        ): View {
            // convertView is ignored, so a new TextView is built on each call; the row reads as
            // calendar name, a hyphen, then account name, for example Team-user1.
            val textView = TextView(context)
            textView.text = "${dataList[position].calendarName}-${dataList[position].accountName}"
            return textView
        }

        override fun getDropDownView(
            position: Int,
            convertView: View?,
            parent: ViewGroup?,
        ): View {
            val textView = TextView(context)
            textView.text = "${dataList[position].calendarName}-${dataList[position].accountName}"
            return textView
        }
    }
}
