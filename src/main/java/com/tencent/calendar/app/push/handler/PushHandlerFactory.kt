/*
 * Maps a HandlerType to a new PushHandler: ContentScheme gets PushSchemeHandler, and every other
 * type gets PushDefaultHandler.
 */
package com.tencent.calendar.app.push.handler

internal object PushHandlerFactory {
    enum class HandlerType {
        Default, ContentScheme
    }

    /**
     * Each call builds a fresh handler; nothing is cached between calls.
     */
    fun createHandler(type: HandlerType): PushHandler {
        return when (type) {
            HandlerType.ContentScheme -> PushSchemeHandler()
            else -> PushDefaultHandler()
        }
    }
}
