/*
 * Logger that gathers each entry's fields into a HashMap through the WmpLoggerBase hooks and sends
 * the finished map to a remote service. It does this through a ServiceClient, making call 1. If
 * sending fails, the exception is written to logcat with the params and is not rethrown, so
 * logging never breaks the caller.
 */
package com.tencent.wemeet.sdk.appcommon

import android.util.Log
import com.tencent.wemeet.sdk.appcommon.remote.ServiceClient
import com.tencent.wemeet.sdk.appcommon.remote.ServiceInterface

class RemoteLogger(service: ServiceInterface) : WmpLoggerBase<HashMap<String, Any>>() {
    private val logService = ServiceClient(1, service)

    override fun writeLog(params: HashMap<String, Any>) {
        try {
            logService.call(1, params)
        } catch (e: Exception) {
            Log.e("RemoteLogger", "writeLog: $params", e)
        }
    }

    /**
     * The message is prefixed with process and thread ids, e.g. pid 1234 and thread 5 turn "hi"
     * into "1234-5:hi". A null message becomes "1234-5:null".
     */
    override fun log(level: Int, tag: String, file: String, line: Int, method: String, msg: String?, t: Throwable?) {
        val pid = android.os.Process.myPid()
        val tid = Thread.currentThread().id
        super.log(level, tag, file, line, method, "$pid-$tid:$msg", t)
    }

    override fun createParams(): HashMap<String, Any> {
        return HashMap<String, Any>()
    }

    override fun setParams(params: HashMap<String, Any>, key: String, v: Boolean) {
        params[key] = v
    }

    override fun setParams(params: HashMap<String, Any>, key: String, v: Int) {
        params[key] = v
    }

    override fun setParams(params: HashMap<String, Any>, key: String, v: String) {
        params[key] = v
    }
}
