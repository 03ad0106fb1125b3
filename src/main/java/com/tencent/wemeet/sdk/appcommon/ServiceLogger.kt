/*
 * Logger whose entry fields are built in a Variant.Map and written out through LogWriter to native
 * code, not to a remote service.
 */
package com.tencent.wemeet.sdk.appcommon

class ServiceLogger : WmpLoggerBase<Variant.Map>() {
    override fun writeLog(params: Variant.Map) {
        LogWriter.log(params)
    }

    override fun createParams(): Variant.Map {
        return Variant.newMap()
    }

    override fun setParams(params: Variant.Map, key: String, v: Boolean) {
        params.set(key, v)
    }

    override fun setParams(params: Variant.Map, key: String, v: Int) {
        params.set(key, v)
    }

    override fun setParams(params: Variant.Map, key: String, v: String) {
        params.set(key, v)
    }
}
