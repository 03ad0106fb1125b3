package com.tencent.wemeet.sdk.util.log

data class LogTag(
    val name: String
) {
    /**
     * The callers read the tag's name under several spellings; all of them give [name].
     */
    fun tagName(): String = name

    fun name(): String = name

    val tag: String get() = name

    @JvmName("nameOf")
    fun getName(): String = name

    fun get(): LogTag = this

    /**
     * Writes one record under this tag, at level 3 (error) with a throwable, else 6 (info), or 7
     * (debug) for the printer-only records.
     */
    fun log(msg: String, t: Throwable? = null, printer: Boolean = false) {
        LogRouter.log(if (t != null) 3 else if (printer) 7 else 6, name, msg, t, "LogTag.kt", "log", 0)
    }

    fun info(msg: String) = LogRouter.log(6, name, msg, null, "LogTag.kt", "info", 0)

    fun debug(msg: String) = LogRouter.log(7, name, msg, null, "LogTag.kt", "debug", 0)

    companion object {
        /**
         * Tag used by every LogHelper call.
         */
        val defaultTag = LogTag("Log")

        // The same default tag, under each name that the callers use.
        @get:JvmName("DEFAULT")
        val DEFAULT get() = defaultTag
        @get:JvmName("defaultValue")
        val default get() = defaultTag
        @get:JvmName("DefaultValue")
        val Default get() = defaultTag
        val defaults get() = defaultTag

        fun defaultTag() = defaultTag
        fun default() = defaultTag
        fun defaults() = defaultTag
        fun getDefault() = defaultTag
        fun current() = defaultTag
        fun get() = defaultTag
        fun getInstance() = defaultTag
        fun fallback() = defaultTag
    }
}
