package com.tencent.wemeet.sdk.util.log

data class LogTag(
    val name: String
) {
    companion object {
        /**
         * Tag used by every LogHelper call.
         */
        val defaultTag = LogTag("Log")
    }
}
