/*
 * Holds a sort letter that only this class can assign.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting.view.countrylist

class CountryItem {
    var sortLetter: String? = null
        private set
}
