package com.tencent.wemeet.sdk.appcommon.event

/**
 * Posted sticky by the last launch task once the app's common layer (libraries, module runtimes,
 * application view model) is up; screens, the session and statistics wait for it.
 */
class AppCommonLoadedEvent
