/*
 * Turns a map property from the view model into two package-name lists and passes them, merged
 * with EnvironmentChecker's built-in lists, to EnvironmentChecker.checkApp. The map is parsed on
 * the calling thread. The merge and the check run in a coroutine started from MainScope and
 * switched to Dispatchers.IO, so handlePropChanged returns before the check finishes.
 */
package com.tencent.wemeet.sdk

import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.security.EnvironmentChecker
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class RiskListPropHandler : StatefulViewModel.MapPropChangedHandler {

    override fun handlePropChanged(newValue: Variant.Map, oldValue: Variant.Map) {
        LogRouter.log(6, LogTag.defaults.name, "kAppCheck app_list_package: $newValue", null, "AppInitializer.kt", "handlePropChanged", 466)

        val riskApp = ArrayList<String>()
        val antiFraudApp = ArrayList<String>()
        // Either key may be missing. Its list then stays empty, and only the built-in packages are
        // checked for that category.
        if (newValue.has("risk_app_list_package")) {
            // Each element is converted with asString() and added in list order, duplicates
            // included. The later union removes any duplicates.
            newValue.get("risk_app_list_package").asList().forEach { any -> riskApp.add(any.asString()) }
        }
        LogRouter.log(6, LogTag.defaults.name, "kAppCheck risk_app_list_package: ${riskApp.size}", null, "AppInitializer.kt", "handlePropChanged", 474)
        if (newValue.has("anti_fraud_app_list_package")) {
            newValue.get("anti_fraud_app_list_package").asList().forEach { any -> antiFraudApp.add(any.asString()) }
        }
        LogRouter.log(6, LogTag.defaults.name, "kAppCheck anti_fraud_app_list_package: ${antiFraudApp.size}", null, "AppInitializer.kt", "handlePropChanged", 480)

        MainScope().launch {
            withContext(Dispatchers.IO) {
                // Merge the built-in package lists with the ones delivered by the view model
                val riskAppPackages = EnvironmentChecker.riskAppPackages.union(riskApp)
                // As with the risk list, union yields a set, so shared names count once. For
                // example, 3 built-in names plus 2 delivered names with 1 in common gives a size
                // of 4, which the log below reports.
                val antiFraudPackages = EnvironmentChecker.antiFraudPackages.union(antiFraudApp)
                LogRouter.log(6, LogTag.defaults.name, "kAppCheck risk_app_list_package: ${riskAppPackages.size}", null, "AppInitializer.kt", "invokeSuspend", 485)
                LogRouter.log(6, LogTag.defaults.name, "kAppCheck anti_fraud_app_list_package: ${antiFraudPackages.size}", null, "AppInitializer.kt", "invokeSuspend", 486)
                EnvironmentChecker.checkApp(riskAppPackages, antiFraudPackages, true)
            }
        }
    }
}
