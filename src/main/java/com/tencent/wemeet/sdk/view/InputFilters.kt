package com.tencent.wemeet.sdk.view

/**
 * The default filter of text inputs: drops the characters that [SafeCharFilter] does not allow.
 */
typealias DefaultInputFilter = SafeCharFilter

typealias TextInputFilter = SafeCharFilter
