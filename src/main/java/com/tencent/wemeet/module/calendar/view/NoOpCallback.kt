/*
 * A file-private lambda that takes no arguments, does nothing and returns Unit.
 */
package com.tencent.wemeet.module.calendar.view

private val NoOpCallback = lambda@{ }
