package com.tencent.wemeet.sdk.miniprogram.method

import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.base.widget.actionsheet.ActionSheet2
import com.tencent.wemeet.sdk.base.widget.actionsheet.ActionSheetController
import com.tencent.wemeet.sdk.miniprogram.MiniProgramParams
import com.tencent.wemeet.sdk.miniprogram.NativeMethod
import org.json.JSONObject
import java.util.TimeZone

/**
 * An action sheet of the time zones the call lists ("timezones", ids such as "Asia/Shanghai"; the
 * device's own zone when none), the current one ("timezone") marked; the answer is the id chosen:
 * {"timezone": id}. Cancelling answers failure.
 */
class SelectTimezoneMethod(params: MiniProgramParams) : NativeMethod(params) {
    override fun invoke() {
        val sheet = ActionSheetController.obtainSheet(params.activity)
        if (sheet == null) {
            params.fail()
            return
        }
        val zones = (params.args["timezones"] as? List<*>)?.filterIsInstance<String>()
            ?.takeIf { it.isNotEmpty() } ?: listOf(TimeZone.getDefault().id)
        val current = params.getString("timezone")
        var chosen = false
        zones.forEachIndexed { index, id ->
            // Type 2 (bold blue) marks the current zone.
            sheet.addButton(id, 0, if (id == current) 2 else 0, index, ActionSheet2.OnButtonClickListener { _, _, _ ->
                chosen = true
                params.success(JSONObject().put("timezone", id))
            })
        }
        sheet.setOnButtonClickListener(ActionSheet2.OnButtonClickListener { _, _, _ -> sheet.dismissAnimated() })
        sheet.setOnDialogDismissListener(ActionSheet2.OnDialogDismissListener { if (!chosen) params.fail() })
        sheet.addCancelButton(R.string.cancel)
        sheet.showAnimated()
    }
}
