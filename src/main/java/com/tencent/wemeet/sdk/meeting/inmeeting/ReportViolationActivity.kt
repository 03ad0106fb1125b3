package com.tencent.wemeet.sdk.meeting.inmeeting

/**
 * The report-violation page of a meeting member: a web page opened with the "url", "title" and
 * "cookie" extras, which the web view activity reads itself.
 */
class ReportViolationActivity : GestureUIWebViewActivity()
