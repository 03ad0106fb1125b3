package com.tencent.wemeet.sdk.task

/**
 * Half of the launch tasks name the base class from this package; it is the one in sdk.startup.
 */
typealias LaunchTask = com.tencent.wemeet.sdk.startup.LaunchTask
