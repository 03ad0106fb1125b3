package com.tencent.calendar.host

/**
 * JUnit category of the test classes that run the app's whole start (the manifest's WeMeetApp):
 * Android starts an app once per process, so the build runs each such class in a JVM of its own
 * (pom.xml, surefire execution app-process-test), and a class starts the app once.
 */
interface AppProcess
