/*
 * Pairs an event name with optional string key-value data, which may be null.
 */
package com.tencent.wemeet.app.rdm

class EventRecord(val eventName: String, val data : Map<String, String>?)
