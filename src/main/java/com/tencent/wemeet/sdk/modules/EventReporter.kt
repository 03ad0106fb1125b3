/*
 * Contract for sending one named event with string key-value parameters.
 */
package com.tencent.wemeet.sdk.modules

interface EventReporter {

    fun report(eventName: String, params: Map<String, String>)

}
